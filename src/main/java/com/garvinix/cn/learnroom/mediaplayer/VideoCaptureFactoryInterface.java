/*
 * Notified of a new width and height relayed from the capture side.
 */
package com.garvinix.cn.learnroom.mediaplayer;

public interface VideoCaptureFactoryInterface {
    public void onZegoAvConfigChange(int width, int height);
}
