/*
 * Callbacks a host implements to hear of video start, stop, pause, resume, seeking and size
 * changes.
 */
package com.garvinix.cn.learnroom.mediaplayer;

public interface MediaPlayerInterface {
    public void onVideoPlayStart(String videoUrl, int videoFlag);

    public void onVideoPlayStop();

    public void onVideoPause();

    public void onVideoResume();

    public void onVideoAvConfigChange(int width, int height);

    public void onVideoProgressChange(int progress);
}
