// Stands in for the Tencent video SDK (com.tencent.qqlive.mediaplayer / com.tencent.httpproxy), which can't be had:
// picks how a video is preloaded; the stand-in has a single preload type, 0.
package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;

public class PreloadTypeHelper {
    public static int getVodPreloadType(Context context, TVK_PlayerVideoInfo videoInfo, String sourceTag) { return 0; }

    public static int getLivePreloadType(Context context, TVK_PlayerVideoInfo videoInfo) { return 0; }
}
