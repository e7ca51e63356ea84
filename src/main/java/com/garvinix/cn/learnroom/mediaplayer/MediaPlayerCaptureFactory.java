/*
 * Creates one VideoCaptureFactoryMediaPlayer tied to this object at construction and returns it
 * through a getter, while the config-change callback has an empty body.
 */
package com.garvinix.cn.learnroom.mediaplayer;

public class MediaPlayerCaptureFactory implements VideoCaptureFactoryInterface {
    private VideoCaptureFactoryMediaPlayer videoCaptureFactoryMediaPlayer;

    public MediaPlayerCaptureFactory(){
        videoCaptureFactoryMediaPlayer = new VideoCaptureFactoryMediaPlayer(this);
    }

    public VideoCaptureFactoryMediaPlayer getVideoCaptureFactoryMediaPlayer(){
        return videoCaptureFactoryMediaPlayer;
    }
    @Override
    public void onZegoAvConfigChange(int width, int height) {

    }
}
