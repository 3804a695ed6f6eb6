// Stand-in for the host IDE index's element reference searcher: the elements of the workspace's
// files that reference an element defined in a given file. The workspace is read once until reset.
package com.ibm.wbit.index.search;

import com.ibm.wbit.index.internal.IndexReader;
import com.ibm.wbit.index.search.filter.ISearchFilter;
import com.ibm.wbit.index.search.token.ElementRefToken;
import com.ibm.wbit.index.util.QName;
import com.ibm.wbit.index.util.QNamePair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;

public class ElementAndFileRefSearcher {
    private IndexEntryInfo[] entries;

    /**
     * The references to the element of that type and name defined in the file, made in that file
     * or in a file that references it; when indirect, also the references to the elements found,
     * and so on, such as a WSDL binding whose port type's messages use an XSD's type.
     */
    public ElementFileRefInfo[] findReferencesTo(IFile file, QName type, QName name, boolean indirect,
            ISearchFilter filter, IProgressMonitor monitor) throws InterruptedException {
        if (entries == null)
            entries = IndexReader.readWorkspace();
        List result = new ArrayList();
        // the elements whose references are searched, each as its file and element
        List targets = new ArrayList();
        targets.add(new ElementFileRefInfo(file, new QNamePair(type, name)));
        Set found = new HashSet();
        for (int t = 0; t < targets.size(); t++) {
            IFile targetFile = ((ElementFileRefInfo) targets.get(t)).getSourceFile();
            QNamePair element = ((ElementFileRefInfo) targets.get(t)).getSourceElement();
            for (int i = 0; i < entries.length; i++) {
                if (monitor.isCanceled())
                    throw new InterruptedException();
                String[] refs = entries[i].getField(IndexReader.ELEMENT_REFS).value;
                for (int j = 0; j < refs.length; j++) {
                    ElementRefToken token = new ElementRefToken(refs[j]);
                    QNamePair target = token.getTargetElementQNames();
                    if (target != null && target.type.equals(element.type) && target.name.equals(element.name)
                            && (entries[i].getFile().equals(targetFile) || IndexReader.references(entries[i], targetFile))
                            && found.add(entries[i].getFile() + "|" + token.getSourceElementQNames().type + token.getSourceElementQNames().name)) {
                        ElementFileRefInfo ref = new ElementFileRefInfo(entries[i].getFile(), token.getSourceElementQNames());
                        if (indirect)
                            targets.add(ref);
                        if (filter == null || filter.accept(entries[i]))
                            result.add(ref);
                    }
                }
            }
        }
        return (ElementFileRefInfo[]) result.toArray(new ElementFileRefInfo[result.size()]);
    }

    /** Forgets the workspace read, so the next search reads it again. */
    public void reset() {
        entries = null;
    }
}
