// Stand-in for the host IDE index's element reference token, written
// "sourceType|sourceName|targetType|targetName|properties" with QNames as "{namespace}local".
package com.ibm.wbit.index.search.token;

import com.ibm.wbit.index.util.Properties;
import com.ibm.wbit.index.util.QName;
import com.ibm.wbit.index.util.QNamePair;

public class ElementRefToken {
    private final String[] parts;

    public ElementRefToken(String token) {
        parts = token.split("\\|", -1);
    }

    public QNamePair getSourceElementQNames() {
        return pair(0);
    }

    public QNamePair getTargetElementQNames() {
        return pair(2);
    }

    public Properties getProperties() {
        return new Properties(parts[4]);
    }

    private QNamePair pair(int i) {
        return parts[i].length() == 0 ? null : new QNamePair(QName.valueOf(parts[i]), QName.valueOf(parts[i + 1]));
    }
}
