// Stands in for the Tencent video SDK (com.tencent.qqlive.mediaplayer / com.tencent.httpproxy), which can't be had:
// what to play: play type (1 live, 2 on demand), vid, config and extra request parameters.
package com.tencent.qqlive.mediaplayer.api;

import java.util.HashMap;
import java.util.Map;

public class TVK_PlayerVideoInfo {
    private final int playType;
    private final String vid;
    private final Map<String, String> configMap = new HashMap<>();
    private final Map<String, String> extraRequestParams = new HashMap<>();

    public TVK_PlayerVideoInfo(int playType, String vid, String cid) {
        this.playType = playType;
        this.vid = vid;
    }

    public int getPlayType() { return playType; }
    public String getVid() { return vid; }
    public boolean isNeedCharge() { return false; }
    public Map<String, String> getExtraRequestParamsMap() { return extraRequestParams; }

    public String getConfigMapValue(String key, String defValue) {
        String value = configMap.get(key);
        return value == null ? defValue : value;
    }
}
