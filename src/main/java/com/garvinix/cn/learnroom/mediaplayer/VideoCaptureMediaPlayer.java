/*
 * Feeds media-player frames into Zego as an external video capture device. Zego hands over a
 * Client in allocateAndStart, and startCapture and stopCapture toggle runState. Meanwhile
 * onPlayVideoData copies each frame into one reused direct ByteBuffer and forwards it to the
 * client only while runState is true. getPixelBuffer allocates that buffer under a lock and tells
 * the parent the frame dimensions on every allocation. The view, camera, rate and preview controls
 * are accepted and ignored, each returning 0.
 */
package com.garvinix.cn.learnroom.mediaplayer;

import android.os.Build;
import android.os.SystemClock;
import android.view.View;

import com.garvinix.cn.util.LogUtils;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoDataFormat;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoCaptureMediaPlayer extends ZegoVideoCaptureDevice implements MediaPlayerController.VideoCaptureDataCallback {

    /**
     * Pairs the frame bytes with the format descriptor sent alongside them; both objects live
     * across frames and are refilled in place.
     */
    private class PixelBuffer {
        public ByteBuffer buffer;
        public VideoCaptureFormat format;
    }

    /**
     * Written by startCapture and stopCapture, read by onPlayVideoData; AtomicBoolean makes the
     * change visible to whichever thread delivers frames.
     */
    AtomicBoolean runState = new AtomicBoolean(false);

    private Client mClient = null;
    /**
     * Replaced only inside synchronized getPixelBuffer; volatile lets onPlayVideoData see the new
     * object without taking the lock.
     */
    volatile PixelBuffer pixelBuffer = null;
    /**
     * Byte size the current buffer was allocated with; a frame of any other size, larger or
     * smaller, triggers a new allocation.
     */
    private int mMaxBufferSize = 0;
    /**
     * Receives onZegoAvConfigChange each time the buffer is allocated, including for the first
     * frame.
     */
    private VideoCaptureMediaPlayerInterface parent;

    public VideoCaptureMediaPlayer(VideoCaptureMediaPlayerInterface parent) {
        this.parent = parent;
    }

    @Override
    protected void allocateAndStart(Client client) {
        LogUtils.i("videoCaptureFrom allocateAndStart");
        // Kept until stopAndDeAllocate; onPlayVideoData pushes every forwarded frame to this
        // client.
        mClient = client;
        mClient.setFillMode(0);
        mClient.setRotation(1);
    }

    @Override
    protected void stopAndDeAllocate() {
        LogUtils.i("video stopAndDeAllocate");
        // Releases the client taken in allocateAndStart and drops the reference.
        mClient.destroy();
        mClient = null;
    }

    @Override
    protected int startCapture() {
        LogUtils.i("video startCapture");
        // Only gates forwarding: frames are still copied into the buffer while capture is stopped,
        // just not sent.
        runState.set(true);
        return 0;
    }

    @Override
    protected int stopCapture() {
        LogUtils.i("video stopCapture");
        runState.set(false);
        return 0;
    }

    @Override
    protected int setView(View view) {
        return 0;
    }

    @Override
    protected int setViewRotation(int i) {
        return 0;
    }

    @Override
    protected int setCaptureRotation(int i) {
        return 0;
    }

    @Override
    protected int setViewMode(int i) {
        return 0;
    }

    @Override
    protected int setFrontCam(int i) {
        return 0;
    }

    @Override
    protected int enableTorch(boolean b) {
        return 0;
    }

    @Override
    protected int takeSnapshot() {
        return 0;
    }

    @Override
    protected int setResolution(int i, int i1) {
        return 0;
    }

    @Override
    protected int setFrameRate(int i) {
        return 0;
    }

    @Override
    protected int setPowerlineFreq(int i) {
        return 0;
    }

    @Override
    protected int startPreview() {
        return 0;
    }

    @Override
    protected int stopPreview() {
        return 0;
    }

    @Override
    protected int supportBufferType() {
        return 1;
    }

    @Override
    public void onPlayVideoData(byte[] videoData, int size, ZegoVideoDataFormat vdf) {
        PixelBuffer pb ;
        // One buffer is reused across frames. A new direct buffer is made only when the frame byte
        // size or dimensions change.
        pb = getPixelBuffer(size, vdf.width, vdf.height);//转码后的图像尺寸

        // clear resets position to 0 so put writes from the start; the buffer's capacity equals
        // size, so the copy fills it exactly.
        pb.buffer.clear();
        pb.buffer.put(videoData, 0, size);
        pb.format.width = vdf.width;
        pb.format.height = vdf.height;
        pb.format.strides = vdf.strides;
        // Set on every frame, overriding the rotation of 90 given when the format object was first
        // made.
        pb.format.rotation = 0;
        pb.format.pixel_format = 5;

        long timestamp;
        // elapsedRealtimeNanos needs API 17; older devices convert milliseconds, e.g. 1500 ms
        // becomes 1,500,000,000 ns, so both paths give nanoseconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            timestamp = SystemClock.elapsedRealtimeNanos();
        } else {
            timestamp = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
        }
        // 当推流开始的时候，才分发数据
        if(runState.get()== true) {
            mClient.onByteBufferFrameCaptured(pb.buffer, size, pb.format, timestamp, 1000000000);
        }

    }

    /**
     * Reallocates when there is no buffer yet, the size differs, or width/height differ from those
     * stored in the format. The stored values are the previous frame's, since onPlayVideoData
     * writes them after this returns; the first call creates the object with 960x540 defaults.
     * Example: a first 1280x720 frame of 1,382,400 bytes creates it, notifies parent(1280,720) and
     * allocates 1,382,400 bytes; the next identical frame reuses it.
     */
    private synchronized PixelBuffer getPixelBuffer(int bufferSize, int w, int h) {
        // Reallocation is keyed on byte size and dimensions. A frame that changes 960x540 to 540x960
        // keeps the same size, but the parent is still told of the new dimensions.
        if (pixelBuffer == null || bufferSize != mMaxBufferSize
                || w != pixelBuffer.format.width || h != pixelBuffer.format.height) {
            // The format object is kept; only the byte buffer is replaced below.
            if (pixelBuffer != null) {
                pixelBuffer.buffer.clear();
            } else {
                pixelBuffer = new PixelBuffer();
                pixelBuffer.format = new VideoCaptureFormat();
                pixelBuffer.format.width = 960;
                pixelBuffer.format.height = 540;
                pixelBuffer.format.rotation = 90;
            }
            parent.onZegoAvConfigChange(w,h);
            pixelBuffer.buffer = ByteBuffer.allocateDirect(bufferSize);
            mMaxBufferSize = bufferSize;
        }
        return pixelBuffer;
    }

}
