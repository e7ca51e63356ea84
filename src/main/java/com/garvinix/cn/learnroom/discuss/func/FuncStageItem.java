/*
 * Wraps one TextView as a stage slot and tracks whether it is shown and which command it carries.
 * show makes the view visible and records the command both in a field and as the view's tag. hide
 * makes the view invisible and clears its text and the field. The view starts GONE but is hidden
 * as INVISIBLE later, so after its first show it keeps its layout space.
 */
package com.garvinix.cn.learnroom.discuss.func;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvinix.cn.util.LogUtils;

/**
 * 底部舞台管理
 */

public class FuncStageItem {
    //当前舞台是否显示
    private boolean isShow;

    //当前舞台的command
    private String currentCommand;

    //舞台文字显示
    private TextView roomStageText;

    /**
     * Starts GONE and not shown; hide later uses INVISIBLE instead.
     */
    public FuncStageItem(Context mContext, TextView roomStageText) {
        this.roomStageText = roomStageText;
        this.isShow = false;
        roomStageText.setVisibility(View.GONE);
    }

    public boolean getIsShow() {
        LogUtils.i("FuncStageItem isShow = " + this.isShow);
        return this.isShow;
    }

    /**
     * Does not set any text, so the view shows whatever text it already holds.
     */
    public void show(String command) {
        roomStageText.setVisibility(View.VISIBLE);
        this.isShow = true;
        roomStageText.setTag(command);
        currentCommand = command;
    }

    /**
     * Clears the text and the command field but leaves the view's tag, which still holds the last
     * command.
     */
    public void hide() {
        roomStageText.setVisibility(View.INVISIBLE);
        this.isShow = false;
        roomStageText.setText("");
        currentCommand = null;
    }

    public String getCurrentCommand() {
        return currentCommand;
    }

    @Override
    public String toString() {
        return "FuncStageItem{" +
                "isShow=" + isShow +
                ", currentCommand='" + currentCommand + '\'' +
                '}';
    }
}
