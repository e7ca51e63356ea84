// Stand-in for the Zego avkit2 SDK (not available): an external video capture device the app implements;
// nothing here starts one (there is no media), the app's device only keeps its own state.
package com.zego.zegoavkit2;

import android.view.View;

import java.nio.ByteBuffer;

public abstract class ZegoVideoCaptureDevice {

    public interface Client {
        void destroy();

        void setFillMode(int mode);

        void setRotation(int rotation);

        void onByteBufferFrameCaptured(ByteBuffer data, int size, VideoCaptureFormat format, long referenceTimeNs, int referenceTimeScale);
    }

    public static class VideoCaptureFormat {
        public int width;
        public int height;
        public int[] strides = new int[4];
        public int rotation;
        public int pixel_format;
    }

    protected abstract void allocateAndStart(Client client);

    protected abstract void stopAndDeAllocate();

    protected abstract int startCapture();

    protected abstract int stopCapture();

    protected abstract int setView(View view);

    protected abstract int setViewRotation(int rotation);

    protected abstract int setCaptureRotation(int rotation);

    protected abstract int setViewMode(int mode);

    protected abstract int setFrontCam(int front);

    protected abstract int enableTorch(boolean enable);

    protected abstract int takeSnapshot();

    protected abstract int setResolution(int width, int height);

    protected abstract int setFrameRate(int frameRate);

    protected abstract int setPowerlineFreq(int freq);

    protected abstract int startPreview();

    protected abstract int stopPreview();

    protected abstract int supportBufferType();
}
