// Stands in for the Tencent video SDK (com.tencent.qqlive.mediaplayer / com.tencent.httpproxy), which can't be had:
// receives the result of a play-info request.
package com.tencent.qqlive.mediaplayer.playinfo;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;

public interface PlayInfoListener {
    void onPlayInfoData(int result, String proxyUrl, TVK_NetVideoInfo fileInfo);
    void onPlayInfoEvent(int event, int position, int duration, Object data);
}
