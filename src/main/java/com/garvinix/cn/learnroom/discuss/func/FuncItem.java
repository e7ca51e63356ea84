/*
 * Contract for one role's function panel. Single buttons are addressed by FuncController command
 * strings, stage buttons by stage strings. FuncController calls these through currentItem without
 * knowing the role.
 */
package com.garvinix.cn.learnroom.discuss.func;

import android.view.View;

public abstract class FuncItem {
    public abstract void hide();

    public abstract void show();

    public abstract void showLayout(String command);

    public abstract void showLayout(String command, int num);

    public abstract void hideLayout(String command);

    public abstract boolean isLayoutCommandExist(String command);

    public abstract View getViewByCommand(String command);

    public abstract void hideStage(String stage);

    public abstract void showStage(String stage);

    public abstract void hideAllStage();

    public abstract void hideAllNotExistLayout(int role);

    public abstract void hideExistLayout();
}
