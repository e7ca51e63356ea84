/*
 * Controls the audience's bar of function buttons by mapping command strings such as "connect" or
 * "sendflower" to buttons found in the given view. Each button gets its command as its tag and
 * shares the one click listener passed in, so that listener can tell the buttons apart by tag.
 * showLayout, hideLayout and isLayoutCommandExist all resolve a command through getViewByCommand,
 * and a command with no button here resolves to null and is skipped. The flower button also keeps
 * a count in flowerNum. The stage methods only log or do nothing, because no stage items are built
 * for this bar.
 */
package com.garvinix.cn.learnroom.discuss.func;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvinix.cn.R;
import com.garvinix.cn.util.LogUtils;

public class FuncAudienceItem extends FuncItem {
    private View funcView;
    private View roomFuncRaiseHand;
    private View roomFuncFlowerLayout;
    private TextView roomFuncFlowerNum;

    private View roomFuncConnect;
    private View roomFuncClose;
    private View roomFuncAll;
    private View learnRoomAllFuncChangeCamera;

    private int flowerNum;


    /**
     * The raise-hand button gets a tag and the listener, but getViewByCommand returns null for
     * "raisehand", so showLayout and hideLayout never change it.
     */
    FuncAudienceItem(Context context, View view, View.OnClickListener onClickListener) {
        funcView = view;
        roomFuncRaiseHand = funcView.findViewById(R.id.roomFuncRaiseHand);
        roomFuncRaiseHand.setTag("raisehand");
        roomFuncRaiseHand.setOnClickListener(onClickListener);

        roomFuncFlowerLayout = funcView.findViewById(R.id.roomFuncFlowerLayout);
        roomFuncFlowerLayout.setTag("sendflower");
        roomFuncFlowerLayout.setOnClickListener(onClickListener);
        roomFuncFlowerNum = funcView.findViewById(R.id.roomFuncFlowerNum);

        roomFuncConnect = funcView.findViewById(R.id.roomFuncConnect);
        roomFuncConnect.setTag("connect");
        roomFuncConnect.setOnClickListener(onClickListener);

        roomFuncClose = funcView.findViewById(R.id.roomFuncClose);
        roomFuncClose.setTag("close");
        roomFuncClose.setOnClickListener(onClickListener);

        roomFuncAll = funcView.findViewById(R.id.roomFuncAll);
        roomFuncAll.setTag("allAudience");
        roomFuncAll.setOnClickListener(onClickListener);

        learnRoomAllFuncChangeCamera = funcView.findViewById(R.id.learnRoomAllFuncChangeCamera);
        learnRoomAllFuncChangeCamera.setTag("changeCamera");
        learnRoomAllFuncChangeCamera.setOnClickListener(onClickListener);
    }

    @Override
    public void show() {
        // Showing the bar always makes the "allAudience" button visible as well.
        funcView.setVisibility(View.VISIBLE);
        //初始显示logo
        showLayout("allAudience");
    }

    @Override
    public void hide() {
        funcView.setVisibility(View.GONE);
    }

    @Override
    public void showLayout(String command) {
        // Passes num 0, so showLayout("sendflower") hides the flower layout instead of showing it.
        showLayout(command, 0);
    }

    @Override
    public void showLayout(String command, int num) {
        LogUtils.i("showLayout command = " + command + " num = " + num);
        // Commands listed in the switch below that have no button here (raisehand, invite,
        // docscreen, docupload, report) return at this check.
        View layout = getViewByCommand(command);
        if (layout == null) {
            LogUtils.i("showLayout view == null");
            return;
        }

        switch (command) {
            case "raisehand":
            case "invite":
            case "connect":
            case "close":
            case "docscreen":
            case "docupload":
            case "report":
            case "allAudience":
            case "changeCamera":
                LogUtils.i("showLayout set visible");
                layout.setVisibility(View.VISIBLE);
                break;
            case "sendflower":
                // The count is stored before the check: num 3 shows the layout with text "3",
                // while 0 or a negative hides it and is still kept as flowerNum.
                flowerNum = num;
                if (flowerNum <= 0) {
                    roomFuncFlowerLayout.setVisibility(View.GONE);
                    return;
                }
                roomFuncFlowerLayout.setVisibility(View.VISIBLE);
                roomFuncFlowerNum.setText(Integer.toString(flowerNum));
                break;
        }
    }

    @Override
    public boolean isLayoutCommandExist(String command) {
        View layout = getViewByCommand(command);
        if (layout == null) {
            return false;
        }
        return layout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hideLayout(String command) {
        LogUtils.i("hideLayout command = " + command);
        View layout = getViewByCommand(command);
        if (layout == null) {
            return;
        }

        switch (command) {
            case "raisehand":
            case "invite":
            case "connect":
            case "close":
            case "report":
            case "allAudience":
            case "changeCamera":
                layout.setVisibility(View.GONE);
                break;
            case "sendflower":
                // Here layout is the flower layout, so both branches end with it GONE; flowerNum
                // stays unchanged.
                if (flowerNum <= 0) {
                    roomFuncFlowerLayout.setVisibility(View.GONE);
                    return;
                }
                layout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public View getViewByCommand(String command) {
        // Commands without a button fall through with view still null, which every caller in this
        // class treats as nothing to do.
        View view = null;
        switch (command) {
            case "raisehand":
            case "invite":
                break;
            case "connect":
                view = roomFuncConnect;
                break;
            case "close":
                view = roomFuncClose;
                break;
            case "docscreen":
                break;
            case "allAudience":
                view = roomFuncAll;
                break;
            case "sendflower":
                view = roomFuncFlowerLayout;
                break;
            case "changeCamera":
                view = learnRoomAllFuncChangeCamera;
                break;
        }
        return view;
    }

    @Override
    public void hideAllStage() {
    }

    @Override
    public void hideStage(String command) {
        FuncStageItem item = findStageByCommand(command);
        if (item != null) {
            item.hide();
        }
    }

    @Override
    public void showStage(String command, String name) {
        LogUtils.i("FuncItem showStage text = " + command);
        FuncStageItem item = findEmptyStageItem();
        if (item == null) {
            LogUtils.i("FuncItem no item can use");
            return;
        }
        item.show(command, name);
    }

    @Override
    public void hideAllNotExistLayout(int role) {
        LogUtils.i("hideAllLayout");

        roomFuncFlowerLayout.setVisibility(View.INVISIBLE);

        roomFuncClose.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideExistLayout() {
        // Only the connect button is affected here.
        roomFuncConnect.setVisibility(View.INVISIBLE);
    }

    // The audience layout has no stage items.
    private FuncStageItem findEmptyStageItem() {
        // With null here showStage logs and returns.
        return null;
    }

    private FuncStageItem findStageByCommand(String command) {
        // With null here hideStage does nothing.
        return null;
    }


}
