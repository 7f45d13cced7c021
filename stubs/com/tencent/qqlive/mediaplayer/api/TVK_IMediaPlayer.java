// Stands in for the Tencent video SDK (com.tencent.qqlive.mediaplayer / com.tencent.httpproxy), which can't be had:
// the player interface and the listeners the app registers.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

public interface TVK_IMediaPlayer {
    void openMediaPlayer(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition, long startPos, long skipEndPos);
    void switchDefinitionWithReopen(TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition);
    void start();
    void pause();
    void stop();
    void release();
    void seekToAccuratePos(int positionMs);
    boolean isPlaying();
    boolean isContinuePlaying();
    long getCurrentPostion();
    int getBufferPercent();
    void pauseDownload();
    void resumeDownload();
    void setAudioGainRatio(float ratio);
    void setOnVideoPreparedListener(OnVideoPreparedListener l);
    void setOnCompletionListener(OnCompletionListener l);
    void setOnSeekCompleteListener(OnSeekCompleteListener l);
    void setOnErrorListener(OnErrorListener l);
    void setOnInfoListener(OnInfoListener l);
    void setOnNetVideoInfoListener(OnNetVideoInfoListener l);

    interface OnVideoPreparedListener { void onVideoPrepared(TVK_IMediaPlayer player); }
    interface OnCompletionListener { void onCompletion(TVK_IMediaPlayer player); }
    interface OnSeekCompleteListener { void onSeekComplete(TVK_IMediaPlayer player); }
    interface OnErrorListener { boolean onError(TVK_IMediaPlayer player, int model, int what, int position, String detail, Object extra); }
    interface OnInfoListener { boolean onInfo(TVK_IMediaPlayer player, int what, Object extra); }
    interface OnNetVideoInfoListener { void onNetVideoInfo(TVK_IMediaPlayer player, TVK_NetVideoInfo info); }
}
