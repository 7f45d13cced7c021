// Stands in for the Tencent video SDK (com.tencent.qqlive.mediaplayer / com.tencent.httpproxy), which can't be had:
// a player that fetches and renders nothing. It "plays" a blank clip of CLIP_SECONDS on the main
// looper's clock, offers the sd/hd/shd definitions, and reports info, net video info, prepared,
// seek complete, completion and errors to the listeners, on the main looper.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

final class TVK_MediaPlayer implements TVK_IMediaPlayer {
    private static final int CLIP_SECONDS = 60;
    private static final long CLIP_MS = CLIP_SECONDS * 1000L;
    // definition, name, bit rate in kbit/s
    private static final String[][] DEFINITIONS = {{"sd", "标清 270P", "300"}, {"hd", "高清 480P", "600"}, {"shd", "超清 720P", "1200"}};
    private static final int INFO_BUFFERING_START = 21, INFO_BUFFERING_END = 22, MODEL_CGI = 101, ERROR_NO_VID = 1;
    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2, PLAYING = 3, PAUSED = 4, COMPLETED = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = this::complete;
    private Context context;
    private int state = IDLE;
    private long position;
    private long playingSince;
    private float audioGain = 1f;
    private OnVideoPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnNetVideoInfoListener netVideoInfoListener;

    @Override
    public void openMediaPlayer(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition, long startPos, long skipEndPos) {
        handler.removeCallbacksAndMessages(null);
        this.context = context;
        state = PREPARING;
        position = Math.max(0, Math.min(startPos, CLIP_MS));
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.getVid())) {
            handler.post(() -> {
                state = IDLE;
                if (errorListener != null) errorListener.onError(this, MODEL_CGI, ERROR_NO_VID, 0, "no vid", null);
            });
            return;
        }
        TVK_NetVideoInfo netInfo = netVideoInfo(definition);
        handler.post(() -> {
            if (infoListener != null) infoListener.onInfo(this, INFO_BUFFERING_START, null);
            if (netVideoInfoListener != null) netVideoInfoListener.onNetVideoInfo(this, netInfo);
            // Posted again so that what the listeners queued for the net info is handled first.
            handler.post(() -> {
                state = PREPARED;
                if (preparedListener != null) preparedListener.onVideoPrepared(this);
                if (infoListener != null) infoListener.onInfo(this, INFO_BUFFERING_END, null);
            });
        });
    }

    @Override
    public void switchDefinitionWithReopen(TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition) {
        openMediaPlayer(context, userInfo, videoInfo, definition, getCurrentPostion(), 0);
    }

    @Override
    public void start() {
        if (state == PREPARED || state == PAUSED || state == COMPLETED) {
            if (state == COMPLETED) position = 0;
            state = PLAYING;
            playingSince = SystemClock.uptimeMillis();
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, CLIP_MS - position);
        }
    }

    @Override
    public void pause() {
        if (state == PLAYING) {
            position = getCurrentPostion();
            state = PAUSED;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        state = IDLE;
        position = 0;
    }

    @Override
    public void release() {
        stop();
        preparedListener = null;
        completionListener = null;
        seekCompleteListener = null;
        errorListener = null;
        infoListener = null;
        netVideoInfoListener = null;
    }

    @Override
    public void seekToAccuratePos(int positionMs) {
        if (state < PREPARED) return;
        position = Math.max(0, Math.min(positionMs, CLIP_MS));
        if (state == COMPLETED) state = PAUSED;
        if (state == PLAYING) {
            playingSince = SystemClock.uptimeMillis();
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, CLIP_MS - position);
        }
        handler.post(() -> {
            if (seekCompleteListener != null) seekCompleteListener.onSeekComplete(this);
        });
    }

    @Override public boolean isPlaying() { return state == PLAYING; }
    @Override public boolean isContinuePlaying() { return state == PLAYING; }

    @Override
    public long getCurrentPostion() {
        return state == PLAYING ? Math.min(CLIP_MS, position + SystemClock.uptimeMillis() - playingSince) : position;
    }

    // The blank clip needs no download: once prepared it is all there.
    @Override public int getBufferPercent() { return state >= PREPARED ? 100 : 0; }
    @Override public void pauseDownload() { }
    @Override public void resumeDownload() { }
    @Override public void setAudioGainRatio(float ratio) { audioGain = ratio; }
    @Override public void setOnVideoPreparedListener(OnVideoPreparedListener l) { preparedListener = l; }
    @Override public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }
    @Override public void setOnSeekCompleteListener(OnSeekCompleteListener l) { seekCompleteListener = l; }
    @Override public void setOnErrorListener(OnErrorListener l) { errorListener = l; }
    @Override public void setOnInfoListener(OnInfoListener l) { infoListener = l; }
    @Override public void setOnNetVideoInfoListener(OnNetVideoInfoListener l) { netVideoInfoListener = l; }

    private void complete() {
        position = CLIP_MS;
        state = COMPLETED;
        if (completionListener != null) completionListener.onCompletion(this);
    }

    private static TVK_NetVideoInfo netVideoInfo(String definition) {
        TVK_NetVideoInfo info = new TVK_NetVideoInfo();
        info.duration = CLIP_SECONDS;
        for (String[] d : DEFINITIONS) {
            TVK_NetVideoInfo.DefnInfo defn = new TVK_NetVideoInfo.DefnInfo(d[0], d[1]);
            info.definitionList.add(defn);
            // The asked definition, else the first one.
            if (info.curDefinition == null || d[0].equals(definition)) {
                info.curDefinition = defn;
                info.fileSize = CLIP_SECONDS * Long.parseLong(d[2]) * 125;
            }
        }
        return info;
    }
}
