// Stand-in for the Zego avkit2 SDK (not available): the media player. It plays nothing (duration 0),
// but keeps its play state and reports start / pause / resume / stop to its callback like a player
// would, asynchronously on the main thread.
package com.zego.zegoavkit2;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Only the four play events ever reach the callbacks. seekTo stores the position but never reports
 * onSeekComplete, and no frames go to the video callback. setProcessInterval never brings
 * onProcessInterval, playback never reaches onPlayEnd, and getAudioStreamCount gives 0. Zego's
 * player reports all of these for a loaded file.
 */
public class ZegoMediaPlayer {
    private static final int STOPPED = 0;
    private static final int PLAYING = 1;
    private static final int PAUSED = 2;
    private static final int EVENT_START = 1;
    private static final int EVENT_PAUSE = 2;
    private static final int EVENT_RESUME = 3;
    private static final int EVENT_STOP = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IZegoMediaPlayerWithIndexCallback eventCallback;
    private IZegoMediaPlayerVideoPlayWithIndexCallback videoCallback;
    private int playerType;
    private int playerIndex;
    private int state = STOPPED;
    private String path;
    private boolean repeat;
    private long position;
    private long processInterval;
    private View view;
    private int viewMode;
    private int volume = 100;
    private int audioStream;

    public void init(int playerType, int playerIndex) {
        this.playerType = playerType;
        this.playerIndex = playerIndex;
    }

    public void uninit() {
        state = STOPPED;
        eventCallback = null;
        videoCallback = null;
    }

    public void setEventWithIndexCallback(IZegoMediaPlayerWithIndexCallback callback) {
        eventCallback = callback;
    }

    public void setVideoPlayWithIndexCallback(IZegoMediaPlayerVideoPlayWithIndexCallback callback, int format) {
        videoCallback = callback;
    }

    public void setProcessInterval(long interval) {
        processInterval = interval;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setViewMode(int mode) {
        viewMode = mode;
    }

    public void start(String path, long startPosition) {
        start(path, false, startPosition);
    }

    public void start(String path, boolean repeat, long startPosition) {
        this.path = path;
        this.repeat = repeat;
        position = startPosition;
        state = PLAYING;
        report(EVENT_START);
    }

    public void pause() {
        if (state != PLAYING) return;
        state = PAUSED;
        report(EVENT_PAUSE);
    }

    public void resume() {
        if (state != PAUSED) return;
        state = PLAYING;
        report(EVENT_RESUME);
    }

    public void stop() {
        if (state == STOPPED) return;
        state = STOPPED;
        report(EVENT_STOP);
    }

    public void seekTo(long position) {
        this.position = position;
    }

    public long getDuration() {
        return 0;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setAudioStream(int audioStream) {
        this.audioStream = audioStream;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public long getAudioStreamCount() {
        return 0;
    }

    /**
     * The callback in place when the event is delivered gets it.
     */
    private void report(int event) {
        mainHandler.post(() -> {
            IZegoMediaPlayerWithIndexCallback callback = eventCallback;
            if (callback == null) return;
            if (event == EVENT_START) {
                callback.onPlayStart(playerIndex);
            } else if (event == EVENT_PAUSE) {
                callback.onPlayPause(playerIndex);
            } else if (event == EVENT_RESUME) {
                callback.onPlayResume(playerIndex);
            } else {
                callback.onPlayStop(playerIndex);
            }
        });
    }
}
