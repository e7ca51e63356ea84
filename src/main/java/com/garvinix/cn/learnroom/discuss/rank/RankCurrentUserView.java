/*
 * Wraps an existing view that shows the viewer's own rank row, using the same view IDs as a list
 * row. A caller sets the item with setUserItem and then calls updateView to copy its avatar, name,
 * flower count and rank into the views. show and hide only change the visibility of the wrapped
 * root.
 */
package com.garvinix.cn.learnroom.discuss.rank;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinix.cn.R;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

public class RankCurrentUserView{

    private Context mContext;
    private View rootView;

    public ImageView rankUserLevel;
    public TextView rankUserLevelNum;
    public CircleImageView rankUserIcon;
    public TextView rankUserName;
    public TextView rankUserFlowerNum;
    private UserRankItem currentRankItem;

    public RankCurrentUserView(Context context, View view) {
        mContext = context;
        rootView = view;

        rankUserLevel = rootView.findViewById(R.id.rankUserLevel);
        rankUserLevelNum = rootView.findViewById(R.id.rankUserLevelNum);
        rankUserIcon = rootView.findViewById(R.id.rankUserIcon);
        rankUserName = rootView.findViewById(R.id.rankUserName);
        rankUserFlowerNum = rootView.findViewById(R.id.rankUserFlowerNum);
    }

    /**
     * Only stores the item; nothing is drawn until updateView runs.
     */
    public void setUserItem(UserRankItem item) {
        currentRankItem = item;
    }

    /**
     * Does nothing while no item is set. It always uses the generic badge with a numeric rank and
     * never the top-three medals, so rank 7 shows "7".
     */
    public void updateView() {
        if (currentRankItem != null) {
            Glide.with(mContext)
                .load(currentRankItem.getUserInfo().getHeadimgurl())
                    .into(rankUserIcon);

            rankUserName.setText(currentRankItem.getUserInfo().getName());

            rankUserFlowerNum.setText(Integer.toString(currentRankItem.getFlowerNumber()));

            rankUserLevel.setBackgroundResource(R.drawable.user_rank_other);
            rankUserLevelNum.setText(Integer.toString(currentRankItem.getRankNumber()));
        }
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the row's space in the layout, unlike GONE.
     */
    public void hide() {
        rootView.setVisibility(View.INVISIBLE);
    }
}
