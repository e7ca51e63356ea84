/*
 * Activity that plays a vertical feed of videos: either an activity's clock-in videos (the all tab
 * or the mine tab) or one intro video, chosen by the intent's "type" extra. Requests are posted
 * through NetController with result callbacks. The activity registers HisVideoMessageDispatcher on
 * EventBus, hands itself to it, and exposes public onXxxSucc methods that take in videos, STS
 * credentials, comments and follow changes. homeVideoAllItems is the shared list that every
 * handler reads, and mHomeVideoPos indexes the current video in it. updatePlayView rebuilds the
 * whole player data set from that list.
 */
package com.garvinix.cn.act.clockin.his;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aliyun.common.utils.ThreadUtils;
import com.aliyun.player.source.StsInfo;
import com.garvinix.cn.R;
import com.garvinix.cn.add.video.upload.StsItem;
import com.garvinix.cn.aliplayer.bean.AliyunVideoListBean.VideoDataBean.VideoListBean;
import com.garvinix.cn.aliplayer.view.AliyunListPlayerView;
import com.garvinix.cn.home.CallbackUpdate;
import com.garvinix.cn.home.HomeLivingRoom;
import com.garvinix.cn.home.HomeParentInterface;
import com.garvinix.cn.home.HomeVideoActInfoItem;
import com.garvinix.cn.home.HomeVideoCommentItem;
import com.garvinix.cn.home.HomeVideoItem;
import com.garvinix.cn.homepage.HomePageActivity;
import com.garvinix.cn.homepage.HomePageInputParam;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.login.webchat.WebChat;
import com.garvinix.cn.mainpart.CommentController;
import com.garvinix.cn.mainpart.CommentInterface;
import com.garvinix.cn.mainpart.ShareController;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.statics.StaticsController;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.blankj.utilcode.util.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class HisVideoActivity extends BaseActivity implements View.OnClickListener, AliyunListPlayerView.OnRefreshDataListener, HomeParentInterface, CommentInterface {
    private LinearLayoutManager hotLayoutManager;
    private long mLastMaxStamp = 0;
    private Context mContext;
    private boolean mFirstFlag = false;
    private boolean mLastNoMoreDataFlag = false;
    private boolean mRefreshFlag = true;
    private StsInfo stsInfo;
    private SparseArray<String> mSparseArrayAll = new SparseArray<String>();
    private HisVideoMessageDispatcher hisVideoMessageDispatcher;
    /**
     * Loaded videos in feed order; their indices are the positions used by the player, the
     * correlation table and mHomeVideoPos.
     */
    private ArrayList<HomeVideoItem> homeVideoAllItems = new ArrayList<HomeVideoItem>();
    private LayoutInflater mInflater;
    private WebChat mWeChat;
    private CommentController mCommentController;
    private ShareController mShareController;
    private CallbackUpdate mCallbackUpdate;
    private AliyunListPlayerView mHisAllPlayView;
    private ImageView mHeaderLeft;
    private View mHeaderAllLayout, mHeaderMineLayout;
    private View mHomeMineLayout;
    private int mHomeVideoPos = 0;//当前播放的第几个
    private long mActId, mVodId;
    /**
     * Copied from the intent type; it decides which request onCreate and onRefresh send and
     * whether the all-tab header is shown.
     */
    private int mCurrentPageType = 0;
    /**
     * True on the all tab and false on the mine tab; it flips the status pattern in
     * updatePlayView.
     */
    private boolean isIsAllLayout = true;
    private StaticsController staticsController;
    private Utils mUtils;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_detail_his_video);
        mInflater = getLayoutInflater();
        hisVideoMessageDispatcher = HisVideoMessageDispatcher.getInstance();
        // The activity is attached before the dispatcher is registered, so any event it receives
        // already has a target.
        hisVideoMessageDispatcher.setHisVideo(this);
        EventBus.getDefault().register(hisVideoMessageDispatcher);
        mContext = this;
        mUtils = Utils.getInstance();

        mWeChat = WebChat.getInstance();
        // Paired with unRegistWx in onDestroy.
        mWeChat.registWx(this);
        mHeaderLeft = findViewById(R.id.mHeaderLeft);
        mHisAllPlayView = findViewById(R.id.mHisAllPlayView);
        mHeaderAllLayout = findViewById(R.id.mHeaderAllLayout);
        mHeaderMineLayout = findViewById(R.id.mHeaderMineLayout);
        mHisAllPlayView.setOnRefreshDataListener(this);
        mHisAllPlayView.setHomeParentInterface(this, "his");
        mHeaderAllLayout.setOnClickListener(this);
        mHeaderMineLayout.setOnClickListener(this);
        mHeaderLeft.setOnClickListener(this);
        mCommentController = new CommentController(this, findViewById(R.id.mMainCommentLayout), CommentController.CommentPageSourceHis, this);
        mShareController = new ShareController(this, findViewById(R.id.mMainShareLayout), mWeChat);


        Intent mIntent = getIntent();
        // With no "type" extra the page behaves as the clock-in video list.
        int type = mIntent.getIntExtra("type", HisVideoInputParam.INTENT_VALUE_TYPE_HIS_CLOCK_VIDEO);
        this.mCurrentPageType = type;
        // Any other type sends no request and leaves the list empty.
        switch (type) {
            case HisVideoInputParam.INTENT_VALUE_TYPE_HIS_CLOCK_VIDEO:
                mActId = mIntent.getLongExtra("act_id", 0);
                requestAllClockInVideo();
                break;
            case HisVideoInputParam.INTENT_VALUE_TYPE_INTRO_VIDEO:
                mVodId = mIntent.getLongExtra("vod_id", 0);
                requestVideoDetail();
                break;
        }
        // The list is still empty here, so updateView returns early; the view fills when a result
        // arrives.
        updateView();
    }

    private void updateView() {
        // This guards the get below against an out-of-range index, which includes an empty list.
        if(mHomeVideoPos >= homeVideoAllItems.size()) {
            return;
        }
        if(mCurrentPageType == HisVideoInputParam.INTENT_VALUE_TYPE_HIS_CLOCK_VIDEO) {
            mHeaderAllLayout.setVisibility(View.VISIBLE);
        }else {
            mHeaderAllLayout.setVisibility(View.INVISIBLE);
        }
        HomeVideoItem homeVideoItem = homeVideoAllItems.get(mHomeVideoPos);
        if(homeVideoItem == null) {
            return;
        }
        mHisAllPlayView.updateView();
    }

    private void updatePlayView() {
        // Builds the player data for every item each time, not only for newly appended ones.
        List<VideoListBean> datas = new ArrayList<VideoListBean>();
        ArrayList<HomeVideoItem> homeVideoItems = homeVideoAllItems;
        if(homeVideoItems.size() <= 0) {
            return;
        }
        SparseArray<String> sparseArray = new SparseArray<String>();
        AliyunListPlayerView mPlayerView = getCurrentShowPlayerView();
        for(int i = 0;i < homeVideoItems.size();i++) {
            HomeVideoItem item = homeVideoItems.get(i);
            LogUtils.i("videoItem = " + item);
            VideoListBean videoListBean = new VideoListBean();
            videoListBean.setCoverUrl(item.getCoverImgUrl());
            videoListBean.setFirstFrameUrl(item.getCoverImgUrl());
            videoListBean.setVideoId(item.getOssId());
            // The long id is narrowed to int, so ids beyond the int range wrap.
            videoListBean.setId((int)item.getId());
            videoListBean.setStatus("");
            videoListBean.setCensorStatus("success");
            // The status depends on the tab and the index. On the all tab, five items give fail,
            // fail, fail, success, success; on the mine tab the same five give success, success,
            // success, fail, fail.
            if(isIsAllLayout) {
                if(i < 3) {
                    videoListBean.setStatus("fail");
                }else {
                    videoListBean.setStatus("success");
                }
            }else {
                if(i < 3) {
                    videoListBean.setStatus("success");
                }else {
                    videoListBean.setStatus("fail");
                }
            }
            datas.add(videoListBean);
            LogUtils.i("bean = " + videoListBean);
            // Each position gets a fresh random key. The sparse array maps position to key, and
            // addVid registers the video's oss id under the same key, which ties each list row to
            // its player source.
            String uuid = UUID.randomUUID().toString();
            sparseArray.append(i, uuid);
            mPlayerView.addVid(item.getOssId(), uuid);
        }
        // The data is set first, then the position-to-key table built in the same loop.
        mPlayerView.setData(datas);
        mPlayerView.setCorrelationTable(sparseArray);
        mPlayerView.hideRefresh();

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mHeaderMineLayout:
                // The mine tab loads the user's own clock-in videos and the all tab everyone's, each
                // in place of the list. Switching resets to the first video and rebuilds.
                isIsAllLayout = false;
                mHomeVideoPos = 0;
                homeVideoAllItems.clear();
                // The player is emptied at once so the old tab's videos are not shown while the
                // new request is in flight.
                getCurrentShowPlayerView().setData(new ArrayList<VideoListBean>());
                requestMineClockInVideo();
                // The list was just cleared, so both calls return early; the view is rebuilt when
                // the result reaches onVideoListUserSucc.
                updateView();
                updatePlayView();
                break;
            case R.id.mHeaderAllLayout:
                isIsAllLayout = true;
                mHomeVideoPos = 0;
                homeVideoAllItems.clear();
                getCurrentShowPlayerView().setData(new ArrayList<VideoListBean>());
                // Because the list was cleared, start_pos is 0 and the all tab reloads from its
                // first page.
                requestAllClockInVideo();
                updateView();
                updatePlayView();
                break;
            case R.id.mHeaderLeft:
                finish();
                break;

        }
    }

    private void userPraiseVideo(boolean praiseFlag) {
        // ArrayList.get throws on an out-of-range index; the null check only covers a stored null
        // element.
        HomeVideoItem item = homeVideoAllItems.get(mHomeVideoPos);
        if(item == null) {
            return;
        }
        LogUtils.i("userPraiseVideo praiseFlag = " + praiseFlag);
        // The local praise state changes before the request is sent on a worker thread, and it is
        // not rolled back here.
        item.setUserPraised(praiseFlag);
        ThreadUtils.runOnSubThread(() -> {
            requestUserPraiseVideo(item.getId(), praiseFlag);
        });

        updateView();
    }

    private void requestUserPraiseVideo(long vodId, boolean isPraise) {
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "vod" + utils.getApiCommonParams(mContext);
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("action", "starVod");
        url = url + utils.getQueryStr(queryMap);
        Map<String, Object> paramsMap = utils.getApiCommonParamsPost(mContext);
        paramsMap.put("vod_id", vodId);
        // option is 1 to praise and 0 to withdraw it.
        paramsMap.put("option", isPraise?1:0);
        NetController.getInstance().AsynPost(url, paramsMap, new HisVideoPraiseVideoCallback(mContext));
    }

    @Override
    public void onRefresh() {
        LogUtils.i("onRefresh");
        mRefreshFlag = true;
        // The pull-to-refresh spinner is hidden at once rather than when data arrives.
        getCurrentShowPlayerView().hideRefresh();
        switch (mCurrentPageType) {
            case HisVideoInputParam.INTENT_VALUE_TYPE_HIS_CLOCK_VIDEO:
                // start_pos is the current list size, so this fetches the next page and appends it
                // instead of reloading; with 10 items loaded it asks from position 10.
                requestAllClockInVideo();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        LogUtils.i("onLoadMore");
        // Only the flag is set; no request is sent from here.
        mRefreshFlag = false;
    }

    @Override
    public void onVideoChange(int pos) {
        LogUtils.i("onVideoChange pos = " + pos);
        // Later lookups such as getCurrentVideoItem, onCommentAdd and updateView use this
        // position.
        this.mHomeVideoPos = pos;
        mHisAllPlayView.videoChangeStatics();
        updateView();
    }

    @Override
    public void showShareDialog(String title, String description, Bitmap cover, String linkUrl) {
        mShareController.show(title, description, cover, linkUrl);
    }

    @Override
    public void showCommentDialog() {
        mCommentController.show();
    }

    @Override
    public HomeVideoItem getCurrentVideoItem() {
        // Throws when the list is empty or the position is past its end.
        return homeVideoAllItems.get(mHomeVideoPos);
    }

    @Override
    public void onUserIconClick(Userinfo userinfo) {
        if(userinfo == null) {
            return;
        }
        // The target home page is chosen by the tapped user's uid.
        startActivity(HomePageActivity.skipHomePageIntent(this,
                new HomePageInputParam.Builder().setUid(userinfo.getUid()).build()));
        // close this page if it is still on top after opening the home page
        if(ActivityUtils.getTopActivity().getComponentName().getClassName()
                .equalsIgnoreCase("com.garvinix.cn.act.clockin.his.HisVideoActivity")) {
            ActivityUtils.getTopActivity().finish();
        }
    }

    @Override
    public void setCommentData(long vid, int commentNum,ArrayList<HomeVideoCommentItem> commentList) {
        mCommentController.setCommentData(vid, commentNum, commentList);
    }

    public void onStsSucc(StsItem stsItem) {
        LogUtils.i("onStsSucc stsItem = " + stsItem);
        // A new StsInfo replaces any earlier one each time credentials arrive.
        stsInfo = new StsInfo();
        stsInfo.setAccessKeyId(stsItem.AccessKeyId);
        stsInfo.setAccessKeySecret(stsItem.AccessKeySecret);
        stsInfo.setSecurityToken(stsItem.SecurityToken);
        // The region is fixed; only the key pair and token come from the server.
        stsInfo.setRegion("cn-beijing");
        AliyunListPlayerView intentView = getCurrentShowPlayerView();
        intentView.setStsInfo(stsInfo);
    }

    /**
     * Appends and then rebuilds the player, like onVideoListAllSucc.
     */
    public void onVideoListUserSucc(ArrayList<HomeVideoItem> mHomeVideoItems) {
        LogUtils.i("onVideoListSucc size = " + mHomeVideoItems.size());
        // The list was cleared when the tab switched, so after this append it holds only this
        // tab's videos.
        homeVideoAllItems.addAll(mHomeVideoItems);
        updateView();
        updatePlayView();

    }


    public void onVideoListAllSucc(ArrayList<HomeVideoItem> mHomeVideoItems) {
        LogUtils.i("onVideoListSucc size = " + mHomeVideoItems.size());
        // Results are appended, and updatePlayView then regenerates data and keys for every item,
        // not just the new page.
        homeVideoAllItems.addAll(mHomeVideoItems);
        updateView();
        updatePlayView();
    }



    /**
     * Pages through an activity's clock-in videos 10 at a time, starting after the items already
     * held; with 20 loaded it asks for positions 20 to 29.
     */
    private void requestAllClockInVideo() {
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "activity" + utils.getApiCommonParams(mContext);
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("action", "preAllAttend");
        url = url + utils.getQueryStr(queryMap);
        Map<String, Object> paramsMap = utils.getApiCommonParamsPost(mContext);
        paramsMap.put("act_id", mActId);
        paramsMap.put("start_pos", homeVideoAllItems.size());
        paramsMap.put("size", 10);
        NetController.getInstance().AsynPost(url, paramsMap, new HisVideoPreAllAttendCallback(mContext));
    }

    /**
     * Fetches a single video by mVodId for the intro type; the reply goes to
     * HisVideoDetailCallback.
     */
    private void requestVideoDetail() {
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "vod" + utils.getApiCommonParams(mContext);
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("action", "detail");
        url = url + utils.getQueryStr(queryMap);
        Map<String, Object> paramsMap = utils.getApiCommonParamsPost(mContext);
        paramsMap.put("vod_id", mVodId);
        NetController.getInstance().AsynPost(url, paramsMap, new HisVideoDetailCallback(mContext));
    }

    /**
     * Sends only act_id, with no start_pos or size, so the mine tab loads without paging.
     */
    private void requestMineClockInVideo() {
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "activity" + utils.getApiCommonParams(mContext);
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("action", "preUserAttend");
        url = url + utils.getQueryStr(queryMap);
        Map<String, Object> paramsMap = utils.getApiCommonParamsPost(mContext);
        paramsMap.put("act_id", mActId);
        NetController.getInstance().AsynPost(url, paramsMap, new HisVideoPreUserAttendCallback(mContext));
    }

    /**
     * The extra keys here are the ones onCreate reads back, so both places must change together.
     */
    public static Intent skipHisVideoActivityIntent(Context mContext, HisVideoInputParam param) {
        Intent intent = new Intent(mContext, HisVideoActivity.class);
        intent.putExtra("act_id", param.getActId());
        intent.putExtra("type", param.getType());
        intent.putExtra("vod_id", param.getVodId());
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing the dispatcher's activity reference stops it from reaching
        // this destroyed page.
        EventBus.getDefault().unregister(hisVideoMessageDispatcher);
        hisVideoMessageDispatcher.setHisVideo(null);
        mHisAllPlayView.destroy();
        if (mWeChat != null) {
            mWeChat.unRegistWx(this);
        }
    }

    public void onCommentSucc(long vid, String newStr) {
        mCommentController.onCommentSucc(vid, newStr);
    }

    public void onCommentMoreSucc(ArrayList<HomeVideoCommentItem> commentList) {
        mCommentController.onCommentMoreSucc(commentList);
    }

    private AliyunListPlayerView getCurrentShowPlayerView() {
        // There is a single player view, so every caller works on mHisAllPlayView whatever the
        // tab.
        return mHisAllPlayView;
    }

    private int getCurrentGap() {
        if(isIsAllLayout) {
            // 100 on the all tab and 0 on the mine tab.
            return 100;
        }else {
            return 0;
        }
    }

    @Override
    public void onCommentAdd(long vid, int commentNum, HomeVideoCommentItem newComment) {
        HomeVideoItem item = homeVideoAllItems.get(mHomeVideoPos);
        if(item == null) {
            LogUtils.i("onCommentSizeChange null");
            return;
        }
        // The new comment is appended to the current video, and the count is taken from the caller
        // rather than incremented.
        item.getCommentList().add(newComment);
        item.setCommentNum(commentNum);
    }

    @Override
    public void onUserFollow(HomeVideoItem videoItem) {
        // The follow request runs off the main thread; the item's follow state is not changed here
        // but in onHomeFocus.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                requestFocus(videoItem);
            }
        });
    }

    @Override
    public void onUserFollowCancel(HomeVideoItem videoItem) {
        // The cancel request likewise leaves the follow state for onHomeFocusCancel to reset.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                requestFocusCancel(videoItem);
            }
        });
    }



    @Override
    public void onCommentHide() {
        hideSoftKeyboard();
        // Redraws the player view after the comment panel closes and the keyboard is hidden.
        mHisAllPlayView.updateView();
    }

    @Override
    public void skipToActivity(Intent intent) {
    }


    public void onHomeFocus(HomeVideoItem videoItem) {
        if(videoItem == null) {
            return;
        }
        // A follow state of 1 marks the author as followed, and 0 (in onHomeFocusCancel) as not
        // followed; the redraw shows the change.
        videoItem.setFollowState(1);
        mHisAllPlayView.updateView();
    }

    public void onHomeFocusCancel(HomeVideoItem videoItem) {
        if(videoItem == null) {
            return;
        }
        videoItem.setFollowState(0);
        mHisAllPlayView.updateView();
    }

    private void requestFocus(HomeVideoItem videoItem) {
        String url = mUtils.getApiCommonPart() + "mine" + mUtils.getApiCommonParams(mContext);
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("action", "focus");
        url = url + mUtils.getQueryStr(queryMap);
        Map<String, Object> paramsMap = mUtils.getApiCommonParamsPost(mContext);
        // The target uid is the video author's, read through the item's user info.
        paramsMap.put("to_uid", videoItem.getmUserInfo().getUid());
        // A follow sends is_each 1, while the cancel request sends 0.
        paramsMap.put("is_each", 1);
        NetController.getInstance().AsynPost(url, paramsMap, new HisVideoFocusCallback(mContext, videoItem));
    }

    private void requestFocusCancel(HomeVideoItem videoItem) {
        String url = mUtils.getApiCommonPart() + "mine" + mUtils.getApiCommonParams(mContext);
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("action", "focusCancel");
        url = url + mUtils.getQueryStr(queryMap);
        Map<String, Object> paramsMap = mUtils.getApiCommonParamsPost(mContext);
        paramsMap.put("to_uid", videoItem.getmUserInfo().getUid());
        paramsMap.put("is_each", 0);
        // The item travels with the callback so the reply can be matched to this video.
        NetController.getInstance().AsynPost(url, paramsMap, new HisVideoFocusCancelCallback(mContext, videoItem));
    }

    @Override
    public void onLivingClick(HomeLivingRoom livingRoom) {

    }

    @Override
    public void onHomeActInfoClick(HomeVideoActInfoItem actInfoItem) {

    }
}
