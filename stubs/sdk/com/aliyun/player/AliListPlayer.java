// Stand-in for the Aliyun player SDK's AliListPlayer (com.aliyun.player): a list of VID sources
// keyed by uid. It plays nothing: moveTo "prepares" the source and start "renders" it, each
// reported to the listeners on the main thread as the real player does. An unknown uid or an
// empty vid is reported as an error.
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.StsInfo;

import java.util.HashMap;
import java.util.Map;

public class AliListPlayer {
    private static final int ERROR_SOURCE = 0x20010001;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mVids = new HashMap<>();
    private IPlayer.OnPreparedListener mOnPreparedListener;
    private IPlayer.OnRenderingStartListener mOnRenderingStartListener;
    private IPlayer.OnErrorListener mOnErrorListener;
    private String mCurrentUid;
    private boolean mPrepared;
    private boolean mRendered;
    private boolean mPlaying;
    private boolean mReleased;

    public void setOnPreparedListener(IPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnRenderingStartListener(IPlayer.OnRenderingStartListener l) {
        mOnRenderingStartListener = l;
    }

    public void setOnErrorListener(IPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void addVid(String vid, String uid) {
        mVids.put(uid, vid);
    }

    public void moveTo(String uid, StsInfo stsInfo) {
        stop();
        mCurrentUid = uid;
        String vid = mVids.get(uid);
        mHandler.post(() -> {
            if (mReleased || !uid.equals(mCurrentUid)) {
                return;
            }
            if (vid == null || vid.isEmpty()) {
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(new ErrorInfo(ERROR_SOURCE, "no source for uid " + uid));
                }
                return;
            }
            mPrepared = true;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared();
            }
        });
    }

    public void start() {
        if (!mPrepared || mPlaying) {
            return;
        }
        mPlaying = true;
        if (!mRendered) {
            mRendered = true;
            mHandler.post(() -> {
                if (mPlaying && mOnRenderingStartListener != null) {
                    mOnRenderingStartListener.onRenderingStart();
                }
            });
        }
    }

    public void pause() {
        mPlaying = false;
    }

    public void stop() {
        mCurrentUid = null;
        mPrepared = false;
        mRendered = false;
        mPlaying = false;
    }

    public void release() {
        stop();
        mReleased = true;
        mVids.clear();
        mHandler.removeCallbacksAndMessages(null);
    }
}
