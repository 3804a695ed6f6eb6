// Stand-in for the host IDE index's search filter.
package com.ibm.wbit.index.search.filter;

import com.ibm.wbit.index.search.IndexEntryInfo;

public interface ISearchFilter {
    public boolean accept(IndexEntryInfo entry);
}
