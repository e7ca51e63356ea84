/*
 * Manages the visitor's bottom button bar by binding six buttons from one root view and routing
 * their clicks to the shared listener. Each button carries a command tag, and getViewByCommand
 * resolves those same strings when callers show or hide it. show makes the bar visible together
 * with its "allVisit" and "seatOn" buttons, while the rest keep their current state. The stage
 * lookups here always return null, so showStage and hideStage always return early and hideAllStage
 * does nothing.
 */
package com.garvinix.cn.learnroom.discuss.func;

import android.content.Context;
import android.view.View;

import com.garvinix.cn.R;
import com.garvinix.cn.util.LogUtils;

/**
 * 访问者底部按钮管理
 */

public class FuncItemVisit extends FuncItem {

    //访问者按钮
    //视频连线
    private View roomFuncConnect;
    //退出
    private View roomFuncClose;
    //全演按钮
    private View roomFuncAll;
    //举手按钮
    private View roomFuncRaiseHand;
    //上麦
    private View roomFuncSeatOn;
    //下麦
    private View roomFuncSeatOff;

    /**
     * Root of the visitor bar, toggled as a whole by show and hide.
     */
    private View funcView;

    /**
     * The all button is tagged "allVisit", which differs from the host bar's "allAuthor" tag for
     * the same view id. Every id must exist in the layout, or setTag throws NullPointerException.
     */
    FuncItemVisit(Context mContext, View rootView, View.OnClickListener rootListener) {
        this.funcView = rootView;
        /**
         * 访问者 初始化底部功能按钮
         */
        roomFuncConnect = rootView.findViewById(R.id.roomFuncConnect);
        roomFuncConnect.setTag("connect");
        roomFuncConnect.setOnClickListener(rootListener);

        roomFuncClose = rootView.findViewById(R.id.roomFuncClose);
        roomFuncClose.setTag("close");
        roomFuncClose.setOnClickListener(rootListener);

        roomFuncAll = rootView.findViewById(R.id.roomFuncAll);
        roomFuncAll.setTag("allVisit");
        roomFuncAll.setOnClickListener(rootListener);

        roomFuncRaiseHand = rootView.findViewById(R.id.roomFuncRaiseHand);
        roomFuncRaiseHand.setTag("raisehand");
        roomFuncRaiseHand.setOnClickListener(rootListener);

        roomFuncSeatOn = rootView.findViewById(R.id.roomFuncSeatOn);
        roomFuncSeatOn.setTag("seatOn");
        roomFuncSeatOn.setOnClickListener(rootListener);

        roomFuncSeatOff = rootView.findViewById(R.id.roomFuncSeatOff);
        roomFuncSeatOff.setTag("seatOff");
        roomFuncSeatOff.setOnClickListener(rootListener);
    }

    public void show() {
        LogUtils.i("FuncItemVisit show");
        funcView.setVisibility(View.VISIBLE);
        // Only these two buttons are forced visible. Connect, raisehand, seatOff and close keep
        // whatever visibility they already had.
        showLayout("allVisit");
        showLayout("seatOn");
    }

    public void hide() {
        funcView.setVisibility(View.GONE);
    }

    public void showLayout(String cmd) {
        showLayout(cmd, 0);
    }

    /**
     * A command first has to resolve to a view. Every command that getViewByCommand resolves is
     * listed in the switch and becomes VISIBLE, while "invite" and "report" already return at the
     * null check.
     */
    public void showLayout(String command, int flower) {
        LogUtils.i("funcItemVisit showLayout command = " + command + " num = " + flower);
        View view = getViewByCommand(command);
        if (view == null) {
            LogUtils.i("showLayout view == null");
            return;
        }

        switch (command) {
            case "raisehand":
            case "invite":
            case "connect":
            case "close":
            case "report":
            case "allVisit":
            case "seatOn":
            case "seatOff":
                LogUtils.i("showLayout set visible");
                view.setVisibility(View.VISIBLE);
                break;

        }

    }

    /**
     * True only for a resolved view that is currently VISIBLE.
     */
    public boolean isLayoutCommandExist(String command) {
        View view = getViewByCommand(command);
        if (view == null) {
            return false;
        }
        return view.getVisibility() == View.VISIBLE ? true : false;

    }

    /**
     * Uses GONE, unlike hideExistLayout, which uses INVISIBLE and keeps the layout space.
     */
    public void hideLayout(String command) {
        LogUtils.i("hideLayout command = " + command);
        View view = getViewByCommand(command);
        if (view == null) {
            return;
        }

        switch (command) {
            case "raisehand":
            case "invite":
            case "connect":
            case "close":
            case "report":
            case "allVisit":
            case "seatOn":
            case "seatOff":
                view.setVisibility(View.GONE);
                break;

        }
    }

    //根据command 查找view
    public View getViewByCommand(String command) {
        // Six commands resolve here; "invite", "report", "allAuthor" and anything else give null.
        View resultView = null;
        switch (command) {
            //底部按钮
            case "connect":
                resultView = roomFuncConnect;
                break;

            case "close":
                resultView = roomFuncClose;
                break;

            case "allVisit":
                resultView = roomFuncAll;
                break;

            case "raisehand":
                resultView = roomFuncRaiseHand;
                break;

            case "seatOn":
                resultView = roomFuncSeatOn;
                break;

            case "seatOff":
                resultView = roomFuncSeatOff;
                break;
        }

        return resultView;
    }

    @Override
    public void hideStage(String cmd) {
        // findStageByCommand returns null, so this returns with no change.
        FuncStageItem stageItem = findStageByCommand(cmd);
        if (stageItem == null) {
            return;
        }
        stageItem.hide();
    }

    @Override
    public void showStage(String cmd) {
        // findEmptyStageItem returns null, so this logs and returns without showing anything.
        FuncStageItem stageItem = findEmptyStageItem();
        if (stageItem == null) {
            LogUtils.i("FuncItem no item can use");
            return;
        }
        stageItem.show(cmd);
    }

    /**
     * role is ignored; only close is set INVISIBLE.
     */
    @Override
    public void hideAllNotExistLayout(int role) {
        LogUtils.i("hideAllLayout");
        roomFuncClose.setVisibility(View.INVISIBLE);
    }

    /**
     * The visitor bar holds no stage items, so there is nothing to hide.
     */
    @Override
    public void hideAllStage() {

    }

    /**
     * Hides connect, seatOn and raisehand while keeping their layout space; seatOff, all and close
     * are left unchanged.
     */
    public void hideExistLayout() {
        roomFuncConnect.setVisibility(View.INVISIBLE);
        roomFuncSeatOn.setVisibility(View.INVISIBLE);
        roomFuncRaiseHand.setVisibility(View.INVISIBLE);
    }

    /**
     * Returning null signals "no stage" to hideStage.
     */
    private FuncStageItem findStageByCommand(String command) {
        return null;
    }

    /**
     * Returning null signals "no free stage" to showStage.
     */
    private FuncStageItem findEmptyStageItem() {
        return null;
    }
}
