// Stands in for the Tencent video SDK (com.tencent.qqlive.mediaplayer / com.tencent.httpproxy), which can't be had:
// the parameters added to play-info requests.
package com.tencent.qqlive.mediaplayer.logic;

import java.util.HashMap;
import java.util.Map;

public class RequestParamHelper {
    // The stand-in decodes nothing, so it probes no HEVC level of its own: the configured one is used.
    public static int getHevcLevel(String savePath, int configuredLevel) { return Math.max(configuredLevel, 0); }

    public static Map<String, String> getCommonParams() { return new HashMap<>(); }
}
