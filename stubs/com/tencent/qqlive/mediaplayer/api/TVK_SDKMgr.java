// Stands in for the Tencent video SDK (com.tencent.qqlive.mediaplayer / com.tencent.httpproxy), which can't be had:
// SDK setup and the process-wide proxy factory.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.VideoViewScroll;

public class TVK_SDKMgr {
    private static boolean debug;
    private static String appKey;
    private static final TVK_IProxyFactory FACTORY = new TVK_IProxyFactory() {
        @Override public IVideoViewBase createVideoView_Scroll(Context context) { return new VideoViewScroll(context); }
        @Override public TVK_IMediaPlayer createMediaPlayer(Context context, IVideoViewBase videoView) { return new TVK_MediaPlayer(); }
    };

    public static void setDebugEnable(boolean enable) { debug = enable; }

    public static void initSdk(Context context, String key, String uin) { appKey = key; }

    public static TVK_IProxyFactory getProxyFactory() { return FACTORY; }
}
