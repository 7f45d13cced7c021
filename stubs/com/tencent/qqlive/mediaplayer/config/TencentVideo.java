// Stands in for the Tencent video SDK (com.tencent.qqlive.mediaplayer / com.tencent.httpproxy), which can't be had:
// process-wide video settings.
package com.tencent.qqlive.mediaplayer.config;

public class TencentVideo {
    public static String mOriginalUpc = "";
}
