/*
 * Binds a list of ActItem to rows inflated from mine_act_item, for the profile page's activity
 * list. It reads the same list object the caller passed in, so the rows follow the caller's
 * changes once notified. The row layout and the cover layout get the ActItem as a tag and share
 * the caller's click listener, which is how clicks reach the activity. Each bind sets or resets
 * every view it touches, so a recycled holder does not show an earlier item's text, avatar or
 * cover.
 */
package com.garvinix.cn.homepage;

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

public class HomePageAdapter extends RecyclerView.Adapter<HomePageAdapter.SoonViewHolder> {
    private final int StageAboutStart = 1;  //未开始
    private final int StageGoing = 2;       //进行中
    private final int StageFinish = 3;      //已结束

    private Context mContext;
    /**
     * The caller's list, stored as given and read on every bind and count.
     */
    private ArrayList<ActItem> mDatas;
    /**
     * Listener shared by the row, cover and edit views; it tells them apart by view id.
     */
    private View.OnClickListener mListener;

    public HomePageAdapter(Context context, ArrayList<ActItem> datas, View.OnClickListener listener) {
        super();
        this.mDatas = datas;
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public SoonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建ViewHolder，返回每一项的布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_act_item, parent, false);
        return new SoonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SoonViewHolder holder, int position) {
        //将数据绑定到控件上
        ActItem actItem = mDatas.get(position);

        //标题
        String title = actItem.getTitle();
        holder.mActItemTitle.setText(title);

        String extra = actItem.getExtra();
        holder.mActItemExtra.setText(extra);

        // 开始结束日期
        holder.mActItemStartDate.setText(getStartEndDate(actItem.getStartDate(), actItem.getEndDate()));

        // onClick in the activity reads this tag back to find which item was tapped.
        holder.mActItemLayout.setTag(actItem);
        holder.mActItemLayout.setOnClickListener(mListener);

        // The edit view gets the listener but no tag, and it is hidden on every bind.
        holder.mActItemEdit.setOnClickListener(mListener);
        holder.mActItemEdit.setVisibility(View.INVISIBLE);

        //打卡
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

        // 用户数量
        if (actItem.getUserNumber() > 0) {
            holder.mActItemUser.setVisibility(View.VISIBLE);
            holder.mActItemUser.setText(actItem.getCurUserNumStr(mContext));
            holder.mActItemDivider.setVisibility(View.VISIBLE);
        } else {
            holder.mActItemUser.setVisibility(View.INVISIBLE);
            holder.mActItemDivider.setVisibility(View.INVISIBLE);
        }

        // 活动状态
        switch (actItem.getStage()) {
            case StageAboutStart:
                holder.mActItemStatus.setBackgroundResource(R.drawable.mine_act_about_start);
                break;
            case StageGoing:
                holder.mActItemStatus.setBackgroundResource(R.drawable.mine_act_doing);
                break;
            case StageFinish:
                holder.mActItemStatus.setBackgroundResource(R.drawable.mine_act_finish);
                break;
            // Any stage other than 1, 2 or 3 uses the review drawable.
            default:
                holder.mActItemStatus.setBackgroundResource(R.drawable.mine_act_review);
                break;
        }

        Userinfo userInfo = actItem.getUserInfo();
        // Without user info, the name is blanked and any Glide load into the avatar is cleared, so
        // a recycled row does not keep the previous user's picture.
        if (userInfo != null) {
            holder.mActItemUserName.setText(userInfo.getName());
            Glide.with(mContext).load(userInfo.getHeadimgurl()).into(holder.mActItemUserIcon);
        } else {
            holder.mActItemUserName.setText("");
            Glide.with(mContext).clear(holder.mActItemUserIcon);
        }

        // 封面图
        holder.mActItemPicLayout.setTag(actItem);
        holder.mActItemPicLayout.setOnClickListener(mListener);
        // Only video items load a cover image and show the play mark. For other items, a pending
        // load is cancelled, the image is cleared, and the default background is shown.
        if (actItem.isVideo()) {
            holder.mActItemPlay.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(actItem.getCoverPicture())
                    .apply(OwnImageContainer.getInstance().getCenterCropCircleOptions(5))
                    .into(holder.mActItemPic);
        }else{
            Glide.with(mContext).clear(holder.mActItemPic);
            holder.mActItemPic.setImageDrawable(null);
            holder.mActItemPic.setBackgroundResource(R.drawable.act_intro_default);
            holder.mActItemPlay.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Formats both stamps with Utils.getDateStrBySecond and joins them with " - ".
     */
    private String getStartEndDate(long sStartDate, long sEndDate) {
        return Utils.getInstance().getDateStrBySecond(sStartDate) + " - " +
                Utils.getInstance().getDateStrBySecond(sEndDate);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up every row view once when the holder is created, so binding does no view lookups.
     */
    public class SoonViewHolder extends RecyclerView.ViewHolder {
        public View mActItemLayout;
        public TextView mActItemEdit;
        public View mActItemPicLayout;
        public ImageView mActItemPic;
        public ImageView mActItemPlay;
        public TextView mActItemTitle;
        public TextView mActItemExtra;
        public TextView mActItemStartDate;
        public TextView mActItemTalkTime;
        public TextView mActItemClockInTime;
        public TextView mActItemUser;
        public ImageView mActItemDivider;
        public ImageView mActItemStatus;
        public TextView mActItemUserName;
        public CircleImageView mActItemUserIcon;

        public SoonViewHolder(View itemView) {
            super(itemView);
            //这里findviewbyid即可
            mActItemLayout = (View) itemView.findViewById(R.id.mActItemLayout);
            mActItemEdit = (TextView) itemView.findViewById(R.id.mActItemEdit);
            mActItemPicLayout = (View) itemView.findViewById(R.id.mActItemPicLayout);
            mActItemPlay = (ImageView) itemView.findViewById(R.id.mActItemPlay);
            mActItemPic = (ImageView) itemView.findViewById(R.id.mActItemPic);
            mActItemTitle = (TextView) itemView.findViewById(R.id.mActItemTitle);
            mActItemExtra = (TextView) itemView.findViewById(R.id.mActItemExtra);
            mActItemStartDate = (TextView) itemView.findViewById(R.id.mActItemStartDate);
            mActItemDivider = (ImageView) itemView.findViewById(R.id.mActItemDivider);
            mActItemTalkTime = (TextView) itemView.findViewById(R.id.mActItemTalkTime);
            mActItemClockInTime = (TextView) itemView.findViewById(R.id.mActItemClockInTime);
            mActItemUser = (TextView) itemView.findViewById(R.id.mActItemUser);
            mActItemUserName = (TextView) itemView.findViewById(R.id.mActItemUserName);
            mActItemUserIcon = (CircleImageView) itemView.findViewById(R.id.mActItemUserIcon);
            mActItemStatus=(ImageView) itemView.findViewById(R.id.mActItemStatus);
        }
    }
}
