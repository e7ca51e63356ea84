/*
 * Binds FollowItems to follow_item rows. Each row shows the user's name and avatar, plus a follow
 * button whose text and look depend on the item's state (0 to 3). It holds the activity's own
 * list, so it only shows changes after a notify call. It tags the row, name and button with the
 * item and gives each the same click listener.
 */
package com.garvinix.cn.follow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.SoonViewHolder> {

    private Context mContext;
    /**
     * The same list object the caller passed in. getItemCount and binding read it directly.
     */
    private ArrayList<FollowItem> mDatas;
    /**
     * One listener is shared by every clickable view in every row; v.getTag() tells it which item
     * was clicked.
     */
    private View.OnClickListener mListener;

    public class SoonViewHolder extends RecyclerView.ViewHolder {
        public View mFollowUserLayout;
        public TextView mFollowUserState;
        public CircleImageView mFollowUserItemIcon;
        public TextView mSearchUserName;

        public SoonViewHolder(View itemView) {
            super(itemView);
            mFollowUserLayout = (View) itemView.findViewById(R.id.mFollowLayout);
            mFollowUserState = (TextView) itemView.findViewById(R.id.mFollowUserState);
            mFollowUserItemIcon = (CircleImageView) itemView
                    .findViewById(R.id.mFollowUserItemIcon);
            mSearchUserName = (TextView) itemView.findViewById(R.id.mSearchUserName);
        }
    }

    public FollowAdapter(Context context, ArrayList<FollowItem> list, View.OnClickListener l) {
        mDatas = list;
        mContext = context;
        mListener = l;
    }

    @Override
    public SoonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.follow_item, parent, false);
        return new FollowAdapter.SoonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SoonViewHolder holder, int position) {
        FollowItem item = mDatas.get(position);
        holder.mSearchUserName.setText(item.getUserInf().getName());
        // Glide loads the avatar URL asynchronously. A recycled row gets a fresh load into the
        // same image view.
        Glide.with(mContext).load(item.getUserInf().getHeadimgurl())
                .into(holder.mFollowUserItemIcon);
        // The tag is reset on every bind, so a recycled view never points at its previous item.
        holder.mFollowUserLayout.setTag(item);
        holder.mFollowUserLayout.setOnClickListener(mListener);
        holder.mSearchUserName.setTag(item);
        holder.mSearchUserName.setOnClickListener(mListener);

        holder.mFollowUserState.setTag(item);
        holder.mFollowUserState.setOnClickListener(mListener);
        // States 0, 1 and 3 share the "followed" background with dark text. Only state 2 uses the
        // "follow" background with white text.
        switch (item.getState()) {
            // not followed
            case 0:
                holder.mFollowUserState.setText(R.string.follow);
                holder.mFollowUserState.setBackgroundResource(R.drawable.home_search_user_item_followed);
                holder.mFollowUserState.setTextColor(mContext.getColor(R.color.rgb_333333));
                break;
            // followed
            case 1:
                holder.mFollowUserState.setText(R.string.followed);
                holder.mFollowUserState.setBackgroundResource(R.drawable.home_search_user_item_followed);
                holder.mFollowUserState.setTextColor(mContext.getColor(R.color.rgb_333333));
                break;
            // follow back
            case 2:
                holder.mFollowUserState.setText(R.string.follow_back);
                holder.mFollowUserState.setBackgroundResource(R.drawable.home_search_user_item_follow);
                holder.mFollowUserState.setTextColor(mContext.getColor(R.color.rgb_FFFFFF));
                break;
            // followed fan
            case 3:
                holder.mFollowUserState.setText(R.string.followed_fan);
                holder.mFollowUserState.setBackgroundResource(R.drawable.home_search_user_item_followed);
                holder.mFollowUserState.setTextColor(mContext.getColor(R.color.rgb_333333));
                break;
            // Any other state changes none of the button's text, background or colour, so it keeps
            // what the view last showed.
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
