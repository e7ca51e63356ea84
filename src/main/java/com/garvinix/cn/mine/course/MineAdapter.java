/*
 * Binds ActItem entries to mine_act_item rows. One click listener is attached to the row, the edit
 * button and the picture area. The row and picture carry the ActItem as a tag so the listener can
 * tell which item was hit. Rows are recycled, so every bind sets each view's text, visibility and
 * image in both branches; otherwise a previous item's values would remain. The item's stage picks
 * the status background.
 */
package com.garvinix.cn.mine.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;
import com.garvinix.cn.act.ActItem;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.util.OwnImageContainer;
import com.garvinix.cn.util.Utils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MineAdapter extends RecyclerView.Adapter<MineAdapter.SoonViewHolder> {

    /**
     * Stage codes compared against ActItem.getStage(). Any other value, 0 included, falls to the
     * review drawable.
     */
    private final int StageAboutStart = 1;
    private final int StageGoing = 2;
    private final int StageFinish = 3;

    /**
     * Held by reference, and getItemCount reads its size on each call.
     */
    private ArrayList<ActItem> mDatas;
    private Context mContext;
    private View.OnClickListener mListener;

    public MineAdapter(Context context, ArrayList<ActItem> data, View.OnClickListener listener) {
        mDatas = data;
        mContext = context;
        mListener = listener;
    }

    @Override
    public MineAdapter.SoonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_act_item, parent, false);
        return new MineAdapter.SoonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MineAdapter.SoonViewHolder holder, int position) {
        ActItem actItem = mDatas.get(position);
        holder.mActItemTitle.setText(actItem.getTitle());
        holder.mActItemExtra.setText(actItem.getExtra());
        holder.mActItemStartDate.setText(getStartEndDate(actItem.getStartDate(), actItem.getEndDate()));
        holder.mActItemLayout.setTag(actItem);
        holder.mActItemLayout.setOnClickListener(mListener);
        holder.mActItemEdit.setOnClickListener(mListener);
        // The edit button gets the listener but is hidden on every bind.
        holder.mActItemEdit.setVisibility(View.INVISIBLE);

        // Clock-in and talk lines use GONE when their lists are empty, so the row collapses them.
        if (actItem.getClockInItems().size() > 0) {
            holder.mActItemClockInTime.setVisibility(View.VISIBLE);
            holder.mActItemClockInTime.setText(actItem.getListPageClockInTimeStr(mContext));
        } else {
            holder.mActItemClockInTime.setVisibility(View.GONE);
        }

        if (actItem.getTalkItems().size() > 0) {
            holder.mActItemTalkTime.setVisibility(View.VISIBLE);
            holder.mActItemTalkTime.setText(actItem.getListPageTalkTimeStr(mContext));
        } else {
            holder.mActItemTalkTime.setVisibility(View.GONE);
        }

        // The user count and its divider use INVISIBLE instead, keeping their space so the layout
        // does not shift when the count is 0.
        if (actItem.getUserNumber() > 0) {
            holder.mActItemUser.setVisibility(View.VISIBLE);
            holder.mActItemUser.setText(actItem.getCurUserNumStr(mContext));
            holder.mActItemDivider.setVisibility(View.VISIBLE);
        } else {
            holder.mActItemUser.setVisibility(View.INVISIBLE);
            holder.mActItemDivider.setVisibility(View.INVISIBLE);
        }

        final int stage = actItem.getStage();
        switch (stage) {
            case StageGoing:
                holder.mActItemStatus.setBackgroundResource(R.drawable.mine_act_doing);
                break;
            case StageAboutStart:
                holder.mActItemStatus.setBackgroundResource(R.drawable.mine_act_about_start);
                break;
            case StageFinish:
                holder.mActItemStatus.setBackgroundResource(R.drawable.mine_act_finish);
                break;
            default:
                holder.mActItemStatus.setBackgroundResource(R.drawable.mine_act_review);
                break;
        }

        Userinfo userinfo = actItem.getUserInfo();
        // Name and icon are set when user info exists, and cleared otherwise.
        if (userinfo != null) {
            holder.mActItemUserName.setText(userinfo.getName());
            Glide.with(mContext).load(userinfo.getHeadimgurl()).into(holder.mActItemUserIcon);
        } else {
            holder.mActItemUserName.setText("");
            // clear cancels any pending load for this recycled view, so an earlier item's avatar
            // cannot arrive after the reset.
            Glide.with(mContext).clear(holder.mActItemUserIcon);
            holder.mActItemUserIcon.setImageDrawable(null);
        }

        holder.mActItemPicLayout.setTag(actItem);
        holder.mActItemPicLayout.setOnClickListener(mListener);

        boolean isVideo = actItem.isVideo();
        if (isVideo) {
            holder.mActItemPlay.setVisibility(View.VISIBLE);
            // Video items show the play icon and a center-cropped cover, with 5 passed as the
            // option's argument.
            Glide.with(mContext).
                    load(actItem.getCoverPicture()).
                    apply(OwnImageContainer.getInstance().
                            getCenterCropCircleOptions(5)).into(holder.mActItemPic);
        } else {
            // The pending cover load is cleared first for the same recycling reason, then the
            // default background is shown.
            Glide.with(mContext).clear(holder.mActItemPic);
            holder.mActItemPic.setImageDrawable(null);
            holder.mActItemPic.setBackgroundResource(R.drawable.act_intro_default);
            holder.mActItemPlay.setVisibility(View.INVISIBLE);
        }


    }

    private String getStartEndDate(long startTime, long endTime) {
        // Both values are treated as seconds and joined as "start - end".
        return Utils.getInstance().getDateStrBySecond(startTime) + " - " + Utils.getInstance().getDateStrBySecond(endTime);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up each child view once when the row is created, so binding does no searches.
     */
    public class SoonViewHolder extends RecyclerView.ViewHolder {

        public View mActItemLayout;
        public ImageView mActItemStatus;
        public TextView mActItemEdit;
        public ImageView mActItemPlay, mActItemPic;
        public TextView mActItemTitle;
        public TextView mActItemExtra;
        public TextView mActItemStartDate;
        public TextView mActItemUser;
        public TextView mActItemClockInTime, mActItemTalkTime;
        public CircleImageView mActItemUserIcon;
        public TextView mActItemUserName;
        public View mActItemPicLayout;
        public ImageView mActItemDivider;

        public SoonViewHolder(View itemView) {
            super(itemView);

            mActItemLayout = itemView.findViewById(R.id.mActItemLayout);
            mActItemEdit = itemView.findViewById(R.id.mActItemEdit);
            mActItemPicLayout = itemView.findViewById(R.id.mActItemPicLayout);
            mActItemPlay = itemView.findViewById(R.id.mActItemPlay);
            mActItemPic = itemView.findViewById(R.id.mActItemPic);
            mActItemTitle = itemView.findViewById(R.id.mActItemTitle);
            mActItemExtra = itemView.findViewById(R.id.mActItemExtra);
            mActItemStartDate = itemView.findViewById(R.id.mActItemStartDate);
            mActItemDivider = itemView.findViewById(R.id.mActItemDivider);
            mActItemTalkTime = itemView.findViewById(R.id.mActItemTalkTime);
            mActItemClockInTime = itemView.findViewById(R.id.mActItemClockInTime);
            mActItemUser = itemView.findViewById(R.id.mActItemUser);
            mActItemUserName = itemView.findViewById(R.id.mActItemUserName);
            mActItemUserIcon = itemView.findViewById(R.id.mActItemUserIcon);
            mActItemStatus = itemView.findViewById(R.id.mActItemStatus);

        }

    }
}
