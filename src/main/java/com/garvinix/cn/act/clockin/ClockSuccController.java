/*
 * Drives the clock-in success panel inside a given root view. The constructor finds the close and
 * share buttons, makes itself their listener and decodes the launcher icon once for use as the
 * share thumbnail. show() stores the attended item and video id and reveals the panel. A close tap
 * is handed to ClockSuccInterface, and a share tap builds a title and link from the stored values
 * and shares them to the WeChat timeline. show() must run before the share button is tapped,
 * because the title reads attendItem.
 */
package com.garvinix.cn.act.clockin;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinix.cn.R;
import com.garvinix.cn.login.webchat.WebChat;
import com.garvinix.cn.util.BitmapUtils;
import com.garvinix.cn.util.LogUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class ClockSuccController implements View.OnClickListener {
    private Context mContext;
    private View mRootView;
    private ImageView mClockSuccClose;
    private TextView mClockSuccShare;
    private WebChat mWeChat;
    /**
     * Decoded once in the constructor and reused as the thumbnail for every share.
     */
    private Bitmap mLogo;
    private ClockSuccInterface mClockSuccInterface;
    private ClockInAttendItem attendItem;
    private long mVid;

    public ClockSuccController(Context context, View view, WebChat webChat, ClockSuccInterface clockSuccInterface) {
        this.mRootView = view;
        this.mContext = context;
        mClockSuccClose = view.findViewById(R.id.mClockSuccClose);
        mClockSuccShare = mRootView.findViewById(R.id.mClockSuccShare);
        this.mWeChat = webChat;
        mLogo = BitmapUtils.fromDrawable(mContext.getDrawable(R.mipmap.launch_icon));
        this.mClockSuccInterface = clockSuccInterface;
        mClockSuccClose.setOnClickListener(this);
        mClockSuccShare.setOnClickListener(this);
    }

    public void hide() {
        // INVISIBLE hides the panel but keeps its layout space.
        mRootView.setVisibility(View.INVISIBLE);
    }

    public void show(ClockInAttendItem attendItem, Long vid) {
        this.attendItem = attendItem;
        // The Long is unboxed here, so callers must pass a non-null id.
        this.mVid = vid;
        mRootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mClockSuccClose:
                mClockSuccInterface.onCloseClick();
                break;
            case R.id.mClockSuccShare:
                LogUtils.i("shareTitle = " + getShareTitle() + " url = " + getShareUrl());
                mWeChat.sharePic(getShareTitle(),
                        mContext.getString(R.string.learnroom_share_text),
                        mLogo, getShareUrl(), SendMessageToWX.Req.WXSceneTimeline);
                break;
        }
    }

    private String getShareTitle() {
        // The short content is wrapped in double quotes between the two string resources, e.g.
        // prefix + "\"Run 5km\"" + suffix.
        return mContext.getString(R.string.clock_succ_share) + "\"" + attendItem.getAttendContentShort() + "\"" + mContext.getString(R.string.clock_succ_share_end);
    }

    private String getShareUrl() {
        // The stored video id is appended as the query value; for mVid 42 this gives
        // ".../vdetail/?id=42".
        return "http://h5.example/vdetail/?id=" + mVid;
    }
}
