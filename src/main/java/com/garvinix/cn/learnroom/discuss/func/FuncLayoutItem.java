/*
 * Wraps one function slot view with an icon, a label and a count. The constructor finds the child
 * views, attaches the click listener and starts the slot GONE and not showing. show tags the slot
 * with its command, records it and picks the icon and label; hide clears the command, the count
 * and the visibility. getIsShow and getCurrentCommand expose that state, so a caller can pick a
 * free slot or match a command.
 */
package com.garvinix.cn.learnroom.discuss.func;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinix.cn.R;

public class FuncLayoutItem {
    private View roomFuncLayout;
    private ImageView roomFuncIcon;
    private TextView roomFuncText;
    private TextView roomFuncNum;

    private boolean isShow;
    /**
     * Starts as the empty string but becomes null after hide, so a caller comparing it must handle
     * both.
     */
    private String currentCommand = "";
    private int num;

    public FuncLayoutItem(Context context, View view, View.OnClickListener onClickListener) {
        roomFuncLayout = view;
        roomFuncIcon = (ImageView) view.findViewById(R.id.roomFuncIcon);
        roomFuncText = (TextView) view.findViewById(R.id.roomFuncText);
        roomFuncNum = (TextView) view.findViewById(R.id.roomFuncFlowerNum);
        isShow = false;
        view.setOnClickListener(onClickListener);
        view.setVisibility(View.GONE);
    }

    public void show(String command, int num) {
        // The slot is made visible, tagged and marked showing before the switch, so an unknown
        // command, or "sendflower" with num 0 or less, leaves it showing with whatever icon and
        // text it had.
        roomFuncLayout.setVisibility(View.VISIBLE);
        roomFuncLayout.setTag(command);
        currentCommand = command;
        isShow = true;

        switch (command) {
            case "raisehand":
                roomFuncIcon.setBackgroundResource(R.mipmap.learn_func_raise_hand);
                roomFuncText.setText(R.string.learnroom_raise_hand);
                break;
            case "invite":
                roomFuncIcon.setBackgroundResource(R.mipmap.learn_func_invite);
                roomFuncText.setText(R.string.learnroom_invite);
                break;
            case "closemic":
                roomFuncIcon.setBackgroundResource(R.mipmap.learn_func_keep_quiet);
                roomFuncText.setText(R.string.learnroom_keep_quiet);
                break;
            case "sendflower":
                // This early return hides only the count and leaves this.num unchanged;
                // show("sendflower", 5) instead stores 5 and shows "5".
                if (num <= 0) {
                    roomFuncNum.setVisibility(View.GONE);
                    return;
                }
                roomFuncIcon.setBackgroundResource(R.mipmap.learn_func_send_flower);
                roomFuncText.setText(R.string.learnroom_layout_sendflower);
                this.num = num;
                roomFuncNum.setText(Integer.toString(this.num));
                roomFuncNum.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void hide() {
        isShow = false;
        currentCommand = null;
        roomFuncLayout.setVisibility(View.GONE);
        roomFuncNum.setVisibility(View.GONE);
        // The count is reset, so getNum returns 0 for a hidden slot.
        num = 0;
    }

    public int getNum() {
        return num;
    }

    public boolean getIsShow() {
        return isShow;
    }

    public String getCurrentCommand() {
        return currentCommand;
    }

    @Override
    public String toString() {
        return "FuncLayoutItem{" +
                "isShow=" + isShow +
                ", currentCommand='" + currentCommand + '\'' +
                '}';
    }
}
