// Stand-in for the host IDE index's element reference end: the element's type and its name.
package com.ibm.wbit.index.util;

public class QNamePair {
    public QName type;
    public QName name;

    public QNamePair(QName type, QName name) {
        this.type = type;
        this.name = name;
    }
}
