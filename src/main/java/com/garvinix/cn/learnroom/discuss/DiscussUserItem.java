/*
 * Keeps the state of one participant in the discuss room: user info, stream ID, login, quiet and
 * video flags, and a slot index viewPos. It pushes that state into the DiscussUserView the
 * controller returns for that slot. Nothing here holds a view directly: each method looks the view
 * up again through getUserViewByPos and returns quietly when that gives null. Flag setters, login
 * and logout store their value first and then call updateView, while setViewPos and
 * setViewPosForce move the item between slots by switching views in and out of use.
 */
package com.garvinix.cn.learnroom.discuss;

import android.app.Activity;
import android.view.TextureView;

import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.util.GlobalStatus;
import com.garvinix.cn.util.LogUtils;

public class DiscussUserItem {

    private boolean isTeacher = false;
    private boolean isCurrentUser = false;
    private int viewPos = 0;
    //默认位置,用于恢复
    private int viewDefaultPos = 0;
    private String streamID;
    private boolean isUserLogin = false;
    /**
     * Set to true by setUserInfo for any user, teacher included, and read here only by toString.
     */
    private boolean isStudent = false;

    //是否为进退入的学生
    private boolean tempUserFlag = false;
    private boolean isQuietFlag = false;
    private Userinfo userInfo;
    private DiscussController discussController;
    private boolean videoFlag = true;

    public boolean getIsTeacher() {
        return isTeacher;
    }

    public void setTeacher(boolean teacher) {
        isTeacher = teacher;
    }


    public DiscussUserItem(Activity activity,DiscussController controller, boolean isTeacher, int viewPos , boolean tempUserFlag) {
        this.isTeacher = isTeacher;
        this.discussController = controller;
        this.viewPos = viewPos;
        this.viewDefaultPos = viewPos;
        this.tempUserFlag = tempUserFlag;
    }

    /**
     * Quiet and video flags reach the view only while logged in, and before login(), because
     * login() itself redraws the view and would otherwise draw stale flags. The closing
     * userView.updateView() then redraws once more with everything set. The user name reaches the
     * view only here, not in setUserInfo.
     */
    public void updateView() {
        DiscussUserView userView = discussController.getUserViewByPos(viewPos);
        if (userView == null) {
            return;
        }
        userView.setIsTeacher(isTeacher);
        if (userInfo != null) {
            LogUtils.i("userInfo != null name = " + userInfo.getName() + " iconUrl = " + userInfo.getHeadimgurl());
            userView.markStudentOrTeacher();
            userView.setUserName(userInfo.getName());
            userView.setUserIcon(userInfo.getHeadimgurl());
        }
        if (isUserLogin) {
            userView.setShowQuietFlag(isQuietFlag);
            userView.setVideoFlag(videoFlag);
            userView.login();
        } else {
            userView.logout();
        }
        userView.updateView();
    }


    /**
     * The view inverts this value: quiet true makes it show the not-speaking badge and hide the
     * audio indicator.
     */
    public void setQuietFlag(boolean flag) {
        isQuietFlag = flag;
        updateView();
    }

    public boolean getQuietFlag() {
        return isQuietFlag;
    }

    public boolean isCurrentUser() {
        return isCurrentUser;
    }

    public int getViewPos() {
        return viewPos;
    }

    public int getViewDefaultPos() {
        return viewDefaultPos;
    }

    /**
     * Does nothing while userInfo is null, so an item emptied by clearUserInfo cannot change slots
     * this way. The old slot is released first, which hides its contents, and then the new slot is
     * marked in use. The new view redraws from its own stored state, so updateView is needed to
     * push this item's name and flags into it.
     */
    public void setViewPos(int viewPos) {
        if (userInfo == null) {
            return;
        }
        DiscussUserView userView = discussController.getUserViewByPos(this.viewPos);
        if (userView!=null){
            userView.setNotInUse();
        }


        this.viewPos = viewPos;
        userView = discussController.getUserViewByPos(viewPos);
        if (userView == null) {
            LogUtils.i("DiscussUserItem updateView null");
            return;
        }
        userView.setInUse();
    }

