// Stand-in for the Aliyun short-video SDK's AliyunIRecorder (the real SDK is not served by any
// registry). See impl/AliyunRecorder for what the stand-in does.
package com.aliyun.svideosdk.recorder;

import android.view.SurfaceView;

import com.aliyun.svideosdk.common.callback.recorder.OnAudioCallBack;
import com.aliyun.svideosdk.common.callback.recorder.OnFrameCallBack;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.effect.EffectFilter;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo;

/**
 * Declares the recorder the app drives: settings, preview and camera control, clip recording ended
 * by finishRecording or cancelRecording, and beauty and filter effects.
 */
public interface AliyunIRecorder {
    void setIsAutoClearClipVideos(boolean autoClear);

    AliyunIClipManager getClipManager();

    void setMediaInfo(MediaInfo mediaInfo);

    void setOutputPath(String path);

    void setVideoQuality(VideoQuality quality);

    void setVideoBitrate(int bitrate);

    void setGop(int gop);

    void setRecordCallBack(RecordCallback callback);

    void setOnFrameCallback(OnFrameCallBack callback);

    void setOnAudioCallback(OnAudioCallBack callback);

    void setCamera(CameraType cameraType);

    void setFocusMode(int mode);

    void setDisplayView(SurfaceView view);

    void startPreview();

    void stopPreview();

    void destroy();

    void setLight(FlashType flashType);

    int switchCamera();

    void resizePreviewSize(int width, int height);

    void startRecording();

    void stopRecording();

    int finishRecording();

    void cancelRecording();

    void setRate(float rate);

    void setBeautyStatus(boolean on);

    void setBeautyLevel(int level);

    int applyFilter(EffectFilter filter);
}
