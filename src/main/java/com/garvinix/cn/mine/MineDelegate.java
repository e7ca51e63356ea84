/*
 * Drives the mine page: a header with the signed-in user's name, avatar, sex, grade and follow/fan
 * counts, and a two-tab pager whose first tab is a paged activity list and whose second is a video
 * page. The host calls onCreate, which stores the parent, and then initView, which builds the
 * pager, binds the views and fills the header from GlobalStatus. requestMineData fetches list
 * pages by item offset, and the results are applied in onLoadMineMineDataFinish and
 * onLoadMineFollowFanInfo, which update the shared list and counts. Clicks on the header, the
 * counters, the shortcut icons and the list rows all arrive at onClick, which opens other screens
 * through the parent.
 */
package com.garvinix.cn.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.garvinix.cn.MainPageItem;
import com.garvinix.cn.R;
import com.garvinix.cn.act.ActItem;
import com.garvinix.cn.act.clockin.his.HisVideoActivity;
import com.garvinix.cn.act.clockin.his.HisVideoInputParam;
import com.garvinix.cn.act.detail.ActDetail;
import com.garvinix.cn.act.detail.ActDetailInputParam;
import com.garvinix.cn.follow.FollowActivity;
import com.garvinix.cn.follow.FollowInputParam;
import com.garvinix.cn.learnroom.LearnRoomActivity;
import com.garvinix.cn.login.webchat.WebChat;
import com.garvinix.cn.messagecenter.view.CommentActivity;
import com.garvinix.cn.messagecenter.view.MessageCenterActivity;
import com.garvinix.cn.messagecenter.view.MyVideoActivity;
import com.garvinix.cn.mine.adapter.MyPagerAdapters;
import com.garvinix.cn.mine.config.MineConfigData;
import com.garvinix.cn.mine.course.MineAdapter;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.setting.ProfileActivity;
import com.garvinix.cn.setting.SettingActivity;
import com.garvinix.cn.statics.StaticsController;
import com.garvinix.cn.util.BaseModule;
import com.garvinix.cn.util.BitmapUtils;
import com.garvinix.cn.util.DensityUtil;
import com.garvinix.cn.util.GlobalStatus;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.ParentInterface;
import com.garvinix.cn.util.Utils;
import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for its own header views and also for views inside list rows,
 * because MineAdapter is handed this instance; that is why onClick handles row ids too.
 */
public class MineDelegate extends BaseModule implements View.OnClickListener {

    private Context mContext;
    private Utils mUtils;
    /**
     * Used for every navigation, login check and page-update notice in this class.
     */
    private ParentInterface mParent;

    /**
     * Built once from the share_icon drawable in onCreate and reused as the picture for both share
     * buttons.
     */
    private Bitmap mBookBitmap;

    private MineAdapter mMineAdapter;
    private XRecyclerView mMineActListView;
    private ImageView mMineHeaderSetting, img_dianzan, img_shipin, img_xiaoxi, img_pinglun;
    private CircleImageView mMineUserIcon;
    private TextView mMineUserName, mMineUserLevel, mMineCourseNum, mMineFanNum, mMineFollowNum, mMineLogin;
    private TextView mMineFanTag, mMineFollowTag;
    private ImageView mMineUserSex;
    private StaticsController staticsController;
    /**
     * Never reassigned: the same list object goes to MineAdapter, is cleared and refilled in
     * place, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<ActItem> mMineDataList = new ArrayList<>();
    private int mLimit = 10;

    private long mLastMinStamp = Integer.MAX_VALUE;
    private long mLastMaxStamp = Long.MAX_VALUE;

    private int mRoomId;
    /**
     * True once the last page returned fewer than 10 items, and while it is true onLoadMore sends
     * no request. Only a later full page of 10 sets it back to false.
     */
    private boolean mLastNoMoreDataFlag = false;
    /**
     * Null until onLoadMineFollowFanInfo runs. While it is null the follow and fan click branches
     * do nothing and updateUserInfo leaves the counters untouched.
     */
    private MineFollowFanInfo followFanInfo;
    private ViewPager viewpager;
    private SlidingTabLayout mTabLayout;
    private View mActPageView;
    private AppCompatActivity mActivity;
    private MineVideoUtils mineVideoUtils;


