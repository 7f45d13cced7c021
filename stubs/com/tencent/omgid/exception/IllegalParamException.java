// Stand-in for the Tencent OMG ID SDK (com.tencent.omgid.exception.IllegalParamException).
package com.tencent.omgid.exception;

public class IllegalParamException extends Exception {
    private final int errorCode;

    public IllegalParamException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
