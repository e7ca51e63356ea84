/*
 * Receives the picker's choices: a video URL and type to play or to play back, or the close
 * action.
 */
package com.garvinix.cn.learnroom.mediaplayer.select;

public interface VideoSelectInterface {
    void onSelectPlayBackVideo(String videoUrl, int videoType, long beginTime);
    void onSelectPlayVideo(String videoUrl, int videoType, long beginTime);
    void onSelectPlayVideoClose();
}