    /**
     * Unlike setViewPos, this skips the userInfo check and leaves the old slot's view in use;
     * releasing that slot is up to the caller.
     */
    public void setViewPosForce(int viewPos){
        this.viewPos = viewPos;
        DiscussUserView userView = discussController.getUserViewByPos(viewPos);
        if (userView == null) {
            LogUtils.i("DiscussUserItem updateView null");
            return;
        }
        userView.setInUse();
    }

    public void setVideoFlag(boolean flag) {
        LogUtils.i("setVideoFlag flag = " + flag);
        videoFlag = flag;
        updateView();
    }

    public void startAudioAnimation(){
        DiscussUserView userView = discussController.getUserViewByPos(viewPos);
        if (userView == null) {
            LogUtils.i("setUserInfo userView != null");
            return;
        }
        userView.startAudioAnimation();
    }

    public boolean getVideoFlag() {
        return videoFlag;
    }

    public String getStreamID() {
        return streamID;
    }

    public void setStreamID(String streamID) {
        this.streamID = streamID;
    }

    public void login() {
        isUserLogin = true;
        updateView();
    }

    public void logout() {
        isUserLogin = false;
        updateView();
    }

    public boolean isUserLogin() {
        return isUserLogin;
    }

    public void clearUserInfo() {
        userInfo = null;
    }

    /**
     * userInfo must be non-null whenever the slot has a view, since its icon URL and uid are read
     * without a check. When the slot has no view, the method returns before isCurrentUser is
     * updated, so that flag keeps its earlier value.
     */
    public void setUserInfo(Userinfo userInfo) {
        isStudent = true;

        this.userInfo = userInfo;

        DiscussUserView userView = discussController.getUserViewByPos(viewPos);
        if (userView == null) {
            LogUtils.i("setUserInfo userView != null");
            return;
        }
        userView.markStudentOrTeacher();
        userView.setUserIcon(userInfo.getHeadimgurl());
        LogUtils.i("setUserInfo userInfo.uid = " +userInfo.getUid() + " global uid = " + GlobalStatus.mUserinfo.getUid());
        // Compares by uid against the globally stored logged-in user, so GlobalStatus.mUserinfo
        // has to be set before any item receives user info.
        if (userInfo.getUid() == GlobalStatus.mUserinfo.getUid()) {
            isCurrentUser = true;
        } else {
            isCurrentUser = false;
        }
    }

    public boolean getTempUserFlag(){
        return tempUserFlag;
    }

    public Userinfo getUserInfo(){
        return userInfo;
    }

    /**
     * Returns the TextureView of the slot at viewPos, or null when the controller has no view
     * there, so a caller binding a stream to it must handle null.
     */
    public TextureView getUserView() {
        DiscussUserView userView = discussController.getUserViewByPos(viewPos);
        LogUtils.i("DiscussUserItem getUserView viewPos = " + viewPos);
        if (userView!=null){
            LogUtils.i("DiscussUserItem not null");
        }else{
            LogUtils.i("DiscussUserItem null");
        }
        return userView!=null ? userView.getLearnRoomDiscussUserVideo():null;
    }

    public void setTempUserFlag(boolean tempUserFlag){
        this.tempUserFlag = tempUserFlag;
    }

    //将承载视频流的元素隐藏
    public void setNotInUse(){
        DiscussUserView userView = discussController.getUserViewByPos(viewPos);
        LogUtils.i("DiscussUserItem updateView userView = " + userView);
        if (userView == null) {
            return;
        }
        userView.setNotInUse();
    }

    //让用户处于被使用的状态
    public void setInUse(){
        DiscussUserView userView = discussController.getUserViewByPos(viewPos);
        LogUtils.i("DiscussUserItem updateView userView = " + userView );
        if (userView == null) {
            return;
        }
        userView.setInUse();
    }

    @Override
    public String toString() {
        return "DiscussUserItem{" +
                "isTeacher=" + isTeacher +
                ", isCurrentUser=" + isCurrentUser +
                ", viewPos=" + viewPos +
                ", viewDefaultPos=" + viewDefaultPos +
                ", streamID='" + streamID + '\'' +
                ", isUserLogin=" + isUserLogin +
                ", isStudent=" + isStudent +
                ", isQuietFlag=" + isQuietFlag +
                ", userInfo=" + userInfo +
                ", videoFlag=" + videoFlag +
                '}';
    }
}