    public MineDelegate(Context context, AppCompatActivity activity) {
        super(context);
        mContext = context;
        mUtils = Utils.getInstance();

    }

    @Override
    public void onCreate(Activity activity, ParentInterface parent) {
        mParent = parent;
        staticsController = StaticsController.getInstance();
        // The bitmap comes from a resource drawable, so this step needs only the context and no
        // bound views.
        Drawable drawable = mContext.getDrawable(R.drawable.share_icon);
        mBookBitmap = BitmapUtils.fromDrawable(drawable);


        LogUtils.i("MineDelegate onCreate");
    }

    @Override
    public void initView(View view, AppCompatActivity activity) {
        super.initView(view);
        mActivity = activity;
        // Must run before the list lookup below, because mActPageView is inflated there. The list sits in
        // the first pager page, not in the root view.
        initViewPage(view);
        LogUtils.i("lufeitest    " + DensityUtil.pxToDp(mContext, 50) + "       " + DensityUtil.dpToPx(mContext, 82));
        LogUtils.i("MineDelegatexxx initView");
        mMineUserIcon = (CircleImageView) view.findViewById(R.id.mMineUserIcon);
        mMineUserName = (TextView) view.findViewById(R.id.mMineUserName);
        mMineLogin = (TextView) view.findViewById(R.id.mMineLogin);
        // Unlike the other views, the list is looked up in mActPageView rather than in the root
        // view.
        mMineActListView = (XRecyclerView) mActPageView.findViewById(R.id.mMineActListView);
        mMineHeaderSetting = (ImageView) view.findViewById(R.id.mMineHeaderSetting);
        mMineUserSex = (ImageView) view.findViewById(R.id.mMineUserSex);
        mMineUserLevel = (TextView) view.findViewById(R.id.mMineUserLevel);
        mMineCourseNum = (TextView) view.findViewById(R.id.mMineCourseNum);
        mMineFanNum = (TextView) view.findViewById(R.id.mMineFanNum);
        mMineFanTag = (TextView) view.findViewById(R.id.mMineFanTag);
        mMineFollowTag = (TextView) view.findViewById(R.id.mMineFollowTag);
        mMineFollowNum = (TextView) view.findViewById(R.id.mMineFollowNum);
        img_dianzan = view.findViewById(R.id.img_dianzan);
        img_xiaoxi = view.findViewById(R.id.img_xiaoxi);
        img_shipin = view.findViewById(R.id.img_shipin);
        img_pinglun = view.findViewById(R.id.img_pinglun);

        // The adapter receives this delegate as its listener, so taps on row views reach onClick
        // below.
        mMineAdapter = new MineAdapter(mContext, mMineDataList, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMineActListView.setLayoutManager(layoutManager);
        mMineActListView.setAdapter(mMineAdapter);

        mMineActListView.setLoadingListener(new LoadingListener());
        mMineActListView.setRefreshProgressStyle(1);
        mMineActListView.setLimitNumberToCallLoadMore(2);
        // The footer shows the loading_note string while a further page is loading.
        mMineActListView.setFootViewText(mContext.getString(R.string.loading_note), "  ");

        mMineLogin.setOnClickListener(this);
        mMineHeaderSetting.setOnClickListener(this);
        mMineUserIcon.setOnClickListener(this);

        mMineUserSex.setOnClickListener(this);
        mMineUserLevel.setOnClickListener(this);
        mMineUserName.setOnClickListener(this);
        mMineFanTag.setOnClickListener(this);
        mMineFanNum.setOnClickListener(this);
        mMineFollowTag.setOnClickListener(this);
        mMineFollowNum.setOnClickListener(this);
        img_dianzan.setOnClickListener(this);
        img_shipin.setOnClickListener(this);
        img_xiaoxi.setOnClickListener(this);
        img_pinglun.setOnClickListener(this);

        // Each new view binding starts with paging allowed.
        mLastNoMoreDataFlag = false;
        if (false) {
            mMineActListView.setNoMore(true);
        }
        // Fills the header now that its views exist; calls made before this point returned at the
        // null check.
        updateUserInfo();
    }

    /**
     * Pull-to-refresh replaces the list from offset 0 (flag 0), while load-more appends the next
     * 10 from the current item count (flag 1).
     */
    class LoadingListener implements XRecyclerView.LoadingListener {
        @Override
        public void onRefresh() {
            mLastMaxStamp = Long.MAX_VALUE;
            requestMineData(10, 0, 0);
        }

        @Override
        public void onLoadMore() {
            LogUtils.i("onLoadMore mLastNoMoreDataFlag = " + mLastNoMoreDataFlag);
            if (mLastNoMoreDataFlag) {
                return;
            }
            // The offset is the count already held: with 20 items shown, the request asks for
            // start_pos 20 and size 10.
            requestMineData(10, mMineDataList.size(), 1);
        }
    }


    @Override
    public void onDestroy() {
        LogUtils.i("MineDelegate onDestroy");
    }

    @Override
    public void onStart() {
        LogUtils.i("MineDelegate onStart");
    }

    @Override
    public void onStop() {
        LogUtils.i("MineDelegate onStop");
    }

    @Override
    public void onPause() {
        LogUtils.i("MineDelegate onPause");
    }

    @Override
    public void onResume() {
        LogUtils.i("MineDelegate onResume");
    }

    @Override
    public void onShow(MainPageItem item) {
        LogUtils.i("MineDelegate onShow item = " + item);
        // A null item, or one that needs no update, skips the reload, but the video resume and
        // header refresh below still run.
        if (item != null) {
            if (item.needUpdate()) {
                mLastMaxStamp = Long.MAX_VALUE;
                requestMineData(10, 0, 0);
                queryCalendar();
            }
        }
        // The null check covers onShow calls made before initView has built the pager.
        if (viewpager != null && viewpager.getCurrentItem() == 1) {
            mineVideoUtils.onResume();
        }
        updateUserInfo();
    }

    @Override
    public void onHide() {
        // Resets the list to its top so the page reopens at the first item.
        mMineActListView.scrollToPosition(0);
        LogUtils.i("MineDelegate onHide");
        // The video tab is torn down whenever the page hides and resumed when tab 1 is selected
        // or the page is shown again with tab 1 current.
        mineVideoUtils.onDestroy();
    }

    @Override
    public void onClick(View view) {

        // Each branch is chosen by the clicked view's id; an id not listed falls through with no
        // effect.
        if (view.getId() == R.id.mMineLogin) {
            staticsController.mineLoginClick(mContext);
            mParent.checkAndHandleUserLogin(mContext);
        } else if (view.getId() == R.id.mActItemLayout) {
            // Row views carry their ActItem as the plain view tag, and it supplies the act id for
            // the detail screen.
            ActItem item = (ActItem) view.getTag();
            ActDetailInputParam param = new ActDetailInputParam.Builder().setActId(item.getId()).build();
            Intent intent = ActDetail.skipActDetailIntent(mContext, param);
            mParent.skipToActivity(intent);
        } else if (view.getId() == R.id.mMineHeaderSetting) {
            staticsController.mineSettingClick(mContext);
            // Logged-out users get the login flow instead of the settings screen, which opens with
            // request code 19.
            if (GlobalStatus.mLoginStatus) {
                Intent intent = new Intent();
                intent.setClass(mContext, SettingActivity.class);
                mParent.skipToActivityForResult(intent, 19);
            } else {
                mParent.checkAndHandleUserLogin(mContext);
            }
        } else if (view.getId() == R.id.mMineUserIcon || view.getId() == R.id.mMineUserName
                || view.getId() == R.id.mMineUserSex || view.getId() == R.id.mMineUserLevel) {
            // Profile views ignore taps while logged out; in that state the visible login button
            // is the way in.
            if (!GlobalStatus.mLoginStatus) {
                return;
            }
            staticsController.mineProfileClick(mContext);
            Intent intent = new Intent();
            intent.setClass(mContext, ProfileActivity.class);
            mParent.skipToActivityForResult(intent, 13);
        } else if (view.getId() == R.id.mMineShareMoments) {
            // Share views carry title, content and url as tags keyed by string resource ids. The
            // Moments branch passes WXSceneTimeline and the chat branch passes WXSceneSession.
            String title = (String) view.getTag(R.string.mine_course_invite_title);
            String content = (String) view.getTag(R.string.mine_course_invite_content);
            String url = (String) view.getTag(R.string.mine_course_invite_url);

            WebChat.getInstance().sharePic(title, content, mBookBitmap, url, SendMessageToWX.Req.WXSceneTimeline);
        } else if (view.getId() == R.id.mMineShareWechat) {
            String title = (String) view.getTag(R.string.mine_course_invite_title);
            String content = (String) view.getTag(R.string.mine_course_invite_content);
            String url = (String) view.getTag(R.string.mine_course_invite_url);
            WebChat.getInstance().sharePic(title, content, mBookBitmap, url, SendMessageToWX.Req.WXSceneSession);
        } else if (view.getId() == R.id.mActItemPicLayout) {
            ActItem item = (ActItem) view.getTag();
            // Picture taps on video items open the intro video by vod id; other items open the
            // same detail screen as a row tap.
            if (item.isVideo()) {
                HisVideoInputParam param = new HisVideoInputParam.Builder()
                        .setType(HisVideoInputParam.INTENT_VALUE_TYPE_INTRO_VIDEO)
                        .setVodId(item.getVodId()).build();
                Intent intent = HisVideoActivity.skipHisVideoActivityIntent(mContext, param);
                mParent.skipToActivity(intent);
            } else {
                ActDetailInputParam param = new ActDetailInputParam.Builder().setActId(item.getId()).build();
                Intent intent = ActDetail.skipActDetailIntent(mContext, param);
                mParent.skipToActivity(intent);
            }


        } else if (view.getId() == R.id.mMineFollowNum || view.getId() == R.id.mMineFollowTag) {
            // The counts come from the last follow/fan reply, and before one arrives the tap is
            // ignored.
            if (followFanInfo == null) {
                return;
            }
            // Both counter branches pass both totals and differ only in the sub-page: follow here,
            // fan below.
            FollowInputParam param = new FollowInputParam.Builder().setSubPage(FollowInputParam.SubPageFollow)
                    .setFanNum(followFanInfo.getFanNum()).setFollowNum(followFanInfo.getFollowNum()).build();
            Intent intent = FollowActivity.skipFollowIntent(mContext, param);

            mParent.skipToActivity(intent);
        } else if (view.getId() == R.id.mMineFanNum || view.getId() == R.id.mMineFanTag) {
            if (followFanInfo == null) {
                return;
            }
            FollowInputParam param = new FollowInputParam.Builder().setSubPage(FollowInputParam.SubPageFan)
                    .setFanNum(followFanInfo.getFanNum()).setFollowNum(followFanInfo.getFollowNum()).build();
            Intent intent = FollowActivity.skipFollowIntent(mContext, param);
            mParent.skipToActivity(intent);
        }else if(view.getId()==R.id.img_dianzan){
            Intent intent= new Intent(mContext, MyVideoActivity.class);
            mParent.skipToActivity(intent);
        }else if(view.getId()==R.id.img_shipin){

        }else if(view.getId()==R.id.img_xiaoxi){
            Intent intent= new Intent(mContext, MessageCenterActivity.class);
            mParent.skipToActivity(intent);
            //跳转到消息中心
        }else if(view.getId()==R.id.img_pinglun){
            Intent intent= new Intent(mContext, CommentActivity.class);
            mParent.skipToActivity(intent);
            //跳转到评论我的
        }
    }

    /**
     * Reached only from onPermissionFinish when request 49 comes back fully granted; it opens the
     * learn room for mRoomId with request code 57.
     */
    private void handleRoomdetailOnPermissionAgreed() {
        Intent intent = new Intent();
        intent.putExtra("roomid", mRoomId);
        intent.setClass(mContext, LearnRoomActivity.class);
        mParent.skipToActivityForResult(intent, 57);
    }

    private void queryCalendar() {
    }


    @Override
    public void updateUserInfo() {
        // Returns early until initView has bound the views, so onShow, networkRefresh or an early
        // follow/fan reply can call this at any time.
        if (mMineUserName == null) {
            return;
        }
        mMineUserName.setText(GlobalStatus.mUserinfo.getName());
        if (GlobalStatus.mLoginStatus) {
            mMineLogin.setVisibility(View.INVISIBLE);
            // Sex 1 shows the boy icon, 2 shows the girl icon, and any other value hides the icon.
            if (GlobalStatus.mUserinfo.getSex() == 1) {
                mMineUserSex.setImageResource(R.drawable.me_icon_boy);
                mMineUserSex.setVisibility(View.VISIBLE);
            } else if (GlobalStatus.mUserinfo.getSex() == 2) {
                mMineUserSex.setImageResource(R.drawable.me_icon_girl);
                mMineUserSex.setVisibility(View.VISIBLE);
            } else {
                mMineUserSex.setVisibility(View.INVISIBLE);
            }
        } else {
            // When logged out, the login button is shown and the sex icon hidden, while name,
            // avatar and grade below are still filled from GlobalStatus.
            mMineLogin.setVisibility(View.VISIBLE);
            mMineUserSex.setVisibility(View.INVISIBLE);
        }

        LogUtils.i("MineDelegate globalUserInfo = " + GlobalStatus.mUserinfo);
        Glide.with(mContext).load(GlobalStatus.mUserinfo.getHeadimgurl()).into(mMineUserIcon);
        mMineUserLevel.setText(GlobalStatus.mUserinfo.getGradeStr(mContext));

        // Counts are written only once follow/fan data has loaded; until then the counters keep
        // their previous text.
        if (followFanInfo != null) {
            mMineFollowNum.setText(Integer.toString(followFanInfo.getFollowNum()));
            mMineFanNum.setText(Integer.toString(followFanInfo.getFanNum()));
        }
    }


    @Override
    public void onActionCancelFail() {
        Toast.makeText(mContext, R.string.cancel_fail_note, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMeetCancelFail() {
        super.onMeetCancelFail();
        Toast.makeText(mContext, R.string.cancel_fail_note, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRoomStatusChange(int newStatus, int oldStatus) {
        super.onRoomStatusChange(newStatus, oldStatus);
    }


    @Override
    public void networkRefresh() {
        // Reloads the header and the first page together, the list with flag 0 so that it replaces
        // the current rows.
        super.networkRefresh();
        updateUserInfo();
        requestMineData(10, 0, 0);
    }

    /**
     * startPos is sent as start_pos, an item offset rather than a time. The URL is the common
     * part, then "mine", then the common params, then the query string. addFlag travels through
     * the callback back to onLoadMineMineDataFinish.
     */
    private void requestMineData(int loadSize, int startPos, int addFlag) {
        String url = mUtils.getApiCommonPart() + "mine" + mUtils.getApiCommonParams(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("start_pos", startPos);
        params.put("size", loadSize);
        // The list is requested for the uid held in GlobalStatus at call time.
        params.put("object_uid", GlobalStatus.mUserinfo.getUid());
        params.put("action", "userPage");
        String paramStr = mUtils.getQueryStr(params);
        url += paramStr;
        // The callback uses the flag to decide on the error event and echoes it together with the
        // parsed list.
        NetController.getInstance().AsynGet(url, new MineActDataCallback(mContext, addFlag));
    }


    @Override
    public void onLoadMineMineDataFinish(ArrayList<ActItem> mineDataList, int addFlag) {
        super.onLoadMineMineDataFinish(mineDataList, addFlag);
        LogUtils.i("addFlag = " + addFlag);
        // Flag 0 replaces the list, notifies the parent with onPageUpdated(3) and ends the
        // pull-to-refresh spinner.
        if (addFlag == 0) { // 初始化
            mMineDataList.clear();
            mMineDataList.addAll(mineDataList);
            mMineAdapter.notifyDataSetChanged();
            mParent.onPageUpdated(3);
            mMineActListView.refreshComplete();
        } else if (addFlag == 1) { // 添加
            mMineDataList.addAll(mineDataList);
            mMineAdapter.notifyDataSetChanged();
            mMineActListView.loadMoreComplete();
        }

        // The threshold matches the size of 10 used by every request, so a short page marks the
        // end: 7 items set no-more, while 10 items keep paging open.
        if (mineDataList.size() < 10) {
            mMineActListView.setNoMore(true);
            mLastNoMoreDataFlag = true;
        } else {
            mLastNoMoreDataFlag = false;
        }
    }

    @Override
    public void onLoadMineConfigDataFinish(MineConfigData mineConfigData, int addFlag) {
        super.onLoadMineConfigDataFinish(mineConfigData, addFlag);
        // Only a replacing load (flag 0) updates the course count.
        if (addFlag == 0) {
            mMineCourseNum.setText(mineConfigData.getTotalCourseNumStr());
        }
    }

    @Override
    public void onLoadMineFollowFanInfo(MineFollowFanInfo followFanInfo) {
        super.onLoadMineFollowFanInfo(followFanInfo);
        // Storing the info here is what enables the follow and fan taps in onClick.
        this.followFanInfo = followFanInfo;
        updateUserInfo();
    }

    @Override
    public void onPermissionFinish(int requestCode, String[] permissions, int[] grantResults) {
        super.onPermissionFinish(requestCode, permissions, grantResults);
        // Only request code 49 is handled here; any other code reaches only the base class.
        if (requestCode == 49) {
            // Example: {GRANTED, DENIED} starts at 1, drops to 0 at the second entry and shows the
            // permission toast.
            int allGranted = grantResults.length > 0 ? 1 : 0;
            // Every entry must be granted. An empty grantResults array counts as not granted.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = 0;
                }
            }
            if (allGranted == 1) {
                handleRoomdetailOnPermissionAgreed();
            } else {
                Toast.makeText(mContext, R.string.home_permission_note, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * The pager has two pages: index 0 holds the activity list (mActPageView) and index 1 the video page.
     * mTitles must stay in the same order as views.
     */
    private void initViewPage(View view) {
        ArrayList<View> views = new ArrayList<>();
        viewpager = (ViewPager) view.findViewById(R.id.vp);
        mTabLayout = (SlidingTabLayout) view.findViewById(R.id.tl_3);
        // Both pages are inflated without a parent view and handed to MyPagerAdapters in the order
        // added below.
        mActPageView = LayoutInflater.from(mContext).inflate(R.layout.fragment_mine_act, null);
        View videoPageView = LayoutInflater.from(mContext).inflate(R.layout.fragment_mine_video, null);
        // MineVideoUtils receives mParent here, which is still null unless onCreate has already
        // run.
        mineVideoUtils = new MineVideoUtils(videoPageView, mContext, mParent);
        views.add(mActPageView);
        views.add(videoPageView);
        final String[] mTitles = {"我的活动", "我的视频"};
        MyPagerAdapters pagerAdapters = new MyPagerAdapters(views);
        viewpager.setAdapter(pagerAdapters);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the video tab resumes it, the counterpart of the teardown in onHide.
                if (position == 1) {
                    mineVideoUtils.onResume();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Titles are matched to pages by index, so their count must equal the number of pages
        // added above.
        mTabLayout.setViewPager(viewpager, mTitles);
    }


}
