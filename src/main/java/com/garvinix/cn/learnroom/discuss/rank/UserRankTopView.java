/*
 * Binds one user's avatar, name and rank badge into one slot layout. setUserInfo stores the user
 * and rank and redraws at once. show and hide only toggle the slot's root visibility, so data and
 * visibility are set separately.
 */
package com.garvinix.cn.learnroom.discuss.rank;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinix.cn.R;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.util.LogUtils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserRankTopView {
    private Context mContext;
    private View rootView;

    private CircleImageView learnRankUserIcon;
    private TextView learnRankUserName;
    private ImageView learnRankUserLevel;

    private Userinfo userinfo;

    /**
     * The rank number decides which badge image is used.
     */
    private int level = 0;

    public UserRankTopView(Context context, View layoutView){
        mContext = context;
        rootView = layoutView;

        learnRankUserIcon = rootView.findViewById(R.id.learnRankUserIcon);
        learnRankUserName = rootView.findViewById(R.id.learnRankUserName);
        learnRankUserLevel = rootView.findViewById(R.id.learnRankUserLevel);

    }

    public void show(){
        rootView.setVisibility(View.VISIBLE);
    }

    public void setUserInfo(Userinfo info,int lev) {
        this.userinfo = info;
        this.level = lev;

        updateView();
    }

    public void hide(){
        rootView.setVisibility(View.INVISIBLE);
    }

    private void updateView() {
        LogUtils.i("UserRankView updateView = " + this.userinfo);

        // A null user is only logged, and the widgets keep their previous content.
        if (null == userinfo) {
            return;
        }

        // Glide loads the avatar image into the circular view, bound to the stored context.
        Glide.with(mContext).load(userinfo.getHeadimgurl()).into(learnRankUserIcon);
        learnRankUserName.setText(userinfo.getName());
        // Only ranks 2 and 3 change the badge. Rank 1 keeps whatever background the badge view
        // already has.
        switch (level) {
            case 2:
                learnRankUserLevel.setBackgroundResource(R.mipmap.learn_rank_level_2);
                break;
            case 3:
                learnRankUserLevel.setBackgroundResource(R.mipmap.learn_rank_level_3);
                break;
        }
    }

}
