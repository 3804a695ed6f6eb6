// Stand-in for the host IDE's tool status: a severity (the values of IStatus: 0 OK, 2 warning,
// 4 error, 8 cancel), a message, an optional exception and child statuses.
package com.ibm.etools.environment.common;

public class Status {
    public static final int OK = 0;
    public static final int WARNING = 2;
    public static final int ERROR = 4;

    private final int severity;
    private final String message;
    private final Throwable throwable;
    private final Status[] children;

    public Status(int severity, String message, Throwable throwable, Status[] children) {
        this.severity = severity;
        this.message = message;
        this.throwable = throwable;
        this.children = children == null ? new Status[0] : children;
    }

    public int getSeverity() {
        return severity;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public Status[] getChildren() {
        return children;
    }
}
