/*
 * Defines the SDK's checked exception, which pairs a fixed error code from the nested enum with
 * either that code's default message or a caller-supplied one.
 */
package com.torvenor.in.esign2sdk;

/**
 * Exception thrown by the SDK, carrying an error code and a message.
 *
 */
public final class TorvenorException extends Exception {

    /**
     * Holds the same text passed to the superclass, so it always matches getMessage().
     */
    String message;
    TorvenorSdkErrorCode errorCode;
    /**
     * Creates an exception for the given error code, using the code's default message.
     *
     * @param errorCode The error code describing the failure.
     */
    public TorvenorException(TorvenorSdkErrorCode errorCode, Throwable cause) {
        super(errorCode.getMessage(), cause);
        this.errorCode = errorCode;
        message = this.errorCode.getMessage();
    }

    /**
     * Keeps the error code but replaces its default text with the given message.
     */
    public TorvenorException(TorvenorSdkErrorCode errorCode, Throwable cause, String message) {
        super(message, cause);
        this.errorCode = errorCode;
        this.message = message;
    }

    public TorvenorException(TorvenorSdkErrorCode errorCode) {
        super(errorCode.getMessage());
        this.errorCode = errorCode;
        message = this.errorCode.getMessage();
    }

    public TorvenorException(TorvenorSdkErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
        this.message = message;
    }

    /**
     * Each constant pairs a numeric code from 1001 to 1004 with its default message.
     */
    public enum TorvenorSdkErrorCode {

        INVALID_INPUT(1001, "Invalid Input"),
        INIT_NOT_CALLED(1002, "Init not called yet."),
        TORVENOR_INTERNAL_ERROR(1003, "Acme Sign internal error"),
        UNAUTHORIZED_ACCESS(1004, "Unauthorized access.")
        ;

        private String message;
        private int errorCode;

        TorvenorSdkErrorCode(int code, String message) {
            this.message = message;
            this.errorCode = code;
        }

        public String getMessage() {
            return message;
        }


        /**
         * The numeric code, separate from the constant's ordinal.
         */
        public int getErrorCode() { return errorCode; }
    }
}
