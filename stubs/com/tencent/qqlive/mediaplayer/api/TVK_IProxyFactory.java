// Stands in for the Tencent video SDK (com.tencent.qqlive.mediaplayer / com.tencent.httpproxy), which can't be had:
// the factory that makes the video view and the player.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public interface TVK_IProxyFactory {
    IVideoViewBase createVideoView_Scroll(Context context);
    TVK_IMediaPlayer createMediaPlayer(Context context, IVideoViewBase videoView);
}
