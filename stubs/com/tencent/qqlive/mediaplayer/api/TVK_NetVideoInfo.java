// Stands in for the Tencent video SDK (com.tencent.qqlive.mediaplayer / com.tencent.httpproxy), which can't be had:
// what the play-info request tells about a video: definitions, duration (s), size (bytes), pictures.
package com.tencent.qqlive.mediaplayer.api;

import java.util.ArrayList;

public class TVK_NetVideoInfo {
    DefnInfo curDefinition;
    final ArrayList<DefnInfo> definitionList = new ArrayList<>();
    final ArrayList<String> pictureList = new ArrayList<>();
    int duration;
    long fileSize;

    public DefnInfo getCurDefinition() { return curDefinition; }
    public ArrayList<DefnInfo> getDefinitionList() { return definitionList; }
    public ArrayList<String> getPictureList() { return pictureList; }
    public int getDuration() { return duration; }
    public long getFileSize() { return fileSize; }

    public static class DefnInfo {
        private final String defn;
        private final String defnName;

        DefnInfo(String defn, String defnName) {
            this.defn = defn;
            this.defnName = defnName;
        }

        public String getmDefn() { return defn; }
        public String getmDefnName() { return defnName; }
        @Override public String toString() { return defn; }
    }
}
