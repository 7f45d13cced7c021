// Stands in for the Tencent video SDK (com.tencent.qqlive.mediaplayer / com.tencent.httpproxy), which can't be had:
// the player's configuration.
package com.tencent.qqlive.mediaplayer.config;

public class MediaPlayerConfig {
    public static class PlayerConfig {
        public static int cache_default_service_type = 1;
        public static String preload_download_folder = "";
        // seconds
        public static int preload_default_time = 10;
    }
}
