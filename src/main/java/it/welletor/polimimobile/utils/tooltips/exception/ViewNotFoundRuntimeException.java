package it.welletor.polimimobile.utils.tooltips.exception;

public class ViewNotFoundRuntimeException extends RuntimeException{
    /**
     * UID serialVersion
     */
    private static final long serialVersionUID = -5952673342727324155L;

    /**
     * Constructor that sets a custom message
     */
    public ViewNotFoundRuntimeException() {
        // The message is fixed; the missing resource id is not included.
        super("View not found for this resource id. Are you sure it exists?");
    }
}
