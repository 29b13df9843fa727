/*
 * Stand-in for DataDroid's CustomRequestException (DataDroid is served by no registry): an error
 * of the application's own, turned into a Bundle by RequestService.onCustomRequestException.
 */
package com.foxykeep.datadroid.exception;

public abstract class CustomRequestException extends Exception {

    private static final long serialVersionUID = 1L;

    public CustomRequestException(String message) {
        super(message);
    }
}
