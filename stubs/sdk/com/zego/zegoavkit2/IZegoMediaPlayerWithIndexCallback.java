// Stand-in for the Zego avkit2 SDK (not available): media player events.
package com.zego.zegoavkit2;

import android.graphics.Bitmap;

public interface IZegoMediaPlayerWithIndexCallback {
    void onPlayStart(int playerIndex);

    void onPlayPause(int playerIndex);

    void onPlayStop(int playerIndex);

    void onPlayResume(int playerIndex);

    void onPlayError(int errorCode, int playerIndex);

    void onBufferBegin(int playerIndex);

    void onBufferEnd(int playerIndex);

    void onPlayEnd(int playerIndex);

    void onAudioBegin(int playerIndex);

    void onVideoBegin(int playerIndex);

    void onSeekComplete(int errorCode, long timestamp, int playerIndex);

    void onLoadComplete(int playerIndex);

    void onReadEOF(int playerIndex);

    void onProcessInterval(long timestamp, int playerIndex);

    void onSnapshot(Bitmap image, int playerIndex);
}
