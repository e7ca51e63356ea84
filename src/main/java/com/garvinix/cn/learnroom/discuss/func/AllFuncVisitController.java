/*
 * Drives the panel of function buttons for a visitor. It offers share, camera, audio and
 * vote-result buttons, and each click hides the panel and forwards to the FuncInterface parent.
 * show() makes the panel visible and reloads the camera and audio labels from RoomConfig.
 * onUserLogin() logs the role and decides from the room's live type, talk mode and user control
 * whether the camera and audio buttons appear.
 */
package com.garvinix.cn.learnroom.discuss.func;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvinix.cn.R;
import com.garvinix.cn.learnroom.config.RoomConfig;
import com.garvinix.cn.util.LogUtils;

public class AllFuncVisitController implements View.OnClickListener {

    private Context mContext;
    private View mRootView;
    private FuncInterface mParent;
    private RoomConfig roomConfig;

    private boolean userLoginFlag = false;

    private View learnRoomAllFuncShare;
    private View learnRoomAllFuncCamera;
    private TextView learnRoomAllFuncCameraText;
    private View learnRoomAllFuncAudio;
    private TextView learnRoomAllFuncAudioText;
    private View learnRoomAllFuncVoteRet;

    /**
     * Binds four clickable views and the two label TextViews from the root layout; each id must
     * exist there, or the listener registration below throws NullPointerException.
     */
    public AllFuncVisitController(Context context, View rootView, FuncInterface parent, RoomConfig config) {
        this.mContext = context;
        this.mRootView = rootView;
        this.mParent = parent;
        this.roomConfig = config;

        learnRoomAllFuncShare = rootView.findViewById(R.id.learnRoomAllFuncShare);
        learnRoomAllFuncCamera = mRootView.findViewById(R.id.learnRoomAllFuncCamera);
        learnRoomAllFuncCameraText = mRootView.findViewById(R.id.learnRoomAllFuncCameraText);
        learnRoomAllFuncAudio = mRootView.findViewById(R.id.learnRoomAllFuncAudio);
        learnRoomAllFuncAudioText = mRootView.findViewById(R.id.learnRoomAllFuncAudioText);
        learnRoomAllFuncVoteRet = mRootView.findViewById(R.id.learnRoomAllFuncVoteRet);

        learnRoomAllFuncShare.setOnClickListener(this);
        learnRoomAllFuncCamera.setOnClickListener(this);
        learnRoomAllFuncAudio.setOnClickListener(this);
        learnRoomAllFuncVoteRet.setOnClickListener(this);

    }

    /**
     * Labels are reloaded on every show, so they reflect RoomConfig's video and audio flags at the
     * time the panel opens.
     */
    public void show() {
        LogUtils.i("AllFuncVisitController show");
        mRootView.setVisibility(View.VISIBLE);
        updateView();
    }

    public void hide() {
        mRootView.setVisibility(View.GONE);
    }

    public boolean isShow() {
        return mRootView.getVisibility() == View.VISIBLE;
    }

    /**
     * The role is only logged; visibility depends on the room settings alone.
     */
    public void onUserLogin(int role) {
        userLoginFlag = true;
        LogUtils.i("AllFuncVisitController onUserLogin userRole = " + role);
        int liveType = roomConfig.getLiveType();
        switch (liveType) {
            case 3:
                // Talk mode is read once so the log and the check below use the same value.
                int liveTalkMode = roomConfig.getLiveTalkMode();
                LogUtils.i("ALlFuncVisit Talk liveTalkMode = " + liveTalkMode
                        + " userControl = " + roomConfig.getLiveUserControl());
                // Both settings must equal 2 for camera and audio to show; for example, talk mode
                // 2 with user control 1 hides them. Types 2 and 4 always hide them, and any other
                // type leaves visibility unchanged.
                if (liveTalkMode == 2
                        && roomConfig.getLiveUserControl() == 2) {
                    learnRoomAllFuncCamera.setVisibility(View.VISIBLE);
                    learnRoomAllFuncAudio.setVisibility(View.VISIBLE);
                } else {
                    learnRoomAllFuncCamera.setVisibility(View.GONE);
                    learnRoomAllFuncAudio.setVisibility(View.GONE);
                }
                break;
            case 2:
            case 4:
                learnRoomAllFuncCamera.setVisibility(View.GONE);
                learnRoomAllFuncAudio.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The camera label uses the close string while video is enabled and the open string otherwise;
     * the audio label follows the same rule.
     */
    private void updateView() {
        if (roomConfig.isEnableVideo()) {
            learnRoomAllFuncCameraText.setText(R.string.learnroom_func_camera_close);
        } else {
            learnRoomAllFuncCameraText.setText(R.string.learnroom_func_camera_open);
        }

        if (roomConfig.isEnableAudio()) {
            learnRoomAllFuncAudioText.setText(R.string.learnroom_func_audio_close);
        } else {
            learnRoomAllFuncAudioText.setText(R.string.learnroom_func_audio_open);
        }

    }
    /**
     * Each branch hides the panel before calling the parent. The camera and audio branches then
     * re-read RoomConfig so the labels match the parent's changes. Unmatched ids do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.learnRoomAllFuncShare) {
            hide();
            mParent.onAllShareAuthorClick();

        } else if (id == R.id.learnRoomAllFuncVoteRet) {
            hide();
            mParent.onVoteRetShowAudienceClick();

        } else if (id == R.id.learnRoomAllFuncDocUpload) {
            hide();
            mParent.onUploadDocClick();

        } else if (id == R.id.learnRoomAllFuncCamera) {
            hide();
            mParent.onCameraClick();
            updateView();

        } else if (id == R.id.learnRoomAllFuncAudio) {
            hide();
            mParent.onAudioClick();
            updateView();
        }

    }

    public void hideLiveTalkModeInviteView() {
    }
}
