// Stand-in for the host IDE index's refactoring searcher: finds the workspace files that
// reference a file, reading the workspace's files on demand.
package com.ibm.wbit.index.search;

import com.ibm.wbit.index.internal.IndexReader;
import com.ibm.wbit.index.search.filter.ISearchFilter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;

public class RefactoringSearcher {
    /** The files referencing the given one (also once it is deleted) that the filter, if any, accepts. */
    public IFile[] findFileReferencesForRefactoring(IFile file, boolean deleted, ISearchFilter filter,
            IProgressMonitor monitor) throws InterruptedException {
        List result = new ArrayList();
        IndexEntryInfo[] entries = IndexReader.readWorkspace();
        for (int i = 0; i < entries.length; i++) {
            if (monitor.isCanceled())
                throw new InterruptedException();
            if (IndexReader.references(entries[i], file) && (filter == null || filter.accept(entries[i])))
                result.add(entries[i].getFile());
        }
        return (IFile[]) result.toArray(new IFile[result.size()]);
    }
}
