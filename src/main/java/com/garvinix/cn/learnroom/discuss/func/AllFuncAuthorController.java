/*
 * Drives the presenter's panel of function buttons. The constructor binds the buttons and two
 * label views under the root view and registers itself as the listener for every clickable one. A
 * click hides the panel and calls the matching FuncInterface callback. Media clicks then reload
 * the camera and audio labels from RoomConfig. onUserLogin() sets the camera and audio buttons,
 * and their yes and no companions, by the room's live type. A local flag tracks mirroring and is
 * passed to the parent on each toggle.
 */
package com.garvinix.cn.learnroom.discuss.func;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvinix.cn.R;
import com.garvinix.cn.learnroom.config.RoomConfig;

public class AllFuncAuthorController implements View.OnClickListener {
    private Context mContext;
    private View mRootView;
    private FuncInterface mParent;
    private RoomConfig roomConfig;
    
    /**
     * Mirroring state kept only in this controller, starting at true. Each mirror click flips it
     * before passing it on, so the first click sends false and the second sends true.
     */
    private boolean mirror = true;

    private View learnRoomAllFuncDocScreen;
    private View learnRoomAllFuncDocUpload;
    private View learnRoomAllFuncQuestionShow;
    private View learnRoomAllFuncVote;
    private View learnRoomAllFuncVoteRet;
    private View learnRoomAllFuncPlayVideo;
    private View learnRoomAllFuncShare;
    private View learnRoomAllFuncCamera;
    private TextView learnRoomAllFuncCameraText;
    private View learnRoomAllFuncAudio;
    private TextView learnRoomAllFuncAudioText;
    /**
     * The camera and audio yes and no buttons are shown only for live type 3 (see onUserLogin).
     */
    private View learnRoomAllFuncCameraNo;
    private View learnRoomAllFuncCameraYes;
    private View learnRoomAllFuncAudioNo;
    private View learnRoomAllFuncAudioYes;
    private View learnRoomMirror;

    public AllFuncAuthorController(Context context, View rootView, FuncInterface parent, RoomConfig config) {
        this.mContext = context;
        this.mRootView = rootView;
        this.mParent = parent;
        this.roomConfig = config;

        learnRoomAllFuncDocScreen = rootView.findViewById(R.id.learnRoomAllFuncDocScreen);
        learnRoomAllFuncDocUpload = mRootView.findViewById(R.id.learnRoomAllFuncDocUpload);
        learnRoomAllFuncQuestionShow = mRootView.findViewById(R.id.learnRoomAllFuncQuestionShow);
        learnRoomAllFuncVote = mRootView.findViewById(R.id.learnRoomAllFuncVote);
        learnRoomAllFuncVoteRet = mRootView.findViewById(R.id.learnRoomAllFuncVoteRet);
        learnRoomAllFuncPlayVideo = mRootView.findViewById(R.id.learnRoomAllFuncPlayVideo);
        learnRoomAllFuncShare = mRootView.findViewById(R.id.learnRoomAllFuncShare);
        learnRoomAllFuncCamera = mRootView.findViewById(R.id.learnRoomAllFuncCamera);
        learnRoomAllFuncCameraText = mRootView.findViewById(R.id.learnRoomAllFuncCameraText);
        learnRoomAllFuncAudio = mRootView.findViewById(R.id.learnRoomAllFuncAudio);
        learnRoomAllFuncAudioText = mRootView.findViewById(R.id.learnRoomAllFuncAudioText);
        learnRoomAllFuncCameraNo = mRootView.findViewById(R.id.learnRoomAllFuncCameraNo);
        learnRoomAllFuncCameraYes = mRootView.findViewById(R.id.learnRoomAllFuncCameraYes);
        learnRoomAllFuncAudioNo = mRootView.findViewById(R.id.learnRoomAllFuncAudioNo);
        learnRoomAllFuncAudioYes = mRootView.findViewById(R.id.learnRoomAllFuncAudioYes);
        learnRoomMirror = mRootView.findViewById(R.id.learnRoomMirror);

        // Every bound view except the two label TextViews gets this controller as its listener,
        // and onClick tells them apart by id.
        learnRoomAllFuncDocScreen.setOnClickListener(this);
        learnRoomAllFuncDocUpload.setOnClickListener(this);
        learnRoomAllFuncQuestionShow.setOnClickListener(this);
        learnRoomAllFuncVote.setOnClickListener(this);
        learnRoomAllFuncVoteRet.setOnClickListener(this);
        learnRoomAllFuncShare.setOnClickListener(this);
        learnRoomAllFuncCamera.setOnClickListener(this);
        learnRoomAllFuncAudio.setOnClickListener(this);
        learnRoomAllFuncCameraNo.setOnClickListener(this);
        learnRoomAllFuncCameraYes.setOnClickListener(this);
        learnRoomAllFuncAudioNo.setOnClickListener(this);
        learnRoomAllFuncAudioYes.setOnClickListener(this);
        learnRoomAllFuncPlayVideo.setOnClickListener(this);
        learnRoomMirror.setOnClickListener(this);
    }

