/*
 * Wraps a student's panel of two buttons, share and vote result, inside an already-inflated root
 * view. Tapping either button hides the panel first and then passes the choice to the
 * FuncInterface parent given to the constructor. show, hide and isShow only set or read the root
 * view's visibility, so the parent can open the panel again later.
 */
package com.garvinix.cn.learnroom.discuss.func;

import android.content.Context;
import android.view.View;

import com.garvinix.cn.R;

public class AllFuncStudentController implements View.OnClickListener{
    private Context mContext;
    private View mRootView;

    private View learnRoomAllFuncShare;
    private View learnRoomAllFuncVoteRet;

    private FuncInterface mParent;
    public AllFuncStudentController(Context context, View view, FuncInterface parent) {
        mContext = context;
        this.mRootView = view;
        this.mParent = parent;

        learnRoomAllFuncShare = mRootView.findViewById(R.id.learnRoomAllFuncShare);
        learnRoomAllFuncVoteRet = mRootView.findViewById(R.id.learnRoomAllFuncVoteRet);

        learnRoomAllFuncShare.setOnClickListener(this);
        learnRoomAllFuncVoteRet.setOnClickListener(this);
    }

    public void show() {
        mRootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mRootView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The switch keys on view id, so a tap on any view not matched here is ignored and leaves
        // the panel open.
        switch (view.getId()){
            case R.id.learnRoomAllFuncShare:
                hide();
                mParent.onAllShareAuthorClick();
                break;
            case R.id.learnRoomAllFuncVoteRet:
                hide();
                mParent.onVoteRetShowAudienceClick();
                break;
        }
    }

    public boolean isShow() {
        return mRootView.getVisibility() == View.VISIBLE;
    }
}
