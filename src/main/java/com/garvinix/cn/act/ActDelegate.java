/*
 * Shows a paged, pull-to-refresh list of activities and opens the matching screen when a row is
 * tapped. requestActivities builds a GET query with start_pos set to startPos and a page size of
 * 10. It hands the query to NetController with an ActListCallback that carries addDataFlag: 0
 * replaces the list and 1 appends to it. onActivityRequestSucc takes the parsed page, replaces or
 * extends mActList (which the adapter shares by reference), and moves startPos to the new list
 * size. A page shorter than 10 sets mLastNoMoreDataFlag, which stops later requests until
 * onRefresh or onShow clears it, and row taps come back to onClick through the adapter's listener.
 */
package com.garvinix.cn.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.MainPageItem;
import com.garvinix.cn.R;
import com.garvinix.cn.act.clockin.his.HisVideoActivity;
import com.garvinix.cn.act.clockin.his.HisVideoInputParam;
import com.garvinix.cn.act.detail.ActDetail;
import com.garvinix.cn.act.detail.ActDetailInputParam;
import com.garvinix.cn.login.LoginActivity;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.BaseModule;
import com.garvinix.cn.util.GlobalStatus;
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

public class ActDelegate extends BaseModule implements View.OnClickListener {
    private ActAdapter mActAdapter;
    private ArrayList<ActItem> mActList;
    private XRecyclerView mActListView;
    /**
     * StateAll and StageAll are sent as the state and stage query values of every list request.
     */
    private final int StateAll = 99;
    private final int StageAll = 99;
    /**
     * These three values are matched against ActItem.getStage() in onBindViewHolder to pick a
     * row's status badge.
     */
    private final int StageAboutStart = 1;
    private final int StageGoing = 2;
    private final int StageFinish = 3;
    /**
     * Offset of the next page: reset to 0 on refresh or onShow, and set to mActList.size() after
     * each successful page and on resume, so a load-more continues after the rows already held.
     */
    private int startPos = 0;
    public static final String ClassName = ActDelegate.class.getName();
    /**
     * Set once a page comes back short. It blocks further requests until a refresh clears it.
     */
    private boolean mLastNoMoreDataFlag = false;
    /**
     * Host used to start other activities from onClick; it is set in onCreate, so onClick depends
     * on onCreate having run.
     */
    private ParentInterface mParent;

    /**
     * Bridges the list view's gestures to requestActivities: refresh restarts from offset 0 with
     * flag 0, and load-more continues from startPos with flag 1.
     */
    class LoadingListener implements XRecyclerView.LoadingListener {
        @Override
        public void onRefresh() {
            // Cleared before the request, because requestActivities returns early while it is set;
            // otherwise a list that once came back short could never be reloaded.
            mLastNoMoreDataFlag = false;
            startPos = 0;
            requestActivities(0);
        }
        @Override
        public void onLoadMore() {
            LogUtils.i("onLoadMore");
            requestActivities(1);
        }
    }

    public ActDelegate(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Activity act, ParentInterface parent) {
        // The adapter gets this same list object, so the later clear and addAll calls change what
        // it shows without handing it a new list.
        mActList = new ArrayList<>();
        mParent = parent;

        mActAdapter = new ActAdapter(act, mActList, this);
    }

    @Override
    public void onStart() {
        
    }

    @Override
    public void onStop() {

    }

