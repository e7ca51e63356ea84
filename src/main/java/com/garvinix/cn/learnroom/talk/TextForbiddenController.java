/*
 * Drives the dialog for silencing a chat user. show fills the dialog with the message author's
 * avatar and name and makes it visible. The confirm or cancel button then reports back through
 * TextForbiddenInterface and hides the dialog again. The message passed to show is kept as shared
 * state and handed to the confirm callback, so show must run before confirm is clicked.
 */
package com.garvinix.cn.learnroom.talk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvinix.cn.R;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

public class TextForbiddenController implements View.OnClickListener {
    private Context mContext;
    private View rootView;
    private CircleImageView learnRoomForbiddenUserIcon;
    private TextView learnRoomForbiddenUserName;
    private TextView learnRoomForbiddenSure;
    private TextView learnRoomForbiddenCancel;
    private TextForbiddenInterface mForbiddenInterface;
    /**
     * Set by show, and stays null until the first show call.
     */
    private TextMessage textMessage;
    public TextForbiddenController(Context mContext,
                                   View rootView,
                                   TextForbiddenInterface mForbiddenInterface){
        this.mContext = mContext;
        this.rootView = rootView;
        learnRoomForbiddenUserIcon = rootView.findViewById(R.id.learnRoomForbiddenUserIcon);
        learnRoomForbiddenUserName = this.rootView.findViewById(R.id.learnRoomForbiddenUserName);
        learnRoomForbiddenSure = this.rootView.findViewById(R.id.learnRoomForbiddenSure);
        learnRoomForbiddenCancel = this.rootView.findViewById(R.id.learnRoomForbiddenCancel);
        this.mForbiddenInterface = mForbiddenInterface;
        learnRoomForbiddenSure.setOnClickListener(this);
        learnRoomForbiddenCancel.setOnClickListener(this);
    }

    public void show(TextMessage textMessage){
        this.textMessage = textMessage;
        rootView.setVisibility(View.VISIBLE);
        //加载用户头像
        Glide.with(mContext).load(textMessage.getHeadImgUrl()).into(learnRoomForbiddenUserIcon);
        learnRoomForbiddenUserName.setText(textMessage.getName());
    }

    public void hide(){
        // GONE removes the dialog from layout instead of only hiding it.
        rootView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Both branches hide after notifying, and this listener is registered on just these two
        // buttons.
        if(v.getId() == R.id.learnRoomForbiddenSure){
            //确定逻辑
            mForbiddenInterface.onForbiddenSure(textMessage);
            hide();
        }else if(v.getId() == R.id.learnRoomForbiddenCancel){
            mForbiddenInterface.onForbiddenCancel();
            hide();
        }
    }
}
