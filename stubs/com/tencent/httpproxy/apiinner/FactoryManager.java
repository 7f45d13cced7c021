// Stands in for the Tencent video SDK (com.tencent.qqlive.mediaplayer / com.tencent.httpproxy), which can't be had:
// gives the download proxy's play manager. It downloads nothing: it hands out play ids for the
// vids asked for and forgets them when they are stopped.
package com.tencent.httpproxy.apiinner;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

public class FactoryManager {
    private static final IPlayManager PLAY_MANAGER = new IPlayManager() {
        private final Map<Integer, String> vids = new HashMap<>();
        private String upc = "";
        private int nextPlayId = 1;

        @Override public synchronized void setUpc(String upc) { this.upc = upc; }

        @Override
        public synchronized int setNextVid(Context context, String vid, String savePath, boolean needCharge, boolean cdnCache, boolean hotVideo, long startPos, long endPos, Map<String, String> params) {
            vids.put(nextPlayId, vid);
            return nextPlayId++;
        }

        @Override public synchronized void stopPlay(int playId) { vids.remove(playId); }
    };

    public static IPlayManager getPlayManager() { return PLAY_MANAGER; }
}