    @Override
    public void initView(View basePage) {
        super.initView(basePage);
        // The adapter must exist before initView, so onCreate has to run first; the adapter is set
        // here.
        mActListView = (XRecyclerView) basePage.findViewById(R.id.mActListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mActListView.setAdapter(mActAdapter);
        mActListView.setLayoutManager(layoutManager);
        mActListView.setPullRefreshEnabled(true);
        // Both pull refresh and load more report to LoadingListener.
        mActListView.setLoadingListener(new LoadingListener());
        mActListView.setLoadingMoreEnabled(true);
        mActListView.setLimitNumberToCallLoadMore(3);
        mActListView.setFootViewText(mContext.getString(R.string.loading_note), "  ");
    }

    @Override
    public void onPause() {
        
    }

    @Override
    public void onHide() {
        
    }

    @Override
    public void onShow(MainPageItem item) {
        // Fetch only when the page item asks for it. The offset is reset only then.
        if(item.needUpdate()) {
            mLastNoMoreDataFlag = false;
            startPos = 0;
            requestActivities(0);
        }
    }

    @Override
    public void onResume() {
        // Re-syncs the offset with the rows held, so a load-more after coming back continues from
        // the last row shown.
        startPos = mActList.size();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Applies one page. Flag 0 clears the old rows and ends the refresh header; any other value
     * keeps the rows and ends the load-more footer. Example with 23 rows available: pages of 10,
     * 10 and 3 move startPos to 10, 20 and 23, and the third page, being under 10, sets the
     * no-more state.
     */
    public void onActivityRequestSucc(ArrayList<ActItem> actList, int addDataFlag) {
        if(addDataFlag == 0) {
            mActList.clear();
            mActListView.refreshComplete();
        }
        else {
            mActListView.loadMoreComplete();
        }

        mActList.addAll(actList);
        // A full rebind covers both the replace and the append case.
        mActAdapter.notifyDataSetChanged();

        startPos = mActList.size();
        LogUtils.i("onActivityRequestSucc");
        // The 10 here matches the size parameter in requestActivities, and the two must change
        // together. An empty page also counts as short.
        if(actList.size() < 10) {
            mLastNoMoreDataFlag = true;
            mActListView.setNoMore(true);
        }
        else {
            mLastNoMoreDataFlag = false;
        }
    }

    /**
     * Builds the URL from the common API part, the activity path, the common params and then the
     * list query. The call is asynchronous, and the result arrives through ActListCallback, not
     * through this method.
     */
    private void requestActivities(int addDataFlag) {
        // No request is sent after a short page; only a refresh clears this flag.
        if(mLastNoMoreDataFlag) {
            // Ends any running refresh so the pull header does not stay open when nothing is
            // fetched.
            mActListView.refreshComplete();
            return;
        }

        LogUtils.i("requestActivities startPos = " + startPos);

        Utils instance = Utils.getInstance();
        String actUrl = instance.getApiCommonPart() + "activity" + instance.getApiCommonParams(mContext);
        Map<String, Object> actParams = new HashMap<>();
        actParams.put("action", "list");
        actParams.put("state", StateAll);
        actParams.put("stage", StageAll);
        actParams.put("start_pos", startPos);
        actParams.put("size", 10);
        String actUrlWithQuery = actUrl + instance.getQueryStr(actParams);

        // addDataFlag travels inside the callback so that the response knows whether to replace or
        // append.
        NetController.getInstance().AsynGet(actUrlWithQuery, new ActListCallback(mContext, addDataFlag));
    }

    /**
     * Binds ActItem rows to act_item views and reads mDatas directly, so it shows whatever the
     * delegate had put into mActList at the last notifyDataSetChanged.
     */
    public class ActAdapter extends RecyclerView.Adapter<ActAdapter.SoonViewHolder> {

        private ArrayList<ActItem> mDatas;
        private Context mContext;
        private View.OnClickListener mListener;

        public ActAdapter(Context ctx, ArrayList<ActItem> data, View.OnClickListener listener) {
            mDatas = data;
            mContext = ctx;
            mListener = listener;
        }

        @Override
        public SoonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            return new SoonViewHolder(inflater.inflate(R.layout.act_item, parent, false));
        }

        @Override
        public void onBindViewHolder(SoonViewHolder holder, int position) {
            ActItem actItem = mDatas.get(position);
            holder.mActItemTitle.setText(actItem.getTitle());
            holder.mActItemExtra.setText(actItem.getExtra());
            holder.mActItemStartDate.setText(getStartEndDate(actItem.getStartDate(), actItem.getEndDate()));

            // Each click target gets its own tag: the row carries the id as a boxed Long, and the
            // picture area carries the whole ActItem. onClick casts each tag back by view id, so
            // these types must stay in step with it.
            holder.mActItemLayout.setTag(actItem.getId());
            holder.mActItemPicLayout.setTag(actItem);

            // Both click targets report to ActDelegate.onClick.
            holder.mActItemLayout.setOnClickListener(mListener);
            holder.mActItemPicLayout.setOnClickListener(mListener);

            // Holders are recycled, so each optional line sets its visibility in both branches; a
            // line left VISIBLE from an earlier row would otherwise show stale text.
            if(actItem.getClockInItems().size() > 0) {
                holder.mActItemClockInTime.setVisibility(View.VISIBLE);
                holder.mActItemClockInTime.setText(actItem.getListPageClockInTimeStr(mContext));
            }
            else {
                holder.mActItemClockInTime.setVisibility(View.GONE);
            }

            if(actItem.getTalkItems().size() > 0) {
                holder.mActItemTalkTime.setVisibility(View.VISIBLE);
                holder.mActItemTalkTime.setText(actItem.getListPageTalkTimeStr(mContext));
            }
            else {
                holder.mActItemTalkTime.setVisibility(View.GONE);
            }

            if(actItem.getUserNumber() > 0) {
                holder.mActItemUser.setVisibility(View.VISIBLE);
                holder.mActItemUser.setText(actItem.getCurUserNumStr(mContext));
                holder.mActItemDivider.setVisibility(View.VISIBLE);
            }
            else {
                // INVISIBLE, unlike GONE, keeps the space of the user count and its divider in the
                // layout.
                holder.mActItemUser.setVisibility(View.INVISIBLE);
                holder.mActItemDivider.setVisibility(View.INVISIBLE);
            }

            // Stages 2 and 3 have their own badges. Stage 1 and any other value show the
            // about-to-start badge, including a stage that Gson left at 0 because the key was
            // absent.
            switch (actItem.getStage()) {

                case StageGoing:
                    holder.mActItemStatus.setBackgroundResource(R.drawable.act_status_bg_going);
                    holder.mActItemStatus.setText(R.string.act_going);
                    break;
                case StageFinish:
                    holder.mActItemStatus.setBackgroundResource(R.drawable.act_status_bg_finish);
                    holder.mActItemStatus.setText(R.string.act_finish);
                    break;
                case StageAboutStart:
                default:
                    holder.mActItemStatus.setBackgroundResource(R.drawable.act_status_bg_about_start);
                    holder.mActItemStatus.setText(R.string.act_about_start);
                    break;
            }

            Userinfo userinfo = actItem.getUserInfo();
            // Without a sponsor, the pending Glide load is cleared and the image removed, so a
            // recycled holder does not keep the previous row's avatar.
            if(userinfo != null) {
                holder.mActItemUserName.setText(userinfo.getName());
                Glide.with(mContext).load(userinfo.getHeadimgurl()).into(holder.mActItemUserIcon);
            }
            else {
                holder.mActItemUserName.setText("");
                Glide.with(mContext).clear(holder.mActItemUserIcon);
                holder.mActItemUserIcon.setImageDrawable(null);
            }

            // Video rows show the play icon and load the cover with OwnImageContainer's options.
            // Other rows clear any pending load and fall back to the default intro background.
            if(actItem.isVideo()) {
                holder.mActItemPlay.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(actItem.getCoverPicture()).apply(OwnImageContainer.getInstance().getCenterCropCircleOptions(5)).into(holder.mActItemPic);
            }
            else {
                holder.mActItemPlay.setVisibility(View.INVISIBLE);
                Glide.with(mContext).clear(holder.mActItemPic);
                holder.mActItemPic.setImageDrawable(null);
                holder.mActItemPic.setBackgroundResource(R.drawable.act_intro_default);
            }
        }

        /**
         * Both dates are in seconds, as ActItem carries them (see MineAdapter, HomePageAdapter).
         */
        private String getStartEndDate (long start, long end) {
            return Utils.getInstance().getDateStrBySecond(start) + " - " + Utils.getInstance().getDateStrBySecond(end);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * Looks up the row's views once per inflated layout, so binding does no findViewById
         * calls.
         */
        public class SoonViewHolder extends RecyclerView.ViewHolder {
            public View mActItemLayout;
            public View mActItemPicLayout;
            public ImageView mActItemPic;
            public ImageView mActItemPlay;
            public TextView mActItemTitle;
            public TextView mActItemExtra;
            public TextView mActItemStartDate;
            public ImageView mActItemDivider;
            public TextView mActItemTalkTime;
            public TextView mActItemClockInTime;

            public TextView mActItemUser;
            public TextView mActItemUserName;
            public CircleImageView mActItemUserIcon;
            public TextView mActItemStatus;

            public SoonViewHolder(View item) {
                super(item);
                mActItemLayout = item.findViewById(R.id.mActItemLayout);
                mActItemPicLayout = item.findViewById(R.id.mActItemPicLayout);
                mActItemPic = (ImageView) item.findViewById(R.id.mActItemPic);
                mActItemPlay = (ImageView) item.findViewById(R.id.mActItemPlay);
                mActItemTitle = (TextView) item.findViewById(R.id.mActItemTitle);
                mActItemExtra = (TextView) item.findViewById(R.id.mActItemExtra);
                mActItemStartDate = (TextView) item.findViewById(R.id.mActItemStartDate);
                mActItemDivider = (ImageView) item.findViewById(R.id.mActItemDivider);
                mActItemTalkTime = (TextView) item.findViewById(R.id.mActItemTalkTime);
                mActItemClockInTime = (TextView) item.findViewById(R.id.mActItemClockInTime);

                mActItemUser = (TextView) item.findViewById(R.id.mActItemUser);
                mActItemUserName = (TextView) item.findViewById(R.id.mActItemUserName);
                mActItemUserIcon = (CircleImageView) item.findViewById(R.id.mActItemUserIcon);
                mActItemStatus = (TextView) item.findViewById(R.id.mActItemStatus);
            }
        }
    }

    /**
     * Dispatches on the clicked view's id. A picture tap on a video item opens the intro video by
     * vod id with no login check. Any other tap needs login; when logged out, it shows a note and
     * opens LoginActivity instead of the detail page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mActItemPicLayout:
                ActItem actItem = (ActItem)v.getTag();
                boolean isVideo = actItem.isVideo();
                if(isVideo) {
                    HisVideoInputParam input = new HisVideoInputParam.Builder()
                            .setType(HisVideoInputParam.INTENT_VALUE_TYPE_INTRO_VIDEO)
                            .setVodId(actItem.getVodId())
                            .build();
                    LogUtils.i("ActDelegate onClick item = " + actItem + " hisInput = " + input);
                    Intent hisVideoActivityIntent = HisVideoActivity.skipHisVideoActivityIntent(mContext, input);
                    mParent.skipToActivity(hisVideoActivityIntent);
                }
                else {
                    // The break leaves the switch, so the detail page is not opened while logged
                    // out.
                    if (!GlobalStatus.mLoginStatus) {
                        Toast.makeText(mContext, R.string.home_unlogin_note, Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent();
                        intent.setClass(mContext, LoginActivity.class);
                        mParent.skipToActivity(intent);
                        break;
                    }

                    long actId = actItem.getId();
                    ActDetailInputParam input = new ActDetailInputParam.Builder()
                            .setActId(actId)
                            .build();

                    Intent act = ActDetail.skipActDetailIntent(mContext, input);
                    mParent.skipToActivity(act);
                }
                break;
            case R.id.mActItemLayout:
                if (!GlobalStatus.mLoginStatus) {
                    Toast.makeText(mContext, R.string.home_unlogin_note, Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginActivity.class);
                    mParent.skipToActivity(intent);
                    break;
                }

                // The tag is the boxed Long set in onBindViewHolder, and the cast unboxes it.
                long actId = (long)v.getTag();
                ActDetailInputParam input = new ActDetailInputParam.Builder()
                        .setActId(actId)
                        .build();

                Intent act = ActDetail.skipActDetailIntent(mContext, input);
                mParent.skipToActivity(act);
                break;
        }
    }
}
