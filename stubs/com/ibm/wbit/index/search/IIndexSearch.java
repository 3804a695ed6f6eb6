// Stand-in for the host IDE index's search constants.
package com.ibm.wbit.index.search;

import com.ibm.wbit.index.util.QName;

public interface IIndexSearch {
    /** Matches any element name. */
    QName ANY_QNAME = new QName("*", "*");
}
