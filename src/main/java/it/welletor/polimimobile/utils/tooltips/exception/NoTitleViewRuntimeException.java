package it.welletor.polimimobile.utils.tooltips.exception;

/**
 * Exception that gets thrown when the title view can't be found.
 */
public class NoTitleViewRuntimeException extends RuntimeException {
    /**
     * UID serialVersion
     */
    private static final long serialVersionUID = 4300998213127357411L;

    /**
     * Constructor that sets a custom message
     */
    public NoTitleViewRuntimeException() {
        // Fixed message only; no constructor takes a cause or custom text.
        super("No title View found. Are you sure it exists?");
    }
}
