/*
 * Holder for an error code and a message, both strings, set and read through plain accessors.
 */
package com.samsung.dct.sta.model;

/**
 * Error body of the content server: {"message", "errorCode"}.
 */
public class ErrorResponse {
    String errorCode;
    String message;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
