package it.welletor.polimimobile.data.requestmanager;

import com.foxykeep.datadroid.exception.CustomRequestException;

/**
 * Carries a numeric error code and a message; WelletorRequestService copies both into the result
 * Bundle under BUNDLE_ERROR_CODE and BUNDLE_ERROR_MESSAGE.
 */
public class WelletorRequestException extends CustomRequestException {

	private static final long serialVersionUID = -9044227922255058780L;

	public static final String BUNDLE_ERROR_CODE = "BUNDLE_WELLETOR_ERROR_CODE";
	public static final String BUNDLE_ERROR_MESSAGE = "BUNDLE_ERROR_MESSAGE";

	private final Integer errorCode;
	private final String message;

	/**
	 * error_code must be non-null by the time WelletorRequestService handles this exception, because
	 * it unboxes the code into an int.
	 */
	public WelletorRequestException(Integer error_code, String message) {
		super(error_code + " - " + message);
		errorCode = error_code;
		this.message = message;
	}

	public Integer getErrorCode() {
		return errorCode;
	}

	/**
	 * Returns only the message, without the code prefix given to the superclass. For example, code
	 * 404 and message "x" give a superclass text of "404 - x", but this method returns "x".
	 */
	@Override
	public String getMessage() {
		return message;
	}

}
