// Stand-in for the host IDE index's qualified name, written "{namespace}localName".
package com.ibm.wbit.index.util;

public class QName {
    private final String namespace;
    private final String localName;

    public QName(String namespace, String localName) {
        this.namespace = namespace == null ? "" : namespace;
        this.localName = localName;
    }

    /** Parses "{namespace}localName" (or a plain local name). */
    public static QName valueOf(String text) {
        int end = text.startsWith("{") ? text.indexOf('}') : -1;
        return end < 0 ? new QName("", text) : new QName(text.substring(1, end), text.substring(end + 1));
    }

    public String getNamespace() {
        return namespace;
    }

    public String getLocalName() {
        return localName;
    }

    public boolean equals(Object other) {
        return other instanceof QName && toString().equals(other.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public String toString() {
        return "{" + namespace + "}" + localName;
    }
}
