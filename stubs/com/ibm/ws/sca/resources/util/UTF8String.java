// Stand-in for the SCA runtime's UTF-8 helper: decodes buffered bytes as UTF-8.
package com.ibm.ws.sca.resources.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class UTF8String {
    public static String toString(ByteArrayOutputStream bytes) {
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
