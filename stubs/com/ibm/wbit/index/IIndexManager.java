// Stand-in for the host IDE's index manager: resolves the references its tokens hold.
package com.ibm.wbit.index;

import com.ibm.wbit.index.internal.IndexReader;

import org.eclipse.core.resources.IFile;

public interface IIndexManager {
    IIndexManager INSTANCE = new IndexReader();

    /** The file that the reference of the given type and value, written in the given file, names. */
    public IFile resolveFileReference(IFile referencingFile, String type, String value);
}
