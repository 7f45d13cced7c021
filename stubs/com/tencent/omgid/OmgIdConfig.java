// Stand-in for the Tencent OMG ID SDK (com.tencent.omgid.OmgIdConfig): global settings (exception listener,
// channel).
package com.tencent.omgid;

import com.tencent.omgid.exception.ExceptionListener;

public class OmgIdConfig {
    static ExceptionListener exceptionListener;

    public static void setExceptionListener(ExceptionListener listener) {
        exceptionListener = listener;
    }

    public static void setChannel(String channel) {}
}
