// Stand-in for an entry of the host IDE's index: a workspace file and its fields of tokens.
package com.ibm.wbit.index.search;

import java.util.Map;

import org.eclipse.core.resources.IFile;

public class IndexEntryInfo {
    private final IFile file;
    private final Map fields;

    public IndexEntryInfo(IFile file, Map fields) {
        this.file = file;
        this.fields = fields;
    }

    public IFile getFile() {
        return file;
    }

    public Field getField(String name) {
        return (Field) fields.get(name);
    }
}
