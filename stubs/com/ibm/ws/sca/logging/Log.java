// Stand-in for the SCA runtime's logging API: a log of one class, written to the platform log.
package com.ibm.ws.sca.logging;

import java.util.Arrays;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class Log {
    private final String name;

    Log(Class clazz) {
        name = clazz.getName();
    }

    public boolean isDebugEnabled() {
        return Boolean.getBoolean("com.ibm.ws.sca.debug");
    }

    public void debug(String message) {
        if (isDebugEnabled())
            write(IStatus.INFO, message, null);
    }

    public void error(String key, Object[] parameters) {
        write(IStatus.ERROR, key + " " + Arrays.asList(parameters), null);
    }

    /** First-failure data capture: the exception with the class and probe id that caught it. */
    public void ffdc(Throwable exc, String sourceClass, String probeId) {
        write(IStatus.ERROR, sourceClass + " " + probeId, exc);
    }

    private void write(int severity, String message, Throwable exc) {
        ILog.of(Log.class).log(new Status(severity, "com.ibm.ws.sca.deploy", name + ": " + message, exc));
    }
}
