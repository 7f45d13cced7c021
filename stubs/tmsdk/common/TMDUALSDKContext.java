// Stand-in for the King Card SDK (tmsdk.common.TMDUALSDKContext): the SDK is not available; init finishes at
// once, without fetching any carrier adapter.
package tmsdk.common;

import android.content.Context;
import dualsim.common.InitCallback;

public class TMDUALSDKContext {
    public interface ErrorCallback {
        void onError(int code, String msg, Throwable thr);
    }

    public static void setErrorCallback(ErrorCallback callback) {}

    public static boolean init(Context context, String appKey, String appSecret, InitCallback callback) {
        if (callback != null) {
            callback.onAdapterFetchFinished(false);
            callback.onInitFinished();
        }
        return true;
    }
}
