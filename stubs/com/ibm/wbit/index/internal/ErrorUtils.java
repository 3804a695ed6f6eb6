// Stand-in for the host IDE index's argument checks.
package com.ibm.wbit.index.internal;

public class ErrorUtils {
    public static void assertNotNull(Object value, String name) {
        if (value == null)
            throw new IllegalArgumentException(name + " must not be null");
    }
}
