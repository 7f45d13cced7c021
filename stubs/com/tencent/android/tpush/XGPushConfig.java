// Stand-in for XG push (com.tencent.android.tpush.XGPushConfig): push is not available; settings are ignored.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static void enableDebug(Context context, boolean debug) {}
}
