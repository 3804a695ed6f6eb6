package com.ibm.ws.sca.deploy.builder.util;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The plug-in's build log: messages and exceptions of the builders go to the platform log
 * of the plug-in's bundle.
 */
public class Logger {
  private static final String PLUGIN_ID = "com.ibm.ws.sca.deploy";

  public static void write(String message) {
    log(new Status(IStatus.INFO, PLUGIN_ID, message));
  }

  public static void write(String message, Throwable exc) {
    log(new Status(IStatus.ERROR, PLUGIN_ID, message + exc, exc));
  }

  private static void log(IStatus status) {
    ILog.of(Logger.class).log(status);
  }
}
