/*
 * Receives the frame width and height each time a new capture buffer is allocated.
 */
package com.garvinix.cn.learnroom.mediaplayer;

public interface VideoCaptureMediaPlayerInterface {
    void onZegoAvConfigChange(int width,int height);
}
