// Stand-in for the host IDE index's searcher: the elements a file defines (an XSD's data types).
package com.ibm.wbit.index.search;

import com.ibm.wbit.index.internal.IndexReader;
import com.ibm.wbit.index.search.filter.ISearchFilter;
import com.ibm.wbit.index.util.QName;
import com.ibm.wbit.index.util.QNamePair;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;

public class IndexSearcher {
    /** The file's definitions of elements of that type and name (IIndexSearch.ANY_QNAME: any), one entry or none. */
    public ElementDefInfo[] findElementDefinitions(IFile file, QName type, QName name, ISearchFilter filter,
            IProgressMonitor monitor) throws InterruptedException {
        if (monitor.isCanceled())
            throw new InterruptedException();
        List elements = new ArrayList();
        try {
            IndexEntryInfo entry = IndexReader.read(file);
            String[] defs = entry.getField(IndexReader.ELEMENT_DEFS).value;
            for (int i = 0; (filter == null || filter.accept(entry)) && i < defs.length; i++) {
                String[] pair = defs[i].split("\\|");
                QNamePair element = new QNamePair(QName.valueOf(pair[0]), QName.valueOf(pair[1]));
                if (element.type.equals(type) && (name == IIndexSearch.ANY_QNAME || element.name.equals(name)))
                    elements.add(new ElementInfo(element));
            }
        } catch (Exception e) {
            // not indexed: defines nothing
        }
        return elements.isEmpty() ? new ElementDefInfo[0]
                : new ElementDefInfo[] { new ElementDefInfo((ElementInfo[]) elements.toArray(new ElementInfo[elements.size()])) };
    }
}
