/*
 * RecyclerView adapter that shows one card per voted user: an avatar loaded with Glide, a name, a
 * flower button and a vote count. The adapter itself is the click listener for every flower
 * button. A tap reads the bound VoteItem back from the view's tag and hands its uid to the
 * UserVoteListener. It holds the caller's list rather than a copy, so VoteController changes
 * counts in place and calls notifyDataSetChanged to redraw them.
 */
package com.garvinix.cn.learnroom.discuss.vote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;
import com.garvinix.cn.util.LogUtils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * A single listener instance serves all rows; the row is found from the clicked view's tag, not
 * from a captured position.
 */
public class VoteAdapter extends RecyclerView.Adapter<VoteAdapter.ClassViewHolder> implements View.OnClickListener{

    private ArrayList<VoteItem> mDatas;
    private Context mContext;

    /**
     * Receives the uid on each flower tap; in this package it is VoteController, which counts the
     * tap as one self vote.
     */
    private UserVoteListener voteListener;

    public VoteAdapter(Context context, ArrayList<VoteItem> datas, UserVoteListener listener) {

        this.mDatas = datas;
        this.mContext = context;

        this.voteListener = listener;
    }

    @Override
    public VoteAdapter.ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.learnroom_vote_item, parent, false);

        return new VoteAdapter.ClassViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VoteAdapter.ClassViewHolder holder, int position) {

        final VoteItem data = mDatas.get(position);

        // A null userinfo would fail here, so every item in the list must carry one.
        Glide.with(mContext).load(data.getUserinfo().getHeadimgurl()).into(holder.mVoteUserIcon);

        holder.mVoteUserName.setText(data.getUserinfo().getName());

        //这里非常重要，以给每个viewholder接口对象赋值，保存item的数据引用；
        holder.mVoteFlower.setTag(data);

        // Rebinding a recycled holder overwrites both the tag and the listener, so a tap always
        // resolves to the item currently shown.
        holder.mVoteFlower.setOnClickListener(this);

        holder.mVoteFlowerNum.setText(Long.toString(data.getVoteNum()));

    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void onClick(View v) {
        // Only the flower button has this listener; the id check guards against other views.
        if (v.getId() == R.id.mVoteFlower){
            LogUtils.i("VoteAdapter onClick mVoteUserIcon");
            // The tag was set to the row's VoteItem in onBindViewHolder; without it this cast
            // yields null and the next line throws.
            VoteItem item = (VoteItem)v.getTag();
            voteListener.onUserVote(item.getUserinfo().getUid());
        }
    }

    /**
     * Looks up the four child views once per inflated row so binding does not search the layout
     * again.
     */
    public static class ClassViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView mVoteUserIcon;
        public TextView mVoteUserName;
        public View mVoteFlower;
        public TextView mVoteFlowerNum;


        public ClassViewHolder(View view){

            super(view);

            mVoteUserIcon = (CircleImageView) view.findViewById(R.id.mVoteUserIcon);
            mVoteUserName = (TextView)view.findViewById(R.id.mVoteUserName);
            mVoteFlower = (View)view.findViewById(R.id.mVoteFlower);
            mVoteFlowerNum = (TextView)view.findViewById(R.id.mVoteFlowerNum);
        }

    }


}
