// Stand-in for the host IDE index's element information: an element's type and name.
package com.ibm.wbit.index.search;

import com.ibm.wbit.index.util.QNamePair;

public class ElementInfo {
    private final QNamePair element;

    public ElementInfo(QNamePair element) {
        this.element = element;
    }

    public QNamePair getElement() {
        return element;
    }
}
