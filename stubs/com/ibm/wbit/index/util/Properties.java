// Stand-in for the host IDE index's token properties, written "key=value,key=value".
package com.ibm.wbit.index.util;

import java.util.HashMap;
import java.util.Map;

public class Properties {
    private final Map values = new HashMap();

    public Properties(String text) {
        String[] pairs = text.split(",");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            if (eq > 0)
                values.put(pairs[i].substring(0, eq), pairs[i].substring(eq + 1));
        }
    }

    public String getValue(String key) {
        return (String) values.get(key);
    }
}
