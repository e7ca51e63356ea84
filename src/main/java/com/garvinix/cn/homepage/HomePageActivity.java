/*
 * Shows one user's profile page: a header with name, sex, avatar, level, follow and fan counts and
 * a follow button, above a paged list of that user's activities. onCreate reads the uid from the
 * intent, registers a new HomePageMessageDispatcher on EventBus, and requests the first page. The
 * dispatcher routes HomePageMessageEvent events to the HomePageNetInterface methods here on the
 * main thread, and those methods update the list or the header. The header is drawn only once both
 * the user info and the follow/fan info are set. A follow click sends a request from a background
 * thread, and the result event updates the follow state and fan count locally.
 */
package com.garvinix.cn.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aliyun.common.utils.ThreadUtils;
import com.garvinix.cn.R;
import com.garvinix.cn.act.ActItem;
import com.garvinix.cn.act.clockin.his.HisVideoActivity;
import com.garvinix.cn.act.clockin.his.HisVideoInputParam;
import com.garvinix.cn.act.detail.ActDetail;
import com.garvinix.cn.act.detail.ActDetailInputParam;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.mainpart.search.HomeSearchFocusCallback;
import com.garvinix.cn.mainpart.search.HomeSearchFocusCancelCallback;
import com.garvinix.cn.mine.MineFollowFanInfo;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.statics.StaticsController;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HomePageActivity extends BaseActivity implements View.OnClickListener, HomePageNetInterface {

    private Context mContext;
    private TextView mHomePageUserName;
    private CircleImageView mHomePageUserIcon;
    private View mHomePageUserIconLayout;
    private TextView mHomePageFollowNum;
    private TextView mHomePageFanNum;

    private HomePageAdapter mHomePageAdapter;
    private ArrayList<ActItem> mHomePageDataList = new ArrayList<>();
    private XRecyclerView mHomePageActListView;
    private ImageView mHeaderLeft;

    private Utils mUtils;

    private int mRoomId;
    /**
     * Page size sent as "size". A returned page shorter than this ends paging.
     */
    private int mLimit = 10;
    private long mLastMinStamp = Integer.MAX_VALUE;
    private long mLastMaxStamp = Long.MAX_VALUE;
    /**
     * Set once a short page arrives. onLoadMore then does nothing until a full page clears it.
     */
    private boolean mLastNoMoreDataFlag = false;
    private Bitmap mBookBitmap;
    private TextView mHomePageCourseNum;
    private Userinfo currentUserInfo;
    private View mHomePageFollow;
    private ImageView mHomePageFollowMid;
    private TextView mHomePageFollowText;
    private ImageView mHomePageFollowIcon;

    private HomePageMessageDispatcher messageDispatcher;

    /**
     * Follow state codes used here: 1 and 3 count as followed. Following moves 0 to 1 and 2 to 3,
     * and cancelling moves them back.
     */
    private MineFollowFanInfo followFanInfo;
    private ImageView mHomePageUserSex;
    private TextView mHomePageUserLevel;
    private TextView mHomePageFollowedText;
    /**
     * Uid of the profile being shown, read from the intent with a default of 0 and sent as
     * "object_uid".
     */
    private Long currentUid;
    private StaticsController staticsController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);
        mContext = this;
        mUtils = Utils.getInstance();

        // newInstance builds a new dispatcher on each call, so this activity gets its own and
        // binds itself as the callback target. It must be unregistered in onDestroy.
        messageDispatcher = HomePageMessageDispatcher.newInstance();
        messageDispatcher.setHomePageNetInterface(this);
        EventBus.getDefault().register(messageDispatcher);

        mHeaderLeft = (ImageView) findViewById(R.id.mHeaderLeft);
        mHomePageUserIcon = (CircleImageView) findViewById(R.id.mHomePageUserIcon);
        mHomePageUserIconLayout = (View) findViewById(R.id.mHomePageUserIconLayout);
        mHomePageUserName = (TextView) findViewById(R.id.mHomePageUserName);
        mHomePageFollowNum = (TextView) findViewById(R.id.mHomePageFollowNum);
        mHomePageFanNum = (TextView) findViewById(R.id.mHomePageFanNum);
        mHomePageFollow = (View) findViewById(R.id.mHomePageFollow);
        mHomePageActListView = (XRecyclerView) findViewById(R.id.mHomePageActListView);
        mHomePageUserSex = (ImageView) findViewById(R.id.mHomePageUserSex);
        mHomePageUserLevel = (TextView) findViewById(R.id.mHomePageUserLevel);
        mHomePageCourseNum = (TextView) findViewById(R.id.mHomePageCourseNum);
        mHomePageFollowMid = (ImageView) findViewById(R.id.mHomePageFollowMid);
        mHomePageFollowText = (TextView) findViewById(R.id.mHomePageFollowText);
        mHomePageFollowedText = (TextView) findViewById(R.id.mHomePageFollowedText);
        mHomePageFollowIcon = (ImageView) findViewById(R.id.mHomePageFollowIcon);


        // The adapter keeps this same list object, so adding to or clearing mHomePageDataList
        // followed by notifyDataSetChanged changes what the rows show.
        mHomePageAdapter = new HomePageAdapter(mContext, mHomePageDataList, this);
        mHeaderLeft.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mHomePageActListView.setLayoutManager(layoutManager);
        mHomePageActListView.setAdapter(mHomePageAdapter);
        mHomePageActListView.setLoadingListener(new LoadingListener());
        mHomePageActListView.setRefreshProgressStyle(1);
        mHomePageActListView.setLimitNumberToCallLoadMore(2);
        mHomePageActListView.setFootViewText(this.getString(R.string.loading_note), "  ");
        mLastNoMoreDataFlag = false;

        mHomePageFollow.setOnClickListener(this);

        Intent intent = getIntent();
        currentUid = intent.getLongExtra(HomePageInputParam.INTENT_KEY_UID, 0);

        if (mLastNoMoreDataFlag) {
            mHomePageActListView.setNoMore(true);
        }
        mLastMaxStamp = Long.MAX_VALUE;
        // Loads the first page from offset 0 in mode 0, which replaces the list.
        requestMineData(mLimit, 0, 0);
        // Does nothing yet, because neither info object has arrived. The header fills in when the
        // load callbacks call this again.
        updateUserInfo();
    }

    /**
     * Handles the back arrow and the follow button, plus the row and cover views that the adapter
     * wires to this listener, each carrying its ActItem as a tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mHeaderLeft:
                finish();
                break;
        }

        if (v.getId() == R.id.mActItemLayout) {
            // The tag was set by HomePageAdapter.onBindViewHolder to the row's ActItem.
            ActItem actItem = (ActItem) v.getTag();
            ActDetailInputParam param = new ActDetailInputParam.Builder()
                    .setActId(actItem.getId())
                    .build();
            Intent intent = ActDetail.skipActDetailIntent(mContext, param);
            startActivity(intent);
        } else if (v.getId() == R.id.mActItemPicLayout) {
            ActItem actItem = (ActItem) v.getTag();
            // A cover click on an item that is not a video does nothing.
            if (actItem.isVideo()) {
                HisVideoInputParam param = new HisVideoInputParam.Builder()
                        .setType(HisVideoInputParam.INTENT_VALUE_TYPE_INTRO_VIDEO)
                        .setVodId(actItem.getVodId())
                        .build();
                Intent intent = HisVideoActivity.skipHisVideoActivityIntent(mContext, param);
                startActivity(intent);
                // After starting the video screen, finishes the topmost activity if it is still a
                // HomePageActivity, so the profile page does not stay behind the video.
                if (ActivityUtils.getTopActivity().getComponentName().getClassName().equalsIgnoreCase("com.garvinix.cn.homepage.HomePageActivity")) {
                    ActivityUtils.getTopActivity().finish();
                }
            }
        } else if (v.getId() == R.id.mHomePageFollow) {
            // Follow clicks are ignored until the user info and follow/fan info events have arrived.
            if (currentUserInfo == null || followFanInfo == null) {
                return;
            }

            // States 1 and 3 are the followed states (updateUserInfo shows the followed label for
            // them), so a click cancels the follow. Any other state sends a follow request.
            if (followFanInfo.getFollowState() == 1 || followFanInfo.getFollowState() == 3) {
                // The request is built and sent off the main thread. Its outcome comes back
                // through onFollowCanceled.
                ThreadUtils.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        requestFocusCancel(currentUserInfo.getUid());
                    }
                });
            } else {
                ThreadUtils.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        requestFocus(currentUserInfo.getUid());
                    }
                });
            }
        }
    }

    /**
     * Redraws the whole header from currentUserInfo and followFanInfo. It is safe to call in any
     * order from both load callbacks, because it returns until the views are bound and both
     * objects are present.
     */
    public void updateUserInfo() {
        if (mHomePageUserName == null) {
            return;
        }
        if (currentUserInfo == null || followFanInfo == null) {
            return;
        }
        mHomePageUserName.setText(currentUserInfo.getName());
        // Sex 1 shows the boy icon and 2 the girl icon. Any other value hides the icon but keeps
        // its space (INVISIBLE).
        if (currentUserInfo.getSex() == 1) {
            mHomePageUserSex.setImageResource(R.drawable.me_icon_boy);
            mHomePageUserSex.setVisibility(View.VISIBLE);
        } else if (currentUserInfo.getSex() == 2) {
            mHomePageUserSex.setImageResource(R.drawable.me_icon_girl);
            mHomePageUserSex.setVisibility(View.VISIBLE);
        } else {
            mHomePageUserSex.setVisibility(View.INVISIBLE);
        }

        LogUtils.i("MineDelegate followFanInfo = " + followFanInfo);
        Glide.with(mContext).load(currentUserInfo.getHeadimgurl()).into(mHomePageUserIcon);
        mHomePageUserLevel.setText(currentUserInfo.getGradeStr(mContext));
        mHomePageFollowNum.setText(Integer.toString(followFanInfo.getFollowNum()));
        mHomePageFanNum.setText(Integer.toString(followFanInfo.getFanNum()));

        // Followed states show only the followed label. Other states show the three follow-button
        // parts instead.
        if (followFanInfo.getFollowState() == 1 || followFanInfo.getFollowState() == 3) {
            mHomePageFollowedText.setVisibility(View.VISIBLE);
            mHomePageFollowMid.setVisibility(View.GONE);
            mHomePageFollowText.setVisibility(View.GONE);
            mHomePageFollowIcon.setVisibility(View.GONE);
        } else {
            mHomePageFollowedText.setVisibility(View.GONE);
            mHomePageFollowMid.setVisibility(View.VISIBLE);
            mHomePageFollowText.setVisibility(View.VISIBLE);
            mHomePageFollowIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a GET URL from the common API part plus "mine", the common params, and a query with
     * start_pos, size, object_uid and action=userPage. type is handed to HomePageActDataCallback,
     * and onLoadUserActDataFinish treats load mode 0 as replace and 1 as append.
     */
    private void requestMineData(int limit, int offset, int type) {
        String baseUrl = mUtils.getApiCommonPart() + "mine";

        baseUrl += mUtils.getApiCommonParams(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("start_pos", offset);
        params.put("size", limit);
        params.put("object_uid", currentUid);
        params.put("action", "userPage");
        baseUrl += mUtils.getQueryStr(params);

        NetController.getInstance().AsynGet(baseUrl, new HomePageActDataCallback(mContext, type));
    }

    /**
     * Mode 0 (refresh) replaces the list and ends the pull-to-refresh. Mode 1 (load more) appends
     * and ends the footer loading. Any other mode leaves the list alone, but the short-page check
     * below still runs.
     */
    @Override
    public void onLoadUserActDataFinish(ArrayList<ActItem> dataList, int loadMode) {
        switch (loadMode) {
            case 0:
                mHomePageDataList.clear();
                mHomePageDataList.addAll(dataList);
                mHomePageAdapter.notifyDataSetChanged();
                mHomePageActListView.refreshComplete();
                break;
            case 1:
                mHomePageDataList.addAll(dataList);
                mHomePageAdapter.notifyDataSetChanged();
                mHomePageActListView.loadMoreComplete();
                break;
        }
        // A page shorter than mLimit is the last one. For example, 7 rows gives 7 < 10, so
        // loading more stops.
        if (dataList.size() < mLimit) {
            mHomePageActListView.setNoMore(true);
            mLastNoMoreDataFlag = true;
        } else {
            mLastNoMoreDataFlag = false;
        }
    }

    @Override
    public void onLoadUserFollowFanInfo(MineFollowFanInfo info) {
        // Stores the info and redraws the header once user info is also present.
        this.followFanInfo = info;
        updateUserInfo();
    }

    @Override
    public void onLoadUserInfo(Userinfo userinfo) {
        this.currentUserInfo = userinfo;
        updateUserInfo();
    }

    @Override
    public void onFollowed(long objectUid) {
        LogUtils.i("onFollowed uid = " + objectUid);
        if (followFanInfo.getFollowState() == 2) {
            followFanInfo.setFollowState(3);
        } else if (followFanInfo.getFollowState() == 0) {
            followFanInfo.setFollowState(1);
        }
        followFanInfo.fanNumAdd(1);
        updateUserInfo();
    }

    @Override
    public void onFollowCanceled(long objectUid) {
        LogUtils.i("onFollowCanceled uid = " + objectUid);
        if (followFanInfo.getFollowState() == 1) {
            followFanInfo.setFollowState(0);
        } else if (followFanInfo.getFollowState() == 3) {
            followFanInfo.setFollowState(2);
        }
        followFanInfo.fanNumAdd(-1);
        updateUserInfo();
    }

    /**
     * POSTs action=focus, with "action" in the URL query and to_uid plus is_each=1 added to the
     * common POST params. The callback is tagged as coming from the home page.
     */
    private void requestFocus(long uid) {
        String baseUrl = mUtils.getApiCommonPart() + "mine";
        baseUrl += mUtils.getApiCommonParams(mContext);

        Map<String, Object> params = new HashMap<>();
        params.put("action", "focus");
        baseUrl += mUtils.getQueryStr(params);

        Map<String, Object> httpParams = mUtils.getApiCommonParamsPost(mContext);
        httpParams.put("to_uid", uid);
        httpParams.put("is_each", 1);

        NetController.getInstance().AsynPost(baseUrl, httpParams, new HomeSearchFocusCallback(mContext, uid, HomeSearchFocusCallback.FocusPageHomePage));
    }

    /**
     * The same request shape as requestFocus, but with action=focusCancel and is_each=0, answered
     * by the cancel callback.
     */
    private void requestFocusCancel(long uid) {
        String baseUrl = mUtils.getApiCommonPart() + "mine";
        baseUrl += mUtils.getApiCommonParams(mContext);

        Map<String, Object> params = new HashMap<>();
        params.put("action", "focusCancel");
        baseUrl += mUtils.getQueryStr(params);

        Map<String, Object> httpParams = mUtils.getApiCommonParamsPost(mContext);
        httpParams.put("to_uid", uid);
        httpParams.put("is_each", 0);

        NetController.getInstance().AsynPost(baseUrl, httpParams, new HomeSearchFocusCancelCallback(mContext, uid, HomeSearchFocusCallback.FocusPageHomePage));
    }

    /**
     * Pull-to-refresh reloads from offset 0 in replace mode. Load-more uses the number of rows
     * already held as the offset: with 20 rows it asks for start_pos 20, size 10, in append mode.
     */
    class LoadingListener implements XRecyclerView.LoadingListener {

        @Override
        public void onRefresh() {
            mLastMaxStamp = Long.MAX_VALUE;
            requestMineData(mLimit, 0, 0);
        }

        @Override
        public void onLoadMore() {
            LogUtils.i("onLoadMore mLastNoMoreDataFlag = " + mLastNoMoreDataFlag);
            if (mLastNoMoreDataFlag) {
                return;
            }
            requestMineData(mLimit, mHomePageDataList.size(), 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i("ActDetail onDestroy unregister");
        // Detaches the dispatcher registered in onCreate, so later events no longer call into this
        // destroyed activity.
        EventBus.getDefault().unregister(messageDispatcher);
        LogUtils.i("ActDetail onDestroy unregister finish");
    }

    /**
     * Puts the requested userId under INTENT_KEY_UID, where onCreate reads it back with a default
     * of 0.
     */
    public static Intent skipHomePageIntent(Context context, HomePageInputParam homePageInputParam) {
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra(HomePageInputParam.INTENT_KEY_UID, homePageInputParam.getUserId());
        return intent;
    }
}
