// Stand-in for the host IDE index's element definitions of one file.
package com.ibm.wbit.index.search;

public class ElementDefInfo {
    private final ElementInfo[] elements;

    public ElementDefInfo(ElementInfo[] elements) {
        this.elements = elements;
    }

    public ElementInfo[] getElements() {
        return elements;
    }
}
