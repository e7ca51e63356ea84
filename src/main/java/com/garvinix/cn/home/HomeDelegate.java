/*
 * Runs the home tab: a swipeable video list player with a live-room strip that follows the current
 * video, plus follow, comment, share and navigation actions passed on to the parent page. initView
 * binds the views and sends the first home info request, and the results come back through
 * onStsSucc, onVideoListSucc and onLivingRoomsSucc, which feed the player. Four lists
 * (homeVideoItems, mSparseArray, mVidUidArr and videoListBeans) grow in step with one entry per
 * video, so a list position names the same video in each. They outlive onDestroy, so onShow can
 * refill a recreated player from them. onCreate must run before any parent call because it stores
 * mParent.
 */
package com.garvinix.cn.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.aliyun.player.source.StsInfo;
import com.garvinix.cn.MainPageItem;
import com.garvinix.cn.R;
import com.garvinix.cn.act.detail.ActDetail;
import com.garvinix.cn.act.detail.ActDetailInputParam;
import com.garvinix.cn.add.video.upload.StsItem;
import com.garvinix.cn.aliplayer.bean.AliyunVideoListBean;
import com.garvinix.cn.aliplayer.view.AliyunListPlayerView;
import com.garvinix.cn.common.TextStyle;
import com.garvinix.cn.learnroom.LearnRoomActivity;
import com.garvinix.cn.learnroom.LearnRoomInputParam;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.mainpart.CommentInterface;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.statics.StaticsController;
import com.garvinix.cn.util.BaseModule;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.ParentInterface;
import com.garvinix.cn.util.ThreadUtils;
import com.garvinix.cn.util.Utils;
import com.cicada.player.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HomeDelegate extends BaseModule implements AliyunListPlayerView.OnRefreshDataListener, HomeParentInterface, CommentInterface, View.OnClickListener {

    public final static String ClassName = HomeDelegate.class.getName();

    private Context mContext;

    /**
     * Set in onCreate and cleared once the first video page arrives; while it is set, onLoadMore
     * sends no request.
     */
    private boolean mFirstFlag = false;

    /**
     * True when the next onVideoListSucc should replace the list (first load or pull-to-refresh),
     * false when it should append a page.
     */
    private boolean mRefreshFlag = true;
    private TextStyle mTextStyle;
    /**
     * Maps each list position to the random id given to that video's vid in the player; the player
     * receives it as its correlation table.
     */
    private SparseArray<String> mSparseArray = new SparseArray<>();

    private Utils mUtils;

    /**
     * Loaded videos in player order; mHomeVideoPos indexes into this list.
     */
    private ArrayList<HomeVideoItem> homeVideoItems = new ArrayList<>();

    private AliyunListPlayerView mListPlayerView;
    private StaticsController staticsController;
    /**
     * Player beans for every loaded video, kept so onShow can hand them to a recreated player.
     */
    private ArrayList<AliyunVideoListBean.VideoDataBean.VideoListBean> videoListBeans = new ArrayList<>();
    /**
     * Credentials from the last onStsSucc, applied again in onShow after a destroy.
     */
    private StsInfo stsInfo;
    /**
     * The vid and random id pairs in load order, re-added to the player in onShow.
     */
    private ArrayList<VidUidItem> mVidUidArr = new ArrayList<>();

    private ParentInterface mParent;
    /**
     * Position reported by the last onVideoChange; it can lie past the list, which
     * getCurrentVideoItem checks.
     */
    private int mHomeVideoPos = 0;
    /**
     * Set when onShow runs before initView has created the player, so the first onVideoListSucc
     * brings the player to the foreground instead.
     */
    private boolean needSetForeground = false;

    //直播相关
    private HomeLivingController homeLivingController;
    /**
     * Last live rooms received, applied again in onShow after a destroy.
     */
    private ArrayList<HomeLivingRoom> mLivingRooms = new ArrayList<>();
    /**
     * Last screen intent built by onLivingClick, replayed by skipToRoom.
     */
    private Intent lastIntent;
    private ImageView homeSearchIcon;

    /**
     * Set by the first onVideoListSucc; after that initView sends no request, and onShow can
     * rebuild from the cached lists.
     */
    private boolean mIsInitFlag = false;
    /**
     * Set by onDestroy and cleared by onShow; together with mIsInitFlag it means the player was
     * destroyed and must be refilled.
     */
    private boolean mIsDestroyFlag = false;
    /**
     * Whether the comment dialog is open, which decides what a back press does.
     */
    private boolean mIsCommentShowFlag = false;

    public HomeDelegate(Context context) {
        super(context);
        mContext = context;
        mTextStyle = new TextStyle(mContext);
        mUtils = Utils.getInstance();
    }

    @Override
    public void onCreate(Activity activity, ParentInterface parentInterface) {
        mParent = parentInterface;
        staticsController = StaticsController.getInstance();
        // Turns on console logging at trace level for the player library's Logger.
        Logger.getInstance(mContext).enableConsoleLog(true);
        Logger.getInstance(mContext).setLogLevel(Logger.LogLevel.AF_LOG_LEVEL_TRACE);
        mFirstFlag = true;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        LogUtils.i("initView");
        mListPlayerView = view.findViewById(R.id.list_player_view);
        homeSearchIcon = view.findViewById(R.id.homeSearchIcon);
        View homeLivingView = view.findViewById(R.id.homeLivingView);

        // The controller gets this delegate as its callback target along with the live-room view.
        homeLivingController = new HomeLivingController(mContext, homeLivingView, this);
        // From here the player reports refresh, load-more and video changes, and its home actions,
        // to this delegate.
        mListPlayerView.setOnRefreshDataListener(this);
        mListPlayerView.setHomeParentInterface(this, "home");
        // The first page after a fresh view replaces the list rather than appending.
        mRefreshFlag = true;

        homeSearchIcon.setOnClickListener(this);
        // After a page has loaded, a recreated view is refilled from cache in onShow, not by a new
        // request.
        if(!mIsInitFlag){
            requestHomeInfo();
        }

    }

    @Override
    public void onDestroy() {
        LogUtils.i("homedelegate onDestroy");
        if (mListPlayerView != null) {
            LogUtils.i("destroy listplayer");
            // Only the player is torn down; the cached lists stay for onShow.
            mListPlayerView.destroy();
        }
        mIsDestroyFlag = true;
    }

    @Override
    public void onPause() {
        if (mListPlayerView != null) {
            // Backgrounds the player on pause; onResume reverses it.
            mListPlayerView.setOnBackground(true);
        }

    }

    @Override
    public void onResume() {
        if (mListPlayerView != null) {
            mListPlayerView.setOnBackground(false);
        }
    }

    @Override
    public void onShow(MainPageItem item) {
        if (mListPlayerView != null) {
            mListPlayerView.setOnBackground(false);
            needSetForeground = false;
        } else {
            // The view doesn't exist yet, so the foreground call is deferred to onVideoListSucc.
            needSetForeground =  true;
        }
        // Refill only after both a load and a destroy, in the order the data first arrived:
        // credentials, then vids with their random ids, then beans, the position table and live
        // rooms. Example: after two pages, twenty vids are re-added before setData gets twenty
        // beans.
        if( mIsInitFlag && mIsDestroyFlag){
            mListPlayerView.setStsInfo(stsInfo);
            for(VidUidItem videoItem : mVidUidArr){
                mListPlayerView.addVid(videoItem.getVid(), videoItem.getUid());
            }
            mListPlayerView.setData(videoListBeans);
            mListPlayerView.setCorrelationTable(mSparseArray);
            homeLivingController.setLiveRooms(mLivingRooms);
            homeLivingController.changeLivingContent(0);
        }
        mIsDestroyFlag = false;
        // A page marked for update (after a login or logout, or a retry after a network error)
        // reloads the home info once; before initView, initView's own request does it.
        if (item.needUpdate()) {
            item.setUpdated();
            if (mListPlayerView != null) {
                mRefreshFlag = true;
                requestHomeInfo();
            }
        }
    }

    //获取主页信息
    private void requestHomeInfo() {

        // URL is the common part, then home, then the common params, then the query with
        // action=info; the body is the common post params.
        String api = mUtils.getApiCommonPart() + "home" + mUtils.getApiCommonParams(mContext);
        Map<String, String> textMap = new HashMap<>();
        textMap.put("action", "info");
        api = api + Utils.getInstance().getQueryStr(textMap);
        Map<String, Object> postParams = mUtils.getApiCommonParamsPost(mContext);
        // Returns at once; HomeInfoCallback handles the response.
        NetController.getInstance().AsynPost(api, postParams, new HomeInfoCallback(mContext));
    }

    private void requestHomeVideoList() {
        String api = mUtils.getApiCommonPart() + "vod" + mUtils.getApiCommonParams(mContext);
        Map<String, String> textMap = new HashMap<>();
        textMap.put("action", "list");
        api = api + mUtils.getQueryStr(textMap);
        Map<String, Object> postParams = mUtils.getApiCommonParamsPost(mContext);
        // Asks for ten videos per page.
        postParams.put("size", 10);
        NetController.getInstance().AsynPost(api, postParams, new HomeListCallback(mContext));
    }

    @Override
    public void onHide() {
        if (mListPlayerView != null) {
            mListPlayerView.setOnBackground(true);
        }
    }

    @Override
    public void onLoadError() {
        super.onLoadError();
    }

    @Override
    public void onRefresh() {
        LogUtils.i("onRefresh");
        mRefreshFlag = true;
        // Same vod list request as load-more, but the reply replaces the list.
        requestHomeVideoList();
    }

    @Override
    public void onLoadMore() {
        LogUtils.i("onLoadMore");
        // The next page appends; before the first page has arrived no request goes out.
        mRefreshFlag = false;
        if(mFirstFlag){
            return;
        }
        requestHomeVideoList();
    }

    @Override
    public void onVideoChange(int pos) {
        LogUtils.i("onVideoChange pos = "+ pos);
        // The new position is stored before the bounds check, so getCurrentVideoItem returns null
        // for a position past the list.
        int lastPos = mHomeVideoPos;
        mHomeVideoPos = pos;
        if(pos >= homeVideoItems.size()){
            return;
        }
        // Position 0 updates only when scrolled back to. On refresh, onVideoListSucc and
        // onLivingRoomsSucc already call changeLivingContent(0).
        if(pos > 0 || lastPos > 0){
            // Example: moving from 0 to 1 or from 1 to 0 passes the check, while a 0 to 0 report
            // does not.
            homeLivingController.changeLivingContent(pos);
            mListPlayerView.videoChangeStatics();
            mListPlayerView.updateView();
        }
    }

    @Override
    public void showShareDialog(String repostTitle, String repostContent, Bitmap repostIcon, String repostUrl) {
        mParent.showShareDialog(repostTitle, repostContent, repostIcon, repostUrl);
    }

    @Override
    public void showCommentDialog() {
        mParent.showCommentDialog();
        // Marks the dialog open so onBackClick closes it.
        mIsCommentShowFlag = true;
    }

    @Override
    public HomeVideoItem getCurrentVideoItem() {
        // Null when nothing is loaded or the position is past the list.
        if(mHomeVideoPos < 0 || mHomeVideoPos >= homeVideoItems.size()){
            return null;
        }
        return homeVideoItems.get(mHomeVideoPos);
    }

    @Override
    public void setCommentData(long id, int size, ArrayList<HomeVideoCommentItem> commentList) {
        mParent.setCommentData(id, size, commentList);
    }

    @Override
    public void skipToActivity(Intent intent) {
        mParent.skipToActivity(intent);
    }

    @Override
    public void onLivingClick(HomeLivingRoom homeLivingRoom) {
        //goto learnroom
        if(homeLivingRoom.isGoToRoom()){
            LearnRoomInputParam learnRoomInputParam = new LearnRoomInputParam.Builder()
                    .setRoomId(homeLivingRoom.getId())
                    .setActId(homeLivingRoom.getActivityId())
                    .setPageSource("page_source_home")
                    .build();
            Intent intent = LearnRoomActivity.skipLearnRoomIntent(mContext, learnRoomInputParam);
            // Kept so skipToRoom can open the same screen again.
            lastIntent = intent;
            mParent.skipToActivity(intent);
        }else{
            ActDetailInputParam actDetailInputParam = new ActDetailInputParam.Builder()
                    .setActId(homeLivingRoom.getActivityId())
                    .build();
            Intent intent = ActDetail.skipActDetailIntent(mContext, actDetailInputParam);
            lastIntent = intent;
            mParent.skipToActivity(intent);
        }
    }

    @Override
    public void onUserFollow(HomeVideoItem item) {
        // Builds and sends the request off the main thread; HomeFocusCallback reports the outcome.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                requestFocus(item);
            }
        });
    }

    @Override
    public void onUserFollowCancel(HomeVideoItem item) {
        // Same as follow, with HomeFocusCancelCallback reporting the outcome.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                requestFocusCancel(item);
            }
        });
    }

    @Override
    public void onUserIconClick(Userinfo userInfo) {
        // A missing user ends the click without telling the parent.
        if(userInfo == null){
            return;
        }
        mParent.onClickUserIcon(userInfo.getUid());
    }

    @Override
    public void onHomeActInfoClick(HomeVideoActInfoItem actInfoItem) {
        ActDetailInputParam actDetailInputParam = new ActDetailInputParam.Builder()
                .setActId(actInfoItem.getActId())
                .build();
        Intent intent = ActDetail.skipActDetailIntent(mContext, actDetailInputParam);
        mParent.skipToActivity(intent);
    }

    private void requestFocus(HomeVideoItem homeVideoItem) {
        String api = mUtils.getApiCommonPart() + "mine" + mUtils.getApiCommonParams(mContext);
        Map<String, String> textMap = new HashMap<>();
        textMap.put("action", "focus");
        api = api + mUtils.getQueryStr(textMap);
        Map<String, Object> postParams = mUtils.getApiCommonParamsPost(mContext);
        // The target is the video author's uid; follow sends is_each 1 and cancel sends 0.
        postParams.put("to_uid", homeVideoItem.getmUserInfo().getUid());
        postParams.put("is_each", 1);
        NetController.getInstance().AsynPost(api, postParams, new HomeFocusCallback(mContext, homeVideoItem));
    }

    private void requestFocusCancel(HomeVideoItem homeVideoItem) {
        String api = mUtils.getApiCommonPart() + "mine" + mUtils.getApiCommonParams(mContext);
        Map<String, String> textMap = new HashMap<>();
        textMap.put("action", "focusCancel");
        api = api + mUtils.getQueryStr(textMap);
        Map<String, Object> postParams = mUtils.getApiCommonParamsPost(mContext);
        postParams.put("to_uid", homeVideoItem.getmUserInfo().getUid());
        postParams.put("is_each", 0);
        NetController.getInstance().AsynPost(api, postParams, new HomeFocusCancelCallback(mContext, homeVideoItem));
    }

    public void onStsSucc(StsItem stsItem) {
        LogUtils.i("onStsSucc stsItem = " + stsItem);
        // Builds player credentials from the STS item with the region fixed to cn-beijing; they
        // are also cached for onShow.
        stsInfo = new StsInfo();
        stsInfo.setAccessKeyId(stsItem.AccessKeyId);
        stsInfo.setAccessKeySecret(stsItem.AccessKeySecret);
        stsInfo.setSecurityToken(stsItem.SecurityToken);
        stsInfo.setRegion("cn-beijing");
        mListPlayerView.setStsInfo(stsInfo);
    }

    public void onVideoListSucc(ArrayList<HomeVideoItem> videoItems) {
        // Marks the first load done, so initView won't request again.
        mIsInitFlag = true;
        LogUtils.i("onVideoListSucc size = " + videoItems.size() + " mRefreshFlag = " + mRefreshFlag);
        if(needSetForeground){
            if(mListPlayerView != null){
                mListPlayerView.setOnBackground(false);
            }
        }
        // A refresh replaces the list, so positions map to the new page only.
        if(mRefreshFlag){
            homeVideoItems.clear();
            mSparseArray.clear();
            mVidUidArr.clear();
            videoListBeans.clear();
        }
        homeVideoItems.addAll(videoItems);
        List<AliyunVideoListBean.VideoDataBean.VideoListBean> alilist = new ArrayList<>();
        // preSize is the count before this page, so keys continue from it: with 10 videos loaded,
        // this page's first video gets key 10.
        int preSize = mSparseArray.size();
        for(int i=0;i<videoItems.size();i++){
            HomeVideoItem item = videoItems.get(i);
            AliyunVideoListBean.VideoDataBean.VideoListBean videoListBean = new AliyunVideoListBean.VideoDataBean.VideoListBean();
            videoListBean.setCoverUrl(item.getCoverImgUrl());
            videoListBean.setFirstFrameUrl(item.getCoverImgUrl());
            videoListBean.setVideoId(item.getOssId());
            // The item id is narrowed from long to int for the bean.
            videoListBean.setId((int)item.getId());
            videoListBean.setStatus("");
            videoListBean.setCensorStatus("success");
            alilist.add(videoListBean);

            // A fresh random id per video ties its vid in the player to its list position in
            // mSparseArray.
            String randomUUID = UUID.randomUUID().toString();
            mSparseArray.append(preSize + i, randomUUID);
            mVidUidArr.add(new VidUidItem(item.getOssId(), randomUUID));
            LogUtils.i("succ addVid osid = " + item.getOssId() + " randomUUID = " + randomUUID);
            // Vids are registered with the player before setData or addMoreData below.
            mListPlayerView.addVid(item.getOssId(), randomUUID);
        }

        // A refresh resets the live strip to the first video and replaces the player data; a later
        // page is appended.
        if(mRefreshFlag){
            homeLivingController.changeLivingContent(0);
            mListPlayerView.setData(alilist);
        }else{
            mListPlayerView.addMoreData(alilist);
        }
        videoListBeans.addAll(alilist);

        // The table is passed again after every page so it includes the new keys.
        mListPlayerView.setCorrelationTable(mSparseArray);
        mListPlayerView.hideRefresh();
        // Load-more requests are allowed from now on.
        mFirstFlag = false;
    }

    @Override
    public void onPermissionFinish(int requestId, String[] permissions, int[] grantResults) {
        super.onPermissionFinish(requestId, permissions, grantResults);
        switch (requestId){
            case 49:
                boolean askSucc = false;
                for(int i=0;i<grantResults.length;i++){
                    switch (grantResults[i]){
                        case PackageManager.PERMISSION_GRANTED:
                            askSucc = true;
                            break;
                    }
                }
                break;
            // Request 50 shows a note unless every result is granted; an empty result array counts
            // as granted.
            case 50:
                boolean privilegeSucc = true;
                for(int i=0;i<grantResults.length;i++){
                    switch (grantResults[i]){
                        case PackageManager.PERMISSION_GRANTED:
                            break;
                        default:
                            privilegeSucc = false;
                            break;
                    }
                }
                if(!privilegeSucc){
                    Toast.makeText(mContext, R.string.home_permission_note, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onCommentAdd(long homeVideoId, int commentSize, HomeVideoCommentItem commentItem) {
        LogUtils.i("onCommentSizeChange size = "+ commentSize + " id = " + homeVideoId);
        // The comment goes onto the current video, not the one looked up by homeVideoId.
        HomeVideoItem item = getCurrentVideoItem();
        if(item == null){
            LogUtils.i("onCommentSizeChange null");
            return;
        }else{
            ArrayList<HomeVideoCommentItem> commentArr = item.getCommentList();
            // The newest comment goes first, and the count is taken from the caller.
            commentArr.add(0, commentItem);
            item.setCommentNum(commentSize);
        }
    }

    @Override
    public void onCommentHide() {
        // Hides the keyboard and redraws the list so new comment counts show.
        mParent.hideSoftKeyboard();
        mListPlayerView.updateView();
        mIsCommentShowFlag =false;
    }

    @Override
    public boolean onBackClick() {
        // An open comment dialog consumes the back press; otherwise false lets the parent handle
        // it.
        if(mIsCommentShowFlag){
            mParent.hideCommentDialog();
            return true;
        }else {
            return false;
        }
    }

    public void onLivingRoomsSucc(ArrayList<HomeLivingRoom> liverooms) {
        LogUtils.i("onLivingRoomsSucc = "+ liverooms.size());
        // Kept so onShow can apply them again after a destroy.
        mLivingRooms = liverooms;
        homeLivingController.setLiveRooms(liverooms);
        homeLivingController.changeLivingContent(0);
    }

    public void skipToRoom() {
        // Does nothing until onLivingClick has built an intent.
        if(lastIntent != null){
            mParent.skipToActivity(lastIntent);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.homeSearchIcon:
                // Opens the search page and backgrounds the player, as onPause does.
                mParent.showSearchPage();
                this.onPause();
                break;
        }
    }

    @Override
    public void onHomeFocus(HomeVideoItem homeVideoItem) {
        super.onHomeFocus(homeVideoItem);

        if(homeVideoItem == null){
            return;
        }
        // Follow state 1 marks the author as followed, and the redraw shows it.
        homeVideoItem.setFollowState(1);
        mListPlayerView.updateView();
    }

    @Override
    public void onHomeFocusCancel(HomeVideoItem homeVideoItem) {
        super.onHomeFocusCancel(homeVideoItem);
        if(homeVideoItem == null){
            return;
        }
        // Follow state 0 clears the followed mark.
        homeVideoItem.setFollowState(0);
        mListPlayerView.updateView();
    }

}
