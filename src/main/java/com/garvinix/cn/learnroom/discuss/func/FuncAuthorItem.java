/*
 * Controls the author's bar: invite, flower, all and close buttons, each tagged with its command
 * string and wired to the one listener passed in, plus two stage text views wrapped in
 * FuncStageItem slots. showLayout, hideLayout and isLayoutCommandExist resolve commands through
 * getViewByCommand, so an unmapped command is ignored. The two stage slots form a small fixed
 * pool: showStage takes the first slot not showing, hideStage frees the slot whose command
 * matches, and hideAllStage frees every showing slot. The count from the last "sendflower" call is
 * kept in flowerNum.
 */
package com.garvinix.cn.learnroom.discuss.func;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvinix.cn.R;
import com.garvinix.cn.util.LogUtils;

public class FuncAuthorItem extends FuncItem {
    private View funcView;
    private View roomFuncInvite;
    private View roomFuncFlowerLayout;
    private TextView roomFuncFlowerNum;
    private View roomFuncAll;
    private View roomFuncClose;

    private int flowerNum;
    /**
     * Both slots are filled in the constructor, so the loops over this array never meet null; a
     * third showStage while both are busy is dropped.
     */
    private FuncStageItem[] stages = new FuncStageItem[2];

    FuncAuthorItem(Context context, View view, View.OnClickListener onClickListener) {
        funcView = view;
        roomFuncInvite = funcView.findViewById(R.id.roomFuncInvite);
        roomFuncInvite.setTag("invite");
        roomFuncInvite.setOnClickListener(onClickListener);

        roomFuncFlowerLayout = funcView.findViewById(R.id.roomFuncFlowerLayout);
        roomFuncFlowerLayout.setTag("sendflower");
        roomFuncFlowerLayout.setOnClickListener(onClickListener);
        roomFuncFlowerNum = funcView.findViewById(R.id.roomFuncFlowerNum);

        roomFuncAll = funcView.findViewById(R.id.roomFuncAll);
        roomFuncAll.setTag("allAuthor");
        roomFuncAll.setOnClickListener(onClickListener);

        roomFuncClose = funcView.findViewById(R.id.roomFuncClose);
        roomFuncClose.setTag("close");
        roomFuncClose.setOnClickListener(onClickListener);

        // The stage text views get the listener but no tag from this constructor.
        TextView temp = (TextView) funcView.findViewById(R.id.roomFuncStageFirst);
        temp.setOnClickListener(onClickListener);
        stages[0] = new FuncStageItem(context, temp);

        temp = (TextView) funcView.findViewById(R.id.roomFuncStageSecond);
        temp.setOnClickListener(onClickListener);
        stages[1] = new FuncStageItem(context, temp);
    }

    @Override
    public void show() {
        // Unlike the audience bar, showing this bar switches no button on.
        funcView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        funcView.setVisibility(View.GONE);
    }

    @Override
    public void showLayout(String command) {
        // Passes num 0, so showLayout("sendflower") hides the flower layout.
        showLayout(command, 0);
    }

    @Override
    public void showLayout(String command, int num) {
        LogUtils.i("showLayout command = " + command + " num = " + num);
        // Commands without a button here (raisehand, connect, docscreen, docupload, report) return
        // at the null check; "allAuthor" is this bar's all button.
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
            case "allAuthor":
                LogUtils.i("showLayout set visible");
                layout.setVisibility(View.VISIBLE);
                break;
            case "sendflower":
                // For example num 2 shows the layout with text "2"; 0 or a negative hides it, and
                // flowerNum keeps the value either way.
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
            case "allAuthor":
                layout.setVisibility(View.GONE);
                break;
            case "sendflower":
                // Here layout is the flower layout, so both branches end with it GONE.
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
        View view = null;
        // A null command throws NullPointerException, as a switch on a null String does; unknown
        // commands return null.
        switch (command) {
            case "raisehand":
                break;
            case "invite":
                view = roomFuncInvite;
                break;
            case "connect":
                break;
            case "close":
                view = roomFuncClose;
                break;
            case "docscreen":
                break;
            case "allAuthor":
                view = roomFuncAll;
                break;
            case "sendflower":
                view = roomFuncFlowerLayout;
                break;
        }
        return view;
    }

    @Override
    public void hideAllStage() {
        // Only slots that are showing get hide called; free slots are left as they are.
        for (FuncStageItem item : stages) {
            if (item.getIsShow())
                item.hide();
        }
    }

    @Override
    public void hideStage(String command) {
        // If two slots hold the same command, only the first in array order is freed.
        FuncStageItem item = findStageByCommand(command);
        if (item != null) {
            item.hide();
        }
    }

    @Override
    public void showStage(String command, String name) {
        LogUtils.i("FuncItem showStage text = " + command);
        // Slots are tried in array order, so the first stage fills before the second; the name
        // goes to the slot unchanged.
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

        // INVISIBLE keeps the buttons' space; only role 1 turns invite VISIBLE, and other roles
        // leave invite as it was.
        roomFuncFlowerLayout.setVisibility(View.INVISIBLE);

        roomFuncClose.setVisibility(View.INVISIBLE);

        if (role == 1) {
            roomFuncInvite.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideExistLayout() {
        // Only the invite button is affected here.
        roomFuncInvite.setVisibility(View.INVISIBLE);
    }

    private FuncStageItem findEmptyStageItem() {
        for (FuncStageItem item : stages) {
            LogUtils.i("findEmptyStageItem: " + item);
            // Returns null only when both slots are showing, which showStage treats as no room.
            if (!item.getIsShow()) {
                return item;
            }
        }
        return null;
    }

    private FuncStageItem findStageByCommand(String command) {
        for (FuncStageItem item : stages) {
            String temp = item.getCurrentCommand();
            // The null check skips slots with no current command instead of throwing; a null
            // command argument never matches.
            if (temp != null && temp.equals(command)) {
                return item;
            }
        }
        return null;
    }
}
