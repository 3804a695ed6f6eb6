// Stand-in for the host IDE index's file reference token, written "type|value|properties".
package com.ibm.wbit.index.search.token;

import com.ibm.wbit.index.util.Properties;

public class FileRefToken {
    private final String[] parts;

    public FileRefToken(String token) {
        parts = token.split("\\|", -1);
    }

    public String getReferenceType() {
        return parts[0];
    }

    public String getReferenceValue() {
        return parts[1];
    }

    public Properties getProperties() {
        return new Properties(parts[2]);
    }
}
