/*
 * Student panel of the function bar. It holds four buttons (connect, close connect, all functions,
 * raise hand), tags each with a FuncController command and routes their clicks to the listener it
 * is given. Commands reach views only through getViewByCommand, so showLayout, hideLayout and
 * isLayoutCommandExist act on those four commands and ignore others such as report or invite. show
 * and hide switch the whole panel, while the layout methods switch single buttons.
 */
package com.garvinix.cn.learnroom.discuss.func;

import android.content.Context;
import android.view.View;

import com.garvinix.cn.R;
import com.garvinix.cn.util.LogUtils;

public class FuncItemAudience extends FuncItem {
    private View funcView;
    private View roomFuncConnect;
    private View roomFuncClose;
    private View roomFuncAll;
    private View roomFuncRaiseHand;


    /**
     * All four ids must exist inside funcView, since findViewById is run on it; the tags set here
     * are what FuncController.onClick switches on.
     */
    FuncItemAudience(Context context, View funcView, View.OnClickListener onClickListener) {
        this.funcView = funcView;
        //入口
        roomFuncConnect = funcView.findViewById(R.id.roomFuncConnect);
        roomFuncConnect.setTag(FuncController.FuncLayoutConnect);
        roomFuncConnect.setOnClickListener(onClickListener);

        roomFuncClose = funcView.findViewById(R.id.roomFuncClose);
        roomFuncClose.setTag(FuncController.FuncLayoutClose);
        roomFuncClose.setOnClickListener(onClickListener);

        roomFuncAll = funcView.findViewById(R.id.roomFuncAll);
        roomFuncAll.setTag(FuncController.FuncLayoutAllAudience);
        roomFuncAll.setOnClickListener(onClickListener);

        roomFuncRaiseHand = funcView.findViewById(R.id.roomFuncRaiseHand);
        roomFuncRaiseHand.setTag(FuncController.FuncLayoutRaiseHand);
        roomFuncRaiseHand.setOnClickListener(onClickListener);
    }

    @Override
    public void show() {
        // Showing the panel also makes the all button visible, whatever state it was left in.
        funcView.setVisibility(View.VISIBLE);
        this.showLayout(FuncController.FuncLayoutAllAudience);
    }

    @Override
    public void hide() {
        funcView.setVisibility(View.GONE);
    }

    @Override
    public void showLayout(String command) {
        showLayout(command, 0);
    }

    /**
     * The null check lets through only commands that getViewByCommand knows; e.g. raise hand maps
     * to index 0 and becomes VISIBLE, while report has no view here and returns after a log. num
     * plays no part in the result.
     */
    @Override
    public void showLayout(String command, int num) {
        LogUtils.i("showLayout command = " + command + " num = " + num);
        View view = getViewByCommand(command);
        if (view == null) {
            LogUtils.i("showLayout view == null");
            return;
        }
        int index = -1;
        switch (command) {
            case FuncController.FuncLayoutRaiseHand:
                index = 0;
                break;
            case FuncController.FuncLayoutInvite:
                index = 1;
                break;
            case FuncController.FuncLayoutConnect:
                index = 2;
                break;
            case FuncController.FuncLayoutClose:
                index = 3;
                break;
            case FuncController.FuncLayoutReport:
                index = 4;
                break;
            case FuncController.FuncLayoutAllAudience:
                index = 5;
                break;
        }

        switch (index) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                LogUtils.i("showLayout set visible");
                view.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * True only for a known command whose button is VISIBLE; INVISIBLE and GONE both count as
     * absent.
     */
    @Override
    public boolean isLayoutCommandExist(String command) {
        View view = getViewByCommand(command);
        if (view == null) {
            return false;
        }
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Uses GONE, which also frees the button's space, unlike hideAllNotExistLayout and
     * hideExistLayout, which use INVISIBLE.
     */
    @Override
    public void hideLayout(String command) {
        LogUtils.i("hideLayout command = " + command);
        View view = getViewByCommand(command);
        if (view == null) return;

        int index = -1;
        switch (command) {
            case FuncController.FuncLayoutRaiseHand:
                index = 0;
                break;
            case FuncController.FuncLayoutInvite:
                index = 1;
                break;
            case FuncController.FuncLayoutConnect:
                index = 2;
                break;
            case FuncController.FuncLayoutClose:
                index = 3;
                break;
            case FuncController.FuncLayoutReport:
                index = 4;
                break;
            case FuncController.FuncLayoutAllAudience:
                index = 5;
                break;
        }
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                view.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The index numbers here are local and differ from those in showLayout and hideLayout. Unknown
     * commands give null. command must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    @Override
    public View getViewByCommand(String command) {
        int index = -1;
        switch (command) {
            case FuncController.FuncLayoutRaiseHand:
                index = 3;
                break;
            case FuncController.FuncLayoutAllAudience:
                index = 2;
                break;
            case FuncController.FuncLayoutClose:
                index = 1;
                break;
            case FuncController.FuncLayoutConnect:
                index = 0;
                break;
        }

        switch (index) {
            case 0:
                return roomFuncConnect;
            case 1:
                return roomFuncClose;
            case 2:
                return roomFuncAll;
            case 3:
                return roomFuncRaiseHand;
        }
        return null;
    }

    @Override
    public void hideStage(String stage) {
        FuncStageItem funcStageItem = findStageByCommand(stage);
        if (funcStageItem != null) funcStageItem.hide();
    }

    /**
     * When findEmptyStageItem yields no slot, it logs and returns without showing anything.
     */
    @Override
    public void showStage(String stage) {
        FuncStageItem liveStage = findEmptyStageItem();
        if (liveStage == null) {
            LogUtils.i("FuncItem no item can use");
            return;
        }
        liveStage.show(stage);
    }

    @Override
    public void hideAllStage() {
    }

    /**
     * Ignores role and only makes the close button INVISIBLE.
     */
    @Override
    public void hideAllNotExistLayout(int role) {
        LogUtils.i("hideAllLayout");
        roomFuncClose.setVisibility(View.INVISIBLE);
    }

    /**
     * Makes connect and raise hand INVISIBLE and leaves the all button as it is.
     */
    @Override
    public void hideExistLayout() {
        roomFuncConnect.setVisibility(View.INVISIBLE);
        roomFuncRaiseHand.setVisibility(View.INVISIBLE);
    }

    private FuncStageItem findEmptyStageItem() {
        return null;
    }

    private FuncStageItem findStageByCommand(String command) {
        return null;
    }
}
