/*
 * Drives a teacher's panel of seven action buttons found inside the given root view, each mapped
 * to one FuncInterface callback on the parent. The constructor looks up every button by id and
 * registers this object as its listener, so all taps arrive at onClick. Each tap hides the panel
 * and then calls its callback. The only state kept is the root view's visibility: show and hide
 * set it, and isShow reads it.
 */
package com.garvinix.cn.learnroom.discuss.func;

import android.content.Context;
import android.view.View;

import com.garvinix.cn.R;

public class AllFuncTeacherController implements View.OnClickListener {
    private Context mContext;
    private View mRootView;

    private View learnRoomAllFuncDocScreen;
    private View learnRoomAllFuncDocUpload;
    private View learnRoomAllFuncQuestionShow;
    private View learnRoomAllFuncVote;
    private View learnRoomAllFuncVoteRet;
    private View learnRoomAllFuncChangeCamera;
    private View learnRoomAllFuncShare;

    private FuncInterface mParent;

    public AllFuncTeacherController(Context context, View view, FuncInterface parent) {
        mContext = context;
        this.mRootView = view;
        this.mParent = parent;

        // Each lookup must find its view, because the result is used at once to set the listener;
        // a layout without one of these ids makes the constructor throw NullPointerException.
        learnRoomAllFuncDocScreen = mRootView.findViewById(R.id.learnRoomAllFuncDocScreen);
        learnRoomAllFuncDocUpload = mRootView.findViewById(R.id.learnRoomAllFuncDocUpload);
        learnRoomAllFuncQuestionShow = mRootView.findViewById(R.id.learnRoomAllFuncQuestionShow);
        learnRoomAllFuncVote = mRootView.findViewById(R.id.learnRoomAllFuncVote);
        learnRoomAllFuncVoteRet = mRootView.findViewById(R.id.learnRoomAllFuncVoteRet);
        learnRoomAllFuncChangeCamera = mRootView.findViewById(R.id.learnRoomAllFuncChangeCamera);
        learnRoomAllFuncShare = mRootView.findViewById(R.id.learnRoomAllFuncShare);

        learnRoomAllFuncDocScreen.setOnClickListener(this);
        learnRoomAllFuncDocUpload.setOnClickListener(this);
        learnRoomAllFuncQuestionShow.setOnClickListener(this);
        learnRoomAllFuncVote.setOnClickListener(this);
        learnRoomAllFuncVoteRet.setOnClickListener(this);
        learnRoomAllFuncChangeCamera.setOnClickListener(this);
        learnRoomAllFuncShare.setOnClickListener(this);

    }

    public void show() {
        mRootView.setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden panel takes no space in its parent layout.
     */
    public void hide() {
        mRootView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Every case hides before calling the parent, so a callback that shows this panel again
        // leaves it visible; an id not listed here does nothing.
        switch (view.getId()) {
            case R.id.learnRoomAllFuncQuestionShow:
                hide();
                mParent.onQuestionShowClick();
                break;
            case R.id.learnRoomAllFuncDocUpload:
                hide();
                mParent.onUploadDocClick();
                break;
            case R.id.learnRoomAllFuncDocScreen:
                hide();
                mParent.onDocScreenClick();
                break;
            case R.id.learnRoomAllFuncVote:
                hide();
                mParent.onVoteSelectUserClick();
                break;
            case R.id.learnRoomAllFuncVoteRet:
                hide();
                mParent.onVoteRetShowClick();
                break;
            case R.id.learnRoomAllFuncChangeCamera:
                hide();
                mParent.onCameraSwitch();
                break;
            case R.id.learnRoomAllFuncShare:
                hide();
                mParent.onAllShareAuthorClick();
                break;
        }
    }

    /**
     * Only VISIBLE counts as shown; GONE and INVISIBLE both return false.
     */
    public boolean isShow() {
        return mRootView.getVisibility() == View.VISIBLE;
    }
}
