// Stands in for the Tencent video SDK (com.tencent.qqlive.mediaplayer / com.tencent.httpproxy), which can't be had:
// the on-demand play-info (CGI) requester. It fetches nothing, so every request reports a failure
// with no info.
package com.tencent.qqlive.mediaplayer.playinfo;

import android.content.Context;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

public class PlayInfoRequester {
    private static final int RESULT_NO_NETWORK = -1;
    private PlayInfoListener listener;

    public void setListener(PlayInfoListener listener) { this.listener = listener; }

    public void requestPlayInfo(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String sourceTag, int preloadType) {
        if (listener != null) listener.onPlayInfoData(RESULT_NO_NETWORK, null, null);
    }
}
