package it.welletor.polimimobile.data.model;

/**
 * The error a web service answers instead of its data: a code and a message.
 */
public class ErrorPOJO {

    private Integer code;
    private String message;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
