/*
 * Drives the live-course list: a pull-to-refresh, load-more XRecyclerView of LiveItems fetched
 * page by page from the "home" API with action "live". A refresh, or onShow when the page item
 * asks for it, requests from position 0 with load type 0, which replaces the list on success.
 * Load-more requests from mStartPos with load type 1, which appends. onLiveListSucc receives the
 * page with its load type, moves mStartPos to the list size and stops paging when a page holds
 * fewer than 10 items. A row click opens the learn room or the activity detail page, and a picture
 * click opens the intro video.
 */
package com.garvinix.cn.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.MainPageItem;
import com.garvinix.cn.R;
import com.garvinix.cn.act.clockin.his.HisVideoActivity;
import com.garvinix.cn.act.clockin.his.HisVideoInputParam;
import com.garvinix.cn.act.detail.ActDetail;
import com.garvinix.cn.act.detail.ActDetailInputParam;
import com.garvinix.cn.learnroom.LearnRoomActivity;
import com.garvinix.cn.learnroom.LearnRoomInputParam;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.BaseModule;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.OwnImageContainer;
import com.garvinix.cn.util.ParentInterface;
import com.garvinix.cn.util.Utils;
import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LiveDelegate extends BaseModule implements View.OnClickListener {
    /**
     * Host that checks login and starts activities for this list.
     */
    private ParentInterface mParent;
    /**
     * Intent built by the last row click and replayed by skipToRoom; it stays null until a row is
     * clicked.
     */
    private Intent lastIntent;

    private ArrayList<LiveItem> mLiveList = new ArrayList<LiveItem>();
    private LiveAdapter mLiveAdapter;
    private XRecyclerView mLiveListView;
    private Utils mUtils;

    /**
     * Stage codes returned by LiveItem.getStage, mapped to status badges in onBindViewHolder. Any
     * other value is shown as about to start.
     */
    private final int StageAboutStart = 0;
    private final int StageGoing      = 1;
    private final int StageFinish     = 2;

    /**
     * Offset of the next page to request. After each successful load it equals the number of items
     * shown.
     */
    private int mStartPos = 0;
    /**
     * Set when the last page came back short, so onLoadMore sends no request; only a full page of
     * 10 clears it.
     */
    private boolean mLastNoMoreDataFlag = false;

    public LiveDelegate(Context context) {
        super(context);
    }

    /**
     * Must run before any request, because requestLiveData reads mUtils.
     */
    public void onCreate(Activity context, ParentInterface parent) {
        mParent = parent;
        mUtils = Utils.getInstance();
    }

    public void initView(View view) {
        super.initView(view);

        mLiveListView = (XRecyclerView) view.findViewById(R.id.mLiveListView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLiveListView.setLayoutManager(layoutManager);

        mLiveAdapter = new LiveAdapter(mContext, mLiveList, this);

        //设置适配器
        mLiveListView.setAdapter(mLiveAdapter);
        mLiveListView.setPullRefreshEnabled(true);
        mLiveListView.setLoadingListener(new LoadingListener());

        mLiveListView.setLimitNumberToCallLoadMore(2);
        String loading = mContext.getString(R.string.loading_note);
        mLiveListView.setFootViewText(loading, "   ");
    }

    class LoadingListener implements XRecyclerView.LoadingListener {
        public void onRefresh() {
            // The offset is reset first, and the reply carries load type 0, so it replaces the
            // list rather than appending.
            mStartPos = 0;
            requestLiveData(mStartPos, 10, 0);
        }

        public void onLoadMore() {
            if(mLastNoMoreDataFlag) {
                return;
            }

            // Load type 1 marks an append. The offset is the current item count, for example 20
            // after two full pages.
            requestLiveData(mStartPos, 10, 1);
        }
    }

    /**
     * Builds the URL from the common API prefix, "home", the common params and a query string with
     * start_pos, size and action "live", then fetches it asynchronously. LiveListCallback carries
     * load_type so the success handler knows whether to replace or append.
     */
    private void requestLiveData(int start_pos, int size, int load_type) {
        String api = mUtils.getApiCommonPart() + "home" +
                mUtils.getApiCommonParams(mContext);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("start_pos", start_pos);
        params.put("size", size);
        params.put("action", "live");

        String query_str = mUtils.getQueryStr(params);
        api = api + query_str;

        NetController.getInstance().AsynGet(api, new LiveListCallback(mContext, load_type));
    }

    @Override
    public void onLiveListSucc(ArrayList<LiveItem> item_list, int load_type) {
        super.onLiveListSucc(item_list, load_type);
        LogUtils.i("onLiveListSucc " + item_list);
        // Load type 0 clears the list before adding and ends the pull-refresh indicator. Any other
        // type ends the load-more footer instead.
        if(load_type == 0) {
            mLiveList.clear();
            mLiveListView.refreshComplete();
        }else {
            mLiveListView.loadMoreComplete();
        }

        mLiveList.addAll(item_list);
        mLiveAdapter.notifyDataSetChanged();
        // The next page starts after everything now shown: 10 items shown gives start_pos 10.
        mStartPos = mLiveList.size();

        // A page smaller than the requested 10 is taken as the end. For example, 7 items sets
        // no-more and blocks further load-more until a refresh returns a full page.
        if(item_list.size() < 10) {
            mLiveListView.setNoMore(true);
            mLastNoMoreDataFlag = true;
        }else {
            mLastNoMoreDataFlag = false;
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.mActItemLayout) {
            // Both row actions need a logged-in user; if the check returns false, nothing opens.
            if(!mParent.checkAndHandleUserLogin(mContext)) {
                return;
            }

            // onBindViewHolder tags this view with its bound LiveItem.
            LiveItem liveItem = (LiveItem) view.getTag();
            // isGoToRoom chooses the learn room, opened with the room id, the activity id and a
            // live-page source marker. Otherwise the activity detail page opens, by activity id
            // only.
            if(liveItem.isGoToRoom()) {
                LearnRoomInputParam param = new LearnRoomInputParam.Builder()
                        .setRoomId(liveItem.getId())
                        .setActId(liveItem.getActId())
                        .setPageSource("page_source_live")
                        .build();
                Intent intent = LearnRoomActivity.skipLearnRoomIntent(mContext, param);
                // Kept so skipToRoom can open the same page again.
                lastIntent = intent;
                mParent.skipToActivity(intent);
            }else {
                ActDetailInputParam param = new ActDetailInputParam.Builder()
                        .setActId(liveItem.getActId())
                        .build();
                Intent intent = ActDetail.skipActDetailIntent(mContext, param);
                lastIntent = intent;
                mParent.skipToActivity(intent);
            }
        }else if(id == R.id.mActItemPicLayout) {
            LiveItem liveItem = (LiveItem) view.getTag();
            // Picture clicks act only on video items, skip the login check and do not update
            // lastIntent; they open the intro video by vod id.
            if(!liveItem.isVideo()) { return; }
            LogUtils.i("LiveDelegate onClick " + liveItem);
            HisVideoInputParam param = new HisVideoInputParam.Builder()
                    .setType(HisVideoInputParam.INTENT_VALUE_TYPE_INTRO_VIDEO)
                    .setVodId(liveItem.getVodId())
                    .build();
            Intent intent = HisVideoActivity.skipHisVideoActivityIntent(mContext, param);
            mParent.skipToActivity(intent);
        }
    }

    public void onShow(MainPageItem preview) {
        // Reloads only when the page item asks for it, using load type 0 so the list is replaced.
        if(preview.needUpdate()) {
            mStartPos = 0;
            requestLiveData(0, 10, 0);
        }
    }

    public void onHide() {
        // Hiding the list scrolls it back to the first item.
        mLiveListView.scrollToPosition(0);
    }

    public void onStart() {}
    public void onResume() {}

    /**
     * Replays the intent from the last row click; lastIntent is null if no row has been clicked
     * yet.
     */
    public void skipToRoom() {
        mParent.skipToActivity(lastIntent);
    }

    public void onPause() {}
    public void onStop() {}
    public void onDestroy() {}

    /**
     * Inner (non-static) class, so it reads the delegate's stage constants and mUtils directly.
     */
    public class LiveAdapter extends RecyclerView.Adapter<LiveAdapter.SoonViewHolder> {
        private Context mContext;//上下文
        private ArrayList<LiveItem> mDatas;//数据源
        /**
         * The delegate itself; the same listener handles both row and picture clicks, told apart
         * by view id.
         */
        private View.OnClickListener mListener;

        public LiveAdapter(Context context, ArrayList<LiveItem> datas, View.OnClickListener listener) {
            mDatas = datas;
            mContext = context;
            mListener = listener;
        }

        //创建View，被LayoutManager所用
        public SoonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_item,
                    parent, false);
            return new SoonViewHolder(view);
        }

        //重要：数据绑定
        public void onBindViewHolder(SoonViewHolder holder, final int position) {
            LiveItem data = mDatas.get(position);
            holder.mActItemTitle.setText(data.getTitle());
            holder.mActItemExtra.setText(data.getIntro());
            // Start and end arrive in milliseconds and are divided by 1000, because the formatters
            // take seconds.
            holder.mActItemStartDate.setText(getStartEndDate(data.getStartDate() / 1000, data.getEndDate() / 1000));
            holder.mActItemLayout.setTag(data);
            holder.mActItemLayout.setOnClickListener(mListener);
            holder.mActItemPicLayout.setTag(data);
            holder.mActItemPicLayout.setOnClickListener(mListener);
            ArrayList<Userinfo> userinfo_list = data.getStudentList();
            // Five fixed avatar slots. Slots past the student count are hidden, so 3 students show
            // slots 0 to 2 and hide 3 and 4. Students beyond the fifth are not shown.
            for(int i = 0; i < 5; i++) {
                if(i >= userinfo_list.size()) {
                    holder.mActUserIconArr[i].setVisibility(View.GONE);
                }else {
                    holder.mActUserIconArr[i].setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(userinfo_list.get(i).getHeadimgurl())
                            .into(holder.mActUserIconArr[i]);
                }
            }

            // INVISIBLE keeps the count's space in the layout when there are no users.
            if(data.getUserNumber() > 0) {
                holder.mActItemUser.setVisibility(View.VISIBLE);
                holder.mActItemUser.setText(data.getCurUserNumStr(mContext));
            }else {
                holder.mActItemUser.setVisibility(View.INVISIBLE);
            }

            // Badge order: free when not paid; otherwise bought; otherwise trial when the trial
            // count is above 0. If none match, the badge image is not set in this bind.
            if(data.getIsPay() == 0) {
                Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.live_type_free, null);
                holder.mActItemLiveType.setImageDrawable(drawable);
            }else if(data.getIsBuy() == 1) {
                Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.live_type_buy, null);
                holder.mActItemLiveType.setImageDrawable(drawable);
            }else if(data.getIsBuy() == 0 && data.getTryNum() > 0) {
                Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.live_type_try, null);
                holder.mActItemLiveType.setImageDrawable(drawable);
            }

            // Background and text are always set together, so a recycled holder never mixes the
            // badge of one stage with the text of another.
            switch(data.getStage()) {
                case StageAboutStart:
                    holder.mActItemStatus.setBackgroundResource(R.drawable.act_status_bg_about_start);
                    holder.mActItemStatus.setText(R.string.act_about_start);
                    break;
                case StageGoing:
                    holder.mActItemStatus.setBackgroundResource(R.drawable.act_status_bg_going);
                    holder.mActItemStatus.setText(R.string.act_going);
                    break;
                case StageFinish:
                    holder.mActItemStatus.setBackgroundResource(R.drawable.act_status_bg_finish);
                    holder.mActItemStatus.setText(R.string.act_finish);
                    break;
                default:
                    holder.mActItemStatus.setBackgroundResource(R.drawable.act_status_bg_about_start);
                    holder.mActItemStatus.setText(R.string.act_about_start);
                    break;
            }

            // Without a teacher, the name is emptied and the icon's Glide load is cleared, so a
            // recycled holder shows no other item's teacher.
            Userinfo teacher_info = data.getTeacherInfo();
            if(teacher_info != null) {
                holder.mActItemUserName.setText(teacher_info.getName());
                Glide.with(mContext).load(teacher_info.getHeadimgurl()).into(holder.mActItemUserIcon);
            }else {
                holder.mActItemUserName.setText("");
                Glide.with(mContext).clear(holder.mActItemUserIcon);
            }

            // Loads the vod cover when the URL is non-empty, or else sets a solid colour
            // background. The block below loads into the same picture view again, so its request
            // is the one that ends up shown.
            if(data.getVodCoverImgUrl() != null && !data.getVodCoverImgUrl().isEmpty()) {
                Glide.with(mContext).load(data.getVodCoverImgUrl()).into(holder.mActItemPic);
            }else {
                holder.mActItemPic.setBackgroundResource(R.color.rgb_03AF97);
            }

            // Video items show the play overlay and load the vod cover with the shared center-crop
            // options. Other items load the cover picture, or clear the view and fall back to a
            // default background.
            if(data.isVideo()) {
                holder.mActItemPlay.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(data.getVodCoverImgUrl())
                        .apply(OwnImageContainer.getInstance().getCenterCropCircleOptions(5))
                        .into(holder.mActItemPic);
            }else {
                if(data.isCoverPictureExist()) {
                    Glide.with(mContext)
                            .load(data.getCoverPicture())
                            .apply(OwnImageContainer.getInstance().getCenterCropCircleOptions(5))
                            .into(holder.mActItemPic);
                } else {
                    // Clearing the pending Glide request stops an earlier image from a recycled
                    // holder landing over the default background.
                    Glide.with(mContext).clear(holder.mActItemPic);
                    holder.mActItemPic.setBackgroundResource(R.drawable.act_intro_default);
                }

                holder.mActItemPlay.setVisibility(View.INVISIBLE);
            }

        }

        /**
         * Builds a trial label as prefix, count and suffix from string resources, for example
         * prefix + "3" + suffix.
         */
        private String getTryStr(int num) {
            String pre = mContext.getString(R.string.live_try_pre);
            String end = mContext.getString(R.string.live_try_end);
            return pre + num + end;
        }

        /**
         * Output is "<start date>  <start hour> - <end hour>". The end date is not shown, so a
         * session spanning midnight shows only the start day.
         */
        private String getStartEndDate(long start_second, long end_second) {
            String start_date_str = mUtils.getDateStrBySecond(start_second);
            String start_hour_str = mUtils.getHourStrBySecond(start_second);
            String end_hour_str = mUtils.getHourStrBySecond(end_second);
            return start_date_str + "  " + start_hour_str + " - " + end_hour_str;
        }

        public int getItemCount() {
            return mDatas.size();
        }

        public class SoonViewHolder extends RecyclerView.ViewHolder {

            public View mActItemLayout;
            public View mActItemPicLayout;

            public ImageView mActItemLiveType;
            public ImageView mActItemPic;
            public ImageView mActItemPlay;

            public TextView mActItemTitle;
            public TextView mActItemExtra;
            public TextView mActItemStartDate;
            public TextView mActItemUser;
            public TextView mActItemUserName;
            public CircleImageView mActItemUserIcon;
            public TextView mActItemStatus;
            /**
             * Filled in the constructor from mActUserIcon1 through mActUserIcon5; its length must
             * match the loop bound of 5 in onBindViewHolder.
             */
            public ImageView[] mActUserIconArr = new ImageView[5];

            public SoonViewHolder(View view) {
                super(view);
                mActItemLayout = view.findViewById(R.id.mActItemLayout);
                mActItemPicLayout = view.findViewById(R.id.mActItemPicLayout);
                mActItemLiveType = (ImageView) view.findViewById(R.id.mActItemLiveType);
                mActItemPic = (ImageView) view.findViewById(R.id.mActItemPic);
                mActItemPlay = (ImageView) view.findViewById(R.id.mActItemPlay);
                mActItemTitle = (TextView) view.findViewById(R.id.mActItemTitle);
                mActItemExtra = (TextView) view.findViewById(R.id.mActItemExtra);
                mActItemStartDate = (TextView) view.findViewById(R.id.mActItemStartDate);
                mActItemUser = (TextView) view.findViewById(R.id.mActItemUser);
                mActItemUserName = (TextView) view.findViewById(R.id.mActItemUserName);
                mActItemUserIcon = (CircleImageView) view.findViewById(R.id.mActItemUserIcon);
                mActItemStatus = (TextView) view.findViewById(R.id.mActItemStatus);
                mActUserIconArr[0] = (ImageView) view.findViewById(R.id.mActUserIcon1);
                mActUserIconArr[1] = (ImageView) view.findViewById(R.id.mActUserIcon2);
                mActUserIconArr[2] = (ImageView) view.findViewById(R.id.mActUserIcon3);
                mActUserIconArr[3] = (ImageView) view.findViewById(R.id.mActUserIcon4);
                mActUserIconArr[4] = (ImageView) view.findViewById(R.id.mActUserIcon5);
            }
        }

    }


}
