// Stand-in for Tencent MTA (com.tencent.stat.StatConfig): statistics are not sent anywhere, so settings are
// ignored and there is no MTA device id.
package com.tencent.stat;

import android.content.Context;

public class StatConfig {
    public static void setDebugEnable(boolean enable) {}

    public static void setStatSendStrategy(StatReportStrategy strategy) {}

    public static void setSendPeriodMinutes(int minutes) {}

    public static void setAntoActivityLifecycleStat(boolean enable) {}

    public static void setEnableAutoMonitorActivityCycle(boolean enable) {}

    public static void setInstallChannel(Context context, String channel) {}

    public static String getMid(Context context) {
        return null;
    }
}
