/*
 * Stand-in for DataDroid's DataException (DataDroid is served by no registry): an answer that
 * could not be read.
 */
package com.foxykeep.datadroid.exception;

public final class DataException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataException(String message) {
        super(message);
    }
}
