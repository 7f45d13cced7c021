// Stands in for the Tencent video SDK (com.tencent.qqlive.mediaplayer / com.tencent.httpproxy), which can't be had:
// the live-stream info requester. It fetches nothing, so a request ends there.
package com.tencent.qqlive.mediaplayer.live;

import android.content.Context;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import java.util.Map;

public class LiveInfoManager {
    private static final LiveInfoManager INSTANCE = new LiveInfoManager();

    public static LiveInfoManager getInstance(Context context) { return INSTANCE; }

    public void requestLiveInfo(TVK_UserInfo userInfo, String vid, String sourceTag, int preloadType, boolean isDlna, Map<String, String> extraParams) { }
}
