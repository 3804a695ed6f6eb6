// Stand-in for the SCA runtime's log factory.
package com.ibm.ws.sca.logging;

public class LogFactory {
    public static Log getLog(Class clazz) {
        return new Log(clazz);
    }
}
