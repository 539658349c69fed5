/*
 * Holds the status code, message and optional Throwable of one service call, with named codes for
 * success and failure.
 */
package br.com.bellalio.reportmanager.model;

/**
 * Encapsula o resultado de uma chamada de serviço.
 */
public class ServiceResult {
    public static final int RESULT_SUCCESS = 200;
    public static final int RESULT_FAILURE = 401;

    private int code;
    private String message;
    private Throwable t;

    public ServiceResult(int code, String message, Throwable t) {
        this.code = code;
        this.message = message;
        this.t = t;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return t;
    }

    /**
     * Any 2xx code counts as success: RESULT_SUCCESS (200) passes, while RESULT_FAILURE (401)
     * fails.
     */
    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }
}
