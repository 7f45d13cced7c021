// Stands in for the Tencent video SDK (com.tencent.qqlive.mediaplayer / com.tencent.httpproxy), which can't be had:
// the on-demand play info, with the video's URLs.
package com.tencent.qqlive.mediaplayer.vodcgi;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import java.util.ArrayList;

public class VideoInfo extends TVK_NetVideoInfo {
    private ArrayList<String> urlList;

    public ArrayList<String> getUrlList() { return urlList; }
    public String[] getUrlArray() { return urlList == null ? new String[0] : urlList.toArray(new String[0]); }
    public String getPlayUrl() { return urlList == null || urlList.isEmpty() ? null : urlList.get(0); }
}
