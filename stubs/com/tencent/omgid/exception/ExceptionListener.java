// Stand-in for the Tencent OMG ID SDK (com.tencent.omgid.exception.ExceptionListener): told about bad parameters.
package com.tencent.omgid.exception;

public interface ExceptionListener {
    void onException(IllegalParamException e);
}
