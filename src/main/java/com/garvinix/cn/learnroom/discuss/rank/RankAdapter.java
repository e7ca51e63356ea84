/*
 * Binds a list of UserRankItem entries to RecyclerView rows of the learnroom_user_rank_item
 * layout, one row per entry. The adapter reads the list it was given and does not copy it, so a
 * caller that changes that list must notify the adapter to refresh the rows. The first three
 * positions get their own badge drawables with no number. Every later row shows the generic badge
 * with the item's rank number. Glide loads each avatar from the user's head image URL.
 */
package com.garvinix.cn.learnroom.discuss.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class RankAdapter extends RecyclerView.Adapter<RankAdapter.ClassViewHolder> {

    private ArrayList<UserRankItem> mDatas;
    private Context mContext;

    /**
     * Looks up the five row views once per inflated row, so binding never repeats findViewById.
     */
    public static class ClassViewHolder extends RecyclerView.ViewHolder {
        public ImageView rankUserLevel;
        public TextView rankUserLevelNum;
        public CircleImageView rankUserIcon;
        public TextView rankUserName;
        public TextView rankUserFlowerNum;

        public ClassViewHolder(View view) {
            super(view);
            rankUserLevel = view.findViewById(R.id.rankUserLevel);
            rankUserLevelNum = view.findViewById(R.id.rankUserLevelNum);
            rankUserIcon = view.findViewById(R.id.rankUserIcon);
            rankUserName = view.findViewById(R.id.rankUserName);
            rankUserFlowerNum = view.findViewById(R.id.rankUserFlowerNum);
        }
    }

    /**
     * Keeps a reference to the caller's list, not a copy, so getItemCount and binding both read it
     * live.
     */
    public RankAdapter(Context context, ArrayList<UserRankItem> datas) {
        mDatas = datas;
        mContext = context;
    }

    /**
     * RecyclerView passes the view type as the second argument, which is ignored here because
     * every row uses the same layout. Inflating with attachToRoot false lets the parent supply
     * layout params while RecyclerView attaches the row itself.
     */
    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.learnroom_user_rank_item, parent, false);
        return new ClassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClassViewHolder holder, int position) {
        UserRankItem rankItem = mDatas.get(position);
        // 绑定数据
        switch (position) {
            // The badge is chosen by list position, not by rank number. Positions 0 to 2 use the
            // three medal drawables and clear the number text, which matters because a recycled
            // row may still hold a number from an earlier default-case bind.
            case 0:
                holder.rankUserLevel.setBackgroundResource(R.drawable.user_rank_one);
                holder.rankUserLevelNum.setText("");
                break;
            case 1:
                holder.rankUserLevel.setBackgroundResource(R.drawable.user_rank_two);
                holder.rankUserLevelNum.setText("");
                break;
            case 2:
                holder.rankUserLevel.setBackgroundResource(R.drawable.user_rank_three);
                holder.rankUserLevelNum.setText("");
                break;
            // For example, an item at position 5 whose rank is 6 shows the generic badge with "6",
            // because the text comes from getRankNumber and not from the position.
            default:
                holder.rankUserLevel.setBackgroundResource(R.drawable.user_rank_other);
                holder.rankUserLevelNum.setText(Integer.toString(rankItem.getRankNumber()));
        }

        // Glide.with ties the avatar load to mContext, and getUserInfo must be non-null at this
        // point.
        Glide.with(mContext)
                .load(rankItem.getUserInfo().getHeadimgurl())
                .into(holder.rankUserIcon);
        holder.rankUserName.setText(rankItem.getUserInfo().getName());
        holder.rankUserFlowerNum.setText(Integer.toString(rankItem.getFlowerNumber()));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
