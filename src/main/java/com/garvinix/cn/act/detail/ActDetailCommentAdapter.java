/*
 * Shows comments with the user's name and avatar, the text, a relative time, and praise, pin and
 * delete buttons. All three buttons share one click listener and carry the comment as their tag,
 * so the listener tells them apart by view and gets the comment from getTag(). The praise icon,
 * pin icon and delete visibility come from the comment's flags and from the owner flag set through
 * setCurrentUserIsOwner. Each is set in both branches, so a recycled row never keeps another
 * comment's state.
 */
package com.garvinix.cn.act.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.util.Utils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ActDetailCommentAdapter extends RecyclerView.Adapter<ActDetailCommentAdapter.SoonViewHolder> {

    private ArrayList<ActDetailCommentItem> mDatas;
    private Context mContext;
    private View.OnClickListener mListener;
    /**
     * False until setCurrentUserIsOwner is called; it is read only while binding.
     */
    private boolean mIsCurrentUserIsOwner;

    public ActDetailCommentAdapter(Context context, ArrayList<ActDetailCommentItem> datas,
                                   View.OnClickListener listener) {
        mDatas = datas;
        mContext = context;
        mListener = listener;
    }

    @Override
    public SoonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.act_detail_comment_item, parent, false);
        return new SoonViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SoonViewHolder holder, int position) {

        ActDetailCommentItem comment = mDatas.get(position);
        Utils.getInstance();
        holder.mActDetailCommentContent.setText(comment.getContent());
        // The relative time is computed against the clock at bind time, so the text changes only
        // when the row is bound again.
        holder.mActDetailCommentTime.setText(comment.getDisplayTime());
        // All three tags are reset on every bind, so a recycled row's buttons point at the comment
        // it now shows.
        holder.mActDetailCommentTop.setTag(comment);
        holder.mActDetailCommentPraise.setTag(comment);
        holder.mActDetailCommentDelete.setTag(comment);


        holder.mActDetailCommentTop.setOnClickListener(mListener);
        holder.mActDetailCommentPraise.setOnClickListener(mListener);
        holder.mActDetailCommentDelete.setOnClickListener(mListener);

        Userinfo userInfo = comment.getUserInfo();
        // Without user info, name and avatar are cleared on this bind.
        if (userInfo != null) {
            holder.mActDetailCommentUserName.setText(userInfo.getName());
            Glide.with(mContext).load(userInfo.getHeadimgurl()).into(holder.mActDetailCommentUserIcon);
        } else {
            holder.mActDetailCommentUserName.setText("");
            // Clearing the Glide target first cancels any load still pending for a recycled row,
            // so a late image cannot land after the avatar is emptied.
            Glide.with(mContext).clear(holder.mActDetailCommentUserIcon);
            holder.mActDetailCommentUserIcon.setImageDrawable(null);
        }

        // The praise icon shows as pressed only when is_star equals 1.
        if (comment.isCurrentUserStared()) {
            holder.mActDetailCommentPraise.setBackgroundResource(R.drawable.home_praise_pressed);
        } else {
            holder.mActDetailCommentPraise.setBackgroundResource(R.drawable.home_comment_praise_default);
        }
        // Comment authors and owners of the act see the delete button; GONE also removes its space
        // for everyone else.
        if (comment.isCurrentUserSend() || mIsCurrentUserIsOwner) {
            holder.mActDetailCommentDelete.setVisibility(View.VISIBLE);
        } else {
            holder.mActDetailCommentDelete.setVisibility(View.GONE);
        }

        // A pinned comment shows the cancel-pin icon and an unpinned one shows the pin icon.
        if (comment.isTop()) {
            holder.mActDetailCommentTop.setBackgroundResource(R.drawable.act_detail_comment_cancel_top);
        } else {
            holder.mActDetailCommentTop.setBackgroundResource(R.drawable.act_detail_comment_top);
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Only rows bound after this call use the new value, so the caller must notify the adapter for
     * rows already on screen to update.
     */
    public void setCurrentUserIsOwner(boolean isOwner) {
        mIsCurrentUserIsOwner = isOwner;
    }

    /**
     * This is an inner (non-static) class, so each holder keeps a reference to its adapter.
     */
    public class SoonViewHolder extends RecyclerView.ViewHolder {
        public View mActDetailCommentLayout;

        public CircleImageView mActDetailCommentUserIcon;

        public ImageView mActDetailCommentPraise;
        public ImageView mActDetailCommentTop;
        public ImageView mActDetailCommentDelete;

        public TextView mActDetailCommentUserName;
        public TextView mActDetailCommentContent;
        public TextView mActDetailCommentTime;

        public SoonViewHolder(View v) {
            super(v);

            mActDetailCommentLayout = v.findViewById(R.id.mActDetailCommentLayout);
            mActDetailCommentUserIcon = (CircleImageView) v.findViewById(R.id.mActDetailCommentUserIcon);
            mActDetailCommentPraise = (ImageView) v.findViewById(R.id.mActDetailCommentPraise);
            mActDetailCommentTop = (ImageView) v.findViewById(R.id.mActDetailCommentTop);
            mActDetailCommentDelete = (ImageView) v.findViewById(R.id.mActDetailCommentDelete);
            mActDetailCommentUserName = (TextView) v.findViewById(R.id.mActDetailCommentUserName);
            mActDetailCommentContent = (TextView) v.findViewById(R.id.mActDetailCommentContent);
            mActDetailCommentTime = (TextView) v.findViewById(R.id.mActDetailCommentTime);


        }
    }


}
