// Stand-in for the Aliyun short-video SDK's recorder (the real SDK is not served by any registry).
// It acts as a camera device that records nothing: it keeps its settings, times each clip between
// startRecording and stopRecording (divided by the recording rate), and reports through
// RecordCallback on the main thread like the real recorder (onProgress while recording, onComplete
// per clip, onMaxDuration at the clip manager's limit, onFinish after finishRecording). Like the
// real one, finishRecording blocks and leaves a file at the output path: here a valid MP4 with no
// tracks whose movie header carries the recorded duration.
package com.aliyun.svideosdk.recorder.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceView;

import com.aliyun.svideosdk.common.callback.recorder.OnAudioCallBack;
import com.aliyun.svideosdk.common.callback.recorder.OnFrameCallBack;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.effect.EffectFilter;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo;
import com.aliyun.svideosdk.recorder.AliyunIClipManager;
import com.aliyun.svideosdk.recorder.AliyunIRecorder;
import com.aliyun.svideosdk.recorder.RecordCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Recorded clips are kept only as lengths in ClipManager's list, and their sum is checked against
 * its maximum before a clip starts, at each tick and when a clip stops. startRecording freezes the
 * current rate for the clip and schedules the tick Runnable on the main-looper Handler. Each tick
 * reports progress and reschedules itself until stopRecording, stopPreview or the limit ends the
 * clip through endClip. Callbacks run on that Handler, which lets destroy drop any not yet
 * delivered. cancelRecording discards all clips, while finishRecording keeps them unless
 * auto-clear is set.
 */
class AliyunRecorder implements AliyunIRecorder {
    private static final String TAG = "AliyunRecorder";
    private static final long TICK_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ClipManager clipManager = new ClipManager();
    private RecordCallback recordCallback;
    private OnFrameCallBack frameCallback;
    private OnAudioCallBack audioCallback;
    private SurfaceView displayView;
    private MediaInfo mediaInfo;
    private String outputPath;
    private VideoQuality videoQuality;
    private int videoBitrate;
    private int gop;
    private int focusMode;
    private int previewWidth;
    private int previewHeight;
    private boolean autoClearClips;
    private CameraType camera = CameraType.BACK;
    private FlashType light = FlashType.OFF;
    private float rate = 1f;
    private boolean beautyOn;
    private int beautyLevel;
    private EffectFilter filter;
    private boolean previewing;
    private boolean initReported;
    private boolean recording;
    private float clipRate;
    private long clipStart;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    @Override
    public void setIsAutoClearClipVideos(boolean autoClear) {
        autoClearClips = autoClear;
    }

    @Override
    public AliyunIClipManager getClipManager() {
        return clipManager;
    }

    @Override
    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    @Override
    public void setOutputPath(String path) {
        outputPath = path;
    }

    @Override
    public void setVideoQuality(VideoQuality quality) {
        videoQuality = quality;
    }

    /**
     * Like gop and quality, the bitrate is only stored and nothing is encoded, unlike the SDK
     * recorder, whose encoder uses it for the video it writes.
     */
    @Override
    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    @Override
    public void setGop(int gop) {
        this.gop = gop;
    }

    @Override
    public void setRecordCallBack(RecordCallback callback) {
        recordCallback = callback;
    }

    /**
     * The frame callback, like the audio one, is only stored and never called, unlike the SDK
     * recorder, which passes it camera preview frames.
     */
    @Override
    public void setOnFrameCallback(OnFrameCallBack callback) {
        frameCallback = callback;
    }

    @Override
    public void setOnAudioCallback(OnAudioCallBack callback) {
        audioCallback = callback;
    }

    @Override
    public void setCamera(CameraType cameraType) {
        camera = cameraType;
    }

    @Override
    public void setFocusMode(int mode) {
        focusMode = mode;
    }

    @Override
    public void setDisplayView(SurfaceView view) {
        displayView = view;
    }

    @Override
    public void startPreview() {
        previewing = true;
        if (!initReported) {
            initReported = true;
            handler.post(() -> {
                if (recordCallback != null) {
                    recordCallback.onInitReady();
                }
            });
        }
    }

    @Override
    public void stopPreview() {
        // The camera closes, so a running clip ends here.
        stopRecording();
        previewing = false;
    }

    @Override
    public void setLight(FlashType flashType) {
        light = flashType;
    }

    @Override
    public int switchCamera() {
        camera = camera == CameraType.FRONT ? CameraType.BACK : CameraType.FRONT;
        return camera.getType();
    }

