// Stand-in for the host IDE index's query helper.
package com.ibm.wbit.index.search.internal;

public class QueryAdapter {
    public static boolean containsWildcardSearchChar(String text) {
        return text.indexOf('*') != -1 || text.indexOf('?') != -1;
    }
}
