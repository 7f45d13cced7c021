// Stands in for the Tencent video SDK (com.tencent.qqlive.mediaplayer / com.tencent.httpproxy), which can't be had:
// the download proxy's play manager.
package com.tencent.httpproxy.apiinner;

import android.content.Context;
import java.util.Map;

public interface IPlayManager {
    void setUpc(String upc);
    int setNextVid(Context context, String vid, String savePath, boolean needCharge, boolean cdnCache, boolean hotVideo, long startPos, long endPos, Map<String, String> params);
    void stopPlay(int playId);
}