    /**
     * The camera label uses the close string while video is enabled and the open string otherwise;
     * audio follows the same rule. Here this runs only after a click, not when the panel is shown.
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
     * Unlike the audience and visitor controllers, show does not reload the labels. They reflect
     * the state after the last click handled here.
     */
    public void show() {
        mRootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mRootView.setVisibility(View.GONE);
    }

    public boolean isShow() {
        return mRootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Live type 3 shows camera, audio and all four yes/no buttons. Types 2 and 4 keep camera and
     * audio visible but hide the yes/no buttons. Any other type changes nothing. There is no role
     * parameter, unlike the audience and visitor versions.
     */
    public void onUserLogin() {
        int liveType = roomConfig.getLiveType();
        switch (liveType) {

            case 3:
                learnRoomAllFuncCamera.setVisibility(View.VISIBLE);
                learnRoomAllFuncCameraNo.setVisibility(View.VISIBLE);
                learnRoomAllFuncCameraYes.setVisibility(View.VISIBLE);
                learnRoomAllFuncAudio.setVisibility(View.VISIBLE);
                learnRoomAllFuncAudioNo.setVisibility(View.VISIBLE);
                learnRoomAllFuncAudioYes.setVisibility(View.VISIBLE);

                break;
            case 2:
            case 4:
                learnRoomAllFuncCamera.setVisibility(View.VISIBLE);
                learnRoomAllFuncCameraNo.setVisibility(View.GONE);
                learnRoomAllFuncCameraYes.setVisibility(View.GONE);
                learnRoomAllFuncAudio.setVisibility(View.VISIBLE);
                learnRoomAllFuncAudioNo.setVisibility(View.GONE);
                learnRoomAllFuncAudioYes.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Each branch hides the panel and then calls one parent callback. Branches that can change
     * media state also call updateView afterward, so the labels read the values RoomConfig holds
     * after the parent's handler. Unmatched ids are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.learnRoomAllFuncQuestionShow) {
            hide();
            mParent.onQuestionShowClick();

        } else if (id == R.id.learnRoomAllFuncDocUpload) {
            hide();
            mParent.onUploadDocClick();

        } else if (id == R.id.learnRoomAllFuncDocScreen) {
            hide();
            mParent.onDocScreenClick();

        } else if (id == R.id.learnRoomAllFuncVote) {
            hide();
            mParent.onVoteSelectUserClick();

        } else if (id == R.id.learnRoomAllFuncVoteRet) {
            hide();
            mParent.onVoteRetShowClick();

        } else if (id == R.id.learnRoomAllFuncShare) {
            hide();
            mParent.onAllShareAuthorClick();

        } else if (id == R.id.learnRoomAllFuncCamera) {
            hide();
            mParent.onCameraClick();
            updateView();

        } else if (id == R.id.learnRoomAllFuncAudio) {
            hide();
            mParent.onAudioClick();
            updateView();

        } else if (id == R.id.learnRoomAllFuncCameraNo) {
            hide();
            mParent.onCameraNoClick();
            updateView();

        } else if (id == R.id.learnRoomAllFuncCameraYes) {
            hide();
            mParent.onCameraYesClick();
            updateView();

        } else if (id == R.id.learnRoomAllFuncAudioNo) {
            hide();
            mParent.onAudioNoClick();
            updateView();

        } else if (id == R.id.learnRoomAllFuncAudioYes) {
            hide();
            mParent.onAudioYesClick();
            updateView();

        } else if (id == R.id.learnRoomAllFuncPlayVideo) {
            hide();
            mParent.onPlayVideoClick();
            updateView();
        } else if (id == R.id.learnRoomMirror) {
            // The toggle happens before the call, so the parent always receives the new value.
            // Starting from true, the first press passes false.
            mirror = !mirror;
            hide();
            mParent.enableMirroring(mirror);
            updateView();
        }

    }
}
