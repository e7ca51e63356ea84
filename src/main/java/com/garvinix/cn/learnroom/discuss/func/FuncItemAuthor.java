/*
 * Manages the host's bottom button bar by binding the invite, all and close buttons plus two stage
 * text views from one root view. Each view is tagged with a command string and wired to the single
 * shared click listener. Callers show or hide single buttons by those same command strings, which
 * getViewByCommand resolves. The live start and live end stages are FuncStageItem slots held in a
 * fixed array and reached by command through findStageByCommand. Every field is set in the
 * constructor, so the other methods assume construction has completed.
 */
package com.garvinix.cn.learnroom.discuss.func;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvinix.cn.R;
import com.garvinix.cn.util.LogUtils;

/**
 * 作者底部按钮管理
 */

public class FuncItemAuthor extends FuncItem {
    /**
     * Button views are looked up once in the constructor and never reassigned; the show, hide and
     * visibility methods act on these references.
     */
    private View roomFuncClose;
    private View roomFuncInvite;
    private View roomFuncAll;

    /**
     * Slot 0 wraps liveStart and slot 1 wraps liveEnd. Both are filled in the constructor, and
     * hideAllStage relies on neither being null.
     */
    private FuncStageItem[] stages = new FuncStageItem[2];

    private int flowerNum;


    /**
     * The whole bar's root; show and hide toggle it as one unit, independent of each button's own
     * visibility.
     */
    private View funcView;

    /**
     * The layout must contain all five ids, because findViewById returns null for a missing id and
     * the setTag call that follows would then throw NullPointerException. Each tag equals the
     * command string that getViewByCommand or findStageByCommand matches.
     */
    FuncItemAuthor(Context mContext, View rootView, View.OnClickListener rootListener) {
        this.funcView = rootView;
        roomFuncInvite = rootView.findViewById(R.id.roomFuncInvite);
        roomFuncInvite.setTag("invite");
        roomFuncInvite.setOnClickListener(rootListener);

        roomFuncAll = rootView.findViewById(R.id.roomFuncAll);
        roomFuncAll.setTag("allAuthor");
        roomFuncAll.setOnClickListener(rootListener);

        roomFuncClose = rootView.findViewById(R.id.roomFuncClose);
        roomFuncClose.setTag("close");
        roomFuncClose.setOnClickListener(rootListener);

        TextView liveStart = rootView.findViewById(R.id.liveStart);
        liveStart.setTag("livestart");
        liveStart.setOnClickListener(rootListener);
        // FuncStageItem's constructor sets the text view to GONE, so both stages start hidden
        // until showStage is called.
        stages[0] = new FuncStageItem(mContext, liveStart);

        TextView liveEnd = rootView.findViewById(R.id.liveEnd);
        liveEnd.setTag("liveend");
        liveEnd.setOnClickListener(rootListener);
        stages[1] = new FuncStageItem(mContext, liveEnd);

    }

    public void show() {
        funcView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        funcView.setVisibility(View.GONE);
    }

    /**
     * Passes 0 as the flower count; the count is only written to the log.
     */
    public void showLayout(String cmd) {
        showLayout(cmd, 0);
    }

    /**
     * Unknown commands return early because getViewByCommand gives null. For a resolved command,
     * the switch maps it to an index from 0 to 5, and any of those indexes makes the view VISIBLE.
     * For example, "close" resolves to roomFuncClose, maps to index 3 and is shown. A null command
     * throws NullPointerException in the switch inside getViewByCommand.
     */
    public void showLayout(String command, int flower) {
        LogUtils.i("showLayout command = " + command + " num = " + flower);
        View view = getViewByCommand(command);
        if (view == null) {
            LogUtils.i("showLayout view == null");
            return;
        }

        int index = -1;
        switch (command) {
            case "raisehand":
                index = 0;
                break;
            case "invite":
                index = 1;
                break;
            case "connect":
                index = 2;
                break;
            case "close":
                index = 3;
                break;
            case "report":
                index = 4;
                break;
            case "allAuthor":
                index = 5;
                break;


        }

        if (index == 0 || index == 1 || index == 2 || index == 3 || index == 4 || index == 5) {
            LogUtils.i("showLayout set visible");
            view.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns true only for a resolved view that is VISIBLE. An unknown command, INVISIBLE or GONE
     * all give false.
     */
    public boolean isLayoutCommandExist(String command) {
        View view = getViewByCommand(command);
        if (view == null) {
            return false;
        }
        return view.getVisibility() == View.VISIBLE ? true : false;

    }

    /**
     * Uses GONE, so the button also gives up its layout space. hideAllNotExistLayout and
     * hideExistLayout use INVISIBLE instead, which keeps the space.
     */
    public void hideLayout(String command) {
        LogUtils.i("hideLayout command = " + command);
        View view = getViewByCommand(command);
        if (view == null) {
            return;
        }

        int index = -1;
        switch (command) {
            case "raisehand":
                index = 0;
                break;
            case "invite":
                index = 1;
                break;
            case "connect":
                index = 2;
                break;
            case "close":
                index = 3;
                break;
            case "report":
                index = 4;
                break;
            case "allAuthor":
                index = 5;
                break;
        }

        if (index == 0 || index == 1 || index == 2 || index == 3 || index == 4 || index == 5) {
            view.setVisibility(View.GONE);
        }


    }

    //根据command 查找view
    public View getViewByCommand(String command) {
        // Only "invite", "allAuthor" and "close" resolve here. Every other command, such as
        // "raisehand" or "report", yields null, and callers then treat it as a no-op.
        View resultView = null;
        switch (command) {
            case "invite":
                resultView = roomFuncInvite;
                break;

            case "allAuthor":
                resultView = roomFuncAll;
                break;

            case "close":
                resultView = roomFuncClose;
                break;
        }

        return resultView;
    }

    @Override
    public void hideStage(String cmd) {
        // An unknown command finds no stage and returns without any change.
        FuncStageItem stageItem = findStageByCommand(cmd);
        if (stageItem == null) {
            return;
        }
        stageItem.hide();
    }

    @Override
    public void showStage(String cmd) {
        // The same command is passed on to show, which stores it as the text view's tag. For
        // example, "liveend" selects stages[1] and tags it "liveend".
        FuncStageItem stageItem = findStageByCommand(cmd);
        if (stageItem == null) {
            LogUtils.i("FuncItem no item can use");
            return;
        }
        stageItem.show(cmd);
    }

    /**
     * Close always becomes INVISIBLE. Invite is made VISIBLE only when role is 1; for any other
     * role invite keeps its current visibility.
     */
    @Override
    public void hideAllNotExistLayout(int role) {
        LogUtils.i("hideAllLayout");
        roomFuncClose.setVisibility(View.INVISIBLE);
        if (role == 1) {
            roomFuncInvite.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides only the invite button and keeps its layout space; close and all are left as they are.
     */
    public void hideExistLayout() {
        roomFuncInvite.setVisibility(View.INVISIBLE);
    }

    public void hideAllStage() {
        // Hides only slots that report being shown. Each getIsShow call also writes a log line.
        for (FuncStageItem stageItem : stages) {
            if (stageItem.getIsShow()) {
                stageItem.hide();
            }
        }
    }

    /**
     * Maps "livestart" to 0 and "liveend" to 1. Any other command leaves the index at -1, which
     * the range check turns into null.
     */
    private FuncStageItem findStageByCommand(String command) {
        int index = -1;

        switch (command) {

            case "livestart":
                index = 0;
                break;
            case "liveend":
                index = 1;
                break;

        }
        if (index == 0 || index == 1) {
            return stages[index];
        }
        return null;

    }
}
