/*
 * Drives the invite prompt shown to a user the host has invited, with the host's avatar and name,
 * accept-with-video, accept-with-audio and reject buttons. An accept click first asks
 * discussRoomInterface for permission, and the chosen action is remembered in lastAction.
 * onPermissionGet and onPermissionNotGet later finish or cancel that action unless the countdown
 * has already run out. The countdown runs from 10 through onReceiveTimerCountDown ticks supplied
 * by the caller. Every outcome is reported to the InviteConfirmInterface parent, and hide stops
 * the countdown.
 */
package com.garvinix.cn.learnroom.discuss.invite;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvinix.cn.R;
import com.garvinix.cn.learnroom.config.RoomConfig;
import com.garvinix.cn.learnroom.discuss.DiscussRoomInterface;
import com.garvinix.cn.login.Userinfo;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 邀请提示窗口
 */

public class InviteConfirmController implements View.OnClickListener{

    /**
     * Gates onReceiveTimerCountDown; show sets it and hide clears it.
     */
    private boolean isCounting = false;
    /**
     * Ticks left. The value is 0 before the first show, so a permission result arriving then only
     * hides the prompt.
     */
    private int countNum = 0;
    private final int DefaultCountNum = 10;


    private Context mContext;
    private View mRootView;
    private InviteConfirmInterface mParent;

    private RoomConfig roomConfig;

    private DiscussRoomInterface discussRoomInterface;

    private Userinfo mAuthorUserInfo;

    private CircleImageView learnRoomInviteAuthor;
    private TextView learnRoomInviteAuthorName;
    private TextView learnRoomInviteNote;
    private TextView learnRoomInviteVideoSure;
    private TextView learnRoomInviteAudioSure;
    private TextView learnRoomInviteReject;

    private String inviteMsg;
    private String rejectStr;

    private final int ActionVideo = 0;
    private final int ActionAudio = 1;

    /**
     * Defaults to audio, so a permission result that arrives before any accept click completes as
     * audio.
     */
    private int lastAction = ActionAudio;

    public InviteConfirmController(Context context, View rootView, InviteConfirmInterface parent, RoomConfig roomConfig, DiscussRoomInterface discussRoomInterface) {
        this.mContext = context;
        this.mParent = parent;
        this.mRootView = rootView;
        this.discussRoomInterface = discussRoomInterface;
        this.roomConfig = roomConfig;
        learnRoomInviteAuthor = rootView.findViewById(R.id.learnRoomInviteAuthor);
        learnRoomInviteAuthorName = mRootView.findViewById(R.id.learnRoomInviteAuthorName);
        learnRoomInviteNote = mRootView.findViewById(R.id.learnRoomInviteNote);
        learnRoomInviteVideoSure = mRootView.findViewById(R.id.learnRoomInviteVideoSure);
        learnRoomInviteAudioSure = mRootView.findViewById(R.id.learnRoomInviteAudioSure);
        learnRoomInviteReject = mRootView.findViewById(R.id.learnRoomInviteReject);

        learnRoomInviteVideoSure.setOnClickListener(this);
        learnRoomInviteAudioSure.setOnClickListener(this);

        learnRoomInviteReject.setOnClickListener(this);
        inviteMsg = mContext.getString(R.string.learnroom_invite_note);
        rejectStr = mContext.getString(R.string.learnroom_invite_reject);
    }

    /**
     * A null argument clears the stored info but leaves the previous avatar, name and note on
     * screen.
     */
    public void setAuthorUserInfo(Userinfo authorUserInfo) {
        this.mAuthorUserInfo = authorUserInfo;
        if (mAuthorUserInfo == null) {
            return;
        }
        Glide.with(mContext).load(this.mAuthorUserInfo.getHeadimgurl()).into(learnRoomInviteAuthor);
        learnRoomInviteNote.setText(inviteMsg);
        learnRoomInviteAuthorName.setText(this.mAuthorUserInfo.getName());
    }


    /**
     * Resets the count to 10 without refreshing the reject label; the first tick writes "(9)".
     */
    public void show() {
        mRootView.setVisibility(View.VISIBLE);
        this.isCounting = true;
        countNum = DefaultCountNum;
    }

    public void hide() {
        mRootView.setVisibility(View.INVISIBLE);
        this.isCounting = false;
    }

    @Override
    public void onClick(View v) {
        // The action is recorded before the permission check, so a later onPermissionGet repeats
        // the same choice.
        switch (v.getId()) {
            case R.id.learnRoomInviteVideoSure:
                lastAction = ActionVideo;
                if (discussRoomInterface.checkUserInvitedVideoAudioPermission()) {
                    onVideoClick();
                }
                break;

            case R.id.learnRoomInviteAudioSure:
                lastAction = ActionAudio;
                if (discussRoomInterface.checkUserInvitedVideoAudioPermission()) {
                    onAudioClick();
                }
                break;
            case R.id.learnRoomInviteReject:
                mParent.onUserConfirmRejectClick();
                hide();
                break;
        }
    }

    /**
     * 权限获取成功
     */
    public void onPermissionGet() {
        // A count at or below zero means the prompt timed out or was never shown, so it only hides
        // and does not call back to the parent.
        if (countNum <= 0) {
            hide();
            return;
        }

        if (lastAction == ActionVideo) {
            onVideoClick();
        } else {
            onAudioClick();
        }
    }

    /**
     * 权限没有获取,被拒绝
     */
    public void onPermissionNotGet() {
            // Outside a timeout, a denied permission is reported to the parent as a rejection.
            if (countNum <= 0) {
                hide();
                return;
            }
            mParent.onUserConfirmRejectClick();
            hide();
    }


    private void onVideoClick() {
        //需要知道是音频还是视频
        roomConfig.setEnableVideo();
        mParent.onUserConfirmSureClick();
        hide();
    }

    private void onAudioClick() {
        roomConfig.setNotEnableVideo();
        mParent.onUserConfirmSureClick();
        hide();
    }

    /**
     * Example: after show sets the count to 10, the tenth tick brings it to 0, the label ends in
     * "(0)", and the prompt hides before onUserConfirmTimeOut is called. hide clears isCounting,
     * so later ticks are ignored.
     */
    public void onReceiveTimerCountDown() {
        if (!isCounting) {
            return;
        }
        countNum--;
        updateView();
        if (countNum == 0) {
            hide();
            mParent.onUserConfirmTimeOut();
        }
    }

    /**
     * The label is the reject text plus "(n)" whenever n is at least 0; for n = 3 it reads the
     * reject text followed by "(3)".
     */
    private void updateView() {
        StringBuilder sb = new StringBuilder(rejectStr);
        if (countNum >= 0) {
            sb.append("(");
            sb.append(countNum);
            sb.append(")");
        }
        learnRoomInviteReject.setText(sb.toString());
    }
}
