// Stand-in for the Tencent OMG ID SDK (com.tencent.omgid.OmgIdManager): the id service is not available. An empty
// app id is reported to the exception listener; a registered listener is answered at once with code -1 and no id.
package com.tencent.omgid;

import android.content.Context;
import com.tencent.omgid.exception.IllegalParamException;

public class OmgIdManager {
    private static OmgIdManager instance;

    public static OmgIdManager getInstance() {
        return instance;
    }

    public static synchronized OmgIdManager getInstance(Context context, String appId, String qq, String wxOpenId,
                                                        String guid, String extra) {
        if (context == null || appId == null || appId.isEmpty()) {
            if (OmgIdConfig.exceptionListener != null) {
                OmgIdConfig.exceptionListener.onException(new IllegalParamException(1, "context and appId are required"));
            }
            return null;
        }
        if (instance == null) instance = new OmgIdManager();
        return instance;
    }

    public void register(OmgIdListener listener) {
        if (listener != null) listener.onOmgIdResult(-1, null, null);
    }

    public void unregister() {}
}
