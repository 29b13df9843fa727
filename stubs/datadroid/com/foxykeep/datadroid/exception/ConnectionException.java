/*
 * Stand-in for DataDroid's ConnectionException (DataDroid is served by no registry): a failed HTTP
 * call, with the status code of the answer (0 when no answer came).
 */
package com.foxykeep.datadroid.exception;

public final class ConnectionException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int mStatusCode;

    public ConnectionException(String message, int statusCode) {
        super(message);
        mStatusCode = statusCode;
    }

    public ConnectionException(Throwable cause) {
        super(cause);
        mStatusCode = 0;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
