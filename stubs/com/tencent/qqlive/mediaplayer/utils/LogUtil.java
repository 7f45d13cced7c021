// Stands in for the Tencent video SDK (com.tencent.qqlive.mediaplayer / com.tencent.httpproxy), which can't be had:
// the SDK's logger, writing to android.util.Log. Levels: 10 error, 20 warning, 40 info, above debug.
package com.tencent.qqlive.mediaplayer.utils;

import android.util.Log;

public class LogUtil {
    public static void printTag(String file, int line, int level, String tag, String msg) {
        int priority = level <= 10 ? Log.ERROR : level <= 20 ? Log.WARN : level <= 40 ? Log.INFO : Log.DEBUG;
        Log.println(priority, tag, "[" + file + "] " + msg);
    }

    public static void printException(String tag, Throwable e) { Log.e(tag, String.valueOf(e), e); }
}
