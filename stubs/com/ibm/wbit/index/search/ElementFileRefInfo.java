// Stand-in for the host IDE index's element reference: the referencing file and element.
package com.ibm.wbit.index.search;

import com.ibm.wbit.index.util.QNamePair;

import org.eclipse.core.resources.IFile;

public class ElementFileRefInfo {
    private final IFile sourceFile;
    private final QNamePair sourceElement;

    public ElementFileRefInfo(IFile sourceFile, QNamePair sourceElement) {
        this.sourceFile = sourceFile;
        this.sourceElement = sourceElement;
    }

    public IFile getSourceFile() {
        return sourceFile;
    }

    public QNamePair getSourceElement() {
        return sourceElement;
    }
}
