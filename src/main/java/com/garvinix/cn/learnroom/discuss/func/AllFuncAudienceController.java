/*
 * Drives the panel of function buttons for an audience member. The constructor finds each button
 * under the given root view and registers itself as their click listener. Each click hides the
 * panel and forwards to the FuncInterface parent. show() makes the panel visible and reloads the
 * button labels from RoomConfig. onUserLogin() decides which buttons are visible from the room's
 * live type, talk mode, user control and the caller's role, and records that a login happened.
 */
package com.garvinix.cn.learnroom.discuss.func;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvinix.cn.R;
import com.garvinix.cn.learnroom.config.RoomConfig;
import com.garvinix.cn.util.LogUtils;

public class AllFuncAudienceController implements View.OnClickListener {

    private Context mContext;
    private View mRootView;
    private FuncInterface mParent;
    private RoomConfig roomConfig;

    /**
     * Set to true by onUserLogin and never reset here; updateView reads it to decide whether the
     * upload button is visible.
     */
    private boolean userLoginFlag = false;

    private View learnRoomAllFuncShare;
    private View learnRoomAllFuncCamera;
    private TextView learnRoomAllFuncCameraText;
    private View learnRoomAllFuncAudio;
    private TextView learnRoomAllFuncAudioText;
    private View learnRoomAllFuncVoteRet;
    private View learnRoomAllFuncDocUpload;

    public AllFuncAudienceController(Context context, View rootView, FuncInterface parent, RoomConfig config) {
        this.mContext = context;
        this.mRootView = rootView;
        this.mParent = parent;
        this.roomConfig = config;

        // Each lookup expects the root layout to contain the id; a missing id gives null, and the
        // setOnClickListener call below would then throw NullPointerException.
        learnRoomAllFuncShare = rootView.findViewById(R.id.learnRoomAllFuncShare);
        learnRoomAllFuncCamera = mRootView.findViewById(R.id.learnRoomAllFuncCamera);
        learnRoomAllFuncCameraText = mRootView.findViewById(R.id.learnRoomAllFuncCameraText);
        learnRoomAllFuncAudio = mRootView.findViewById(R.id.learnRoomAllFuncAudio);
        learnRoomAllFuncAudioText = mRootView.findViewById(R.id.learnRoomAllFuncAudioText);
        learnRoomAllFuncVoteRet = mRootView.findViewById(R.id.learnRoomAllFuncVoteRet);
        learnRoomAllFuncDocUpload = mRootView.findViewById(R.id.learnRoomAllFuncDocUpload);

        learnRoomAllFuncShare.setOnClickListener(this);
        learnRoomAllFuncCamera.setOnClickListener(this);
        learnRoomAllFuncAudio.setOnClickListener(this);
        learnRoomAllFuncVoteRet.setOnClickListener(this);
        learnRoomAllFuncDocUpload.setOnClickListener(this);

    }

    /**
     * Labels are reloaded on every show, so they match RoomConfig's video and audio flags at the
     * moment the panel opens.
     */
    public void show() {
        LogUtils.i("AllFuncAudienceController show");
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
     * Live type 3 shows camera and audio only when both talk mode and user control equal 2; for
     * example, talk mode 2 with user control 1 hides both. Types 2 and 4 always hide them. Role 3
     * hides the upload button in types 2, 3 and 4. Any other live type leaves every button's
     * visibility as it was.
     */
    public void onUserLogin(int role) {
        userLoginFlag = true;
        int liveType = roomConfig.getLiveType();
        switch (liveType) {
            case 3:
                if (roomConfig.getLiveTalkMode() == 2
                        && roomConfig.getLiveUserControl() == 2) {
                    learnRoomAllFuncCamera.setVisibility(View.VISIBLE);
                    learnRoomAllFuncAudio.setVisibility(View.VISIBLE);
                } else {
                    learnRoomAllFuncCamera.setVisibility(View.GONE);
                    learnRoomAllFuncAudio.setVisibility(View.GONE);
                }
                if (role == 3) {
                    learnRoomAllFuncDocUpload.setVisibility(View.GONE);
                }
                break;
            case 2:
            case 4:
                learnRoomAllFuncCamera.setVisibility(View.GONE);
                learnRoomAllFuncAudio.setVisibility(View.GONE);
                if (role == 3) {
                    learnRoomAllFuncDocUpload.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * The upload button's visibility is set here from the login flag alone, each time show runs.
     */
    private void updateView() {
        if (userLoginFlag) {
            learnRoomAllFuncDocUpload.setVisibility(View.VISIBLE);
        } else {
            learnRoomAllFuncDocUpload.setVisibility(View.GONE);
        }
        // While video is enabled the camera label uses the close string, and the open string
        // otherwise; the audio label below follows the same rule.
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
     * Every branch hides the panel before calling the parent. The camera and audio branches then
     * re-read RoomConfig, so the labels follow whatever the parent's handler changed. An id with
     * no branch does nothing.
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