    @Override
    public void resizePreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    @Override
    public void startRecording() {
        if (recording) {
            return;
        }
        if (clipManager.duration() >= clipManager.maxDuration) {
            handler.post(() -> {
                if (recordCallback != null) {
                    recordCallback.onMaxDuration();
                }
            });
            return;
        }
        recording = true;
        clipRate = rate;
        clipStart = SystemClock.uptimeMillis();
        handler.postDelayed(tick, nextTickDelay(0));
    }

    @Override
    public void stopRecording() {
        if (!recording) {
            return;
        }
        handler.removeCallbacks(tick);
        endClip(Math.min(clipDuration(), clipManager.maxDuration - clipManager.duration()));
    }

    @Override
    public int finishRecording() {
        stopRecording();
        long total = clipManager.duration();
        try {
            writeEmptyMp4(new File(outputPath), total);
        } catch (IOException e) {
            Log.e(TAG, "finishRecording: cannot write " + outputPath, e);
            handler.post(() -> {
                if (recordCallback != null) {
                    recordCallback.onError(-1);
                }
            });
            return -1;
        }
        if (autoClearClips) {
            clipManager.clips.clear();
        }
        final String path = outputPath;
        handler.post(() -> {
            if (recordCallback != null) {
                recordCallback.onFinish(path);
            }
        });
        return 0;
    }

    @Override
    public void destroy() {
        // The camera and encoder are let go: nothing runs and no callback comes after this.
        handler.removeCallbacksAndMessages(null);
        recording = false;
        previewing = false;
        recordCallback = null;
    }

    @Override
    public void cancelRecording() {
        handler.removeCallbacks(tick);
        recording = false;
        clipManager.clips.clear();
    }

    @Override
    public void setRate(float rate) {
        this.rate = rate;
    }

    @Override
    public void setBeautyStatus(boolean on) {
        beautyOn = on;
    }

    @Override
    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }

    @Override
    public int applyFilter(EffectFilter filter) {
        // A filter without a path takes the current filter off.
        this.filter = filter == null || filter.getPath() == null ? null : filter;
        return 0;
    }

    private long clipDuration() {
        return (long) ((SystemClock.uptimeMillis() - clipStart) / clipRate);
    }

    /** Real time until the next progress report, no later than the moment the limit is reached. */
    private long nextTickDelay(long clip) {
        long left = (long) ((clipManager.maxDuration - clipManager.duration() - clip) * clipRate);
        return Math.max(1, Math.min(TICK_MS, left));
    }

    private void onTick() {
        long clip = clipDuration();
        long left = clipManager.maxDuration - clipManager.duration();
        if (clip >= left) {
            endClip(left);
            if (recordCallback != null) {
                recordCallback.onProgress(left);
                recordCallback.onMaxDuration();
            }
            return;
        }
        if (recordCallback != null) {
            recordCallback.onProgress(clip);
        }
        handler.postDelayed(tick, nextTickDelay(clip));
    }

    private void endClip(final long clip) {
        recording = false;
        clipManager.clips.add(clip);
        handler.post(() -> {
            if (recordCallback != null) {
                recordCallback.onComplete(clip > 0, clip);
            }
        });
    }

    /** An MP4 with a file type box and a movie header (timescale 1000, the given duration), no tracks. */
    private static void writeEmptyMp4(File file, long durationMs) throws IOException {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        ByteBuffer box = ByteBuffer.allocate(144);
        box.putInt(28).put(fourCc("ftyp")).put(fourCc("isom")).putInt(0x200)
                .put(fourCc("isom")).put(fourCc("iso2")).put(fourCc("mp41"));
        box.putInt(116).put(fourCc("moov"));
        box.putInt(108).put(fourCc("mvhd")).putInt(0).putInt(0).putInt(0)
                .putInt(1000).putInt((int) durationMs).putInt(0x00010000).putShort((short) 0x0100).put(new byte[10]);
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int value : matrix) {
            box.putInt(value);
        }
        box.put(new byte[24]).putInt(1);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(box.array());
        } finally {
            out.close();
        }
    }

    private static byte[] fourCc(String name) {
        return name.getBytes(StandardCharsets.US_ASCII);
    }

    private static class ClipManager implements AliyunIClipManager {
        final List<Long> clips = new ArrayList<>();
        int maxDuration = Integer.MAX_VALUE;

        @Override
        public void setMaxDuration(int maxDurationMs) {
            maxDuration = maxDurationMs;
        }

        long duration() {
            long total = 0;
            for (long clip : clips) {
                total += clip;
            }
            return total;
        }
    }
}
