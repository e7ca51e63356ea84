/*
 * Holds the display state of one video tile in the discuss room and maps it onto the tile's child
 * views. Plain setters for name, icon, teacher, quiet and video only store values, while login,
 * logout, setInUse and setNotInUse store and then call updateView. A caller therefore sets the
 * plain values first and then triggers one of those four, as DiscussUserItem.updateView does. The
 * same class serves the large main tile and the small tiles; only the lookup of the video, empty
 * and closed-video layouts differs.
 */
package com.garvinix.cn.learnroom.discuss;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinix.cn.R;
import com.garvinix.cn.util.LogUtils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

public class DiscussUserView {
    private Activity activity;
    private long DefaultUIDTag = -1;
    private boolean showNotQuietFlag = false;
    private String userName = "";
    private String userIcon = "";
    /**
     * Nothing in this class resets this once markStudentOrTeacher sets it; while it is false,
     * updateView hides the whole tile.
     */
    private boolean isStudentOrTeacher = false;
    private boolean isTeacher = false;
    private boolean isUserLogin = false;
    /**
     * Starts true, so a freshly built tile renders as soon as it is marked and redrawn.
     */
    private boolean isInUse = true;
    private View learnParentView;
    private View learnRoomEmptyLayout;
    private TextureView learnRoomDiscussUserVideo;
    private View learnRoomDiscussUserVideoBorder;
    private TextView learnRoomDiscussUserName;
    private ImageView learnRoomNotQuiet;
    private TextView learnRoomTeacherTag;
    private View learnRoomDiscussInnerLayout;
    private ImageView learnRoomAudioView;
    private AnimationDrawable audioAnimation;
    private View learnRoomVideoCloseView;
    private CircleImageView learnRoomUserVideoCloseIcon;
    private long lastAudioAnimTime;
    /**
     * Minimum gap, in milliseconds, between two forced restarts of the speaking animation in
     * startAudioAnimation.
     */
    private long MinAudioAnimTime = 1500;
    private boolean isVideo = true;

    public TextureView getLearnRoomDiscussUserVideo() {
        return learnRoomDiscussUserVideo;
    }

    public TextView getLearnRoomDiscussUserName(){
        return learnRoomDiscussUserName;
    }


    public void logout() {
        LogUtils.i("DiscussUserView logout");
        isUserLogin = false;
        updateView();
    }

    public void login() {
        LogUtils.i("DiscussUserView login");
        isUserLogin = true;
        updateView();
    }

    /**
     * Stores the inverse, so a quiet user gives showNotQuietFlag false; nothing is redrawn until a
     * later updateView.
     */
    public void setShowQuietFlag(boolean flag) {
        showNotQuietFlag = !flag;
    }

    public void setUserName(String name) {
        userName = name;
    }

    /**
     * A null URL skips the load and leaves the previous picture. The picture goes into the icon
     * inside the closed-video layout, which is what shows while video is off.
     */
    public void setUserIcon(String iconUrl) {
        userIcon = iconUrl;
        if (userIcon != null) {
            LogUtils.i("setUserIcon url = " + iconUrl);
            Glide.with(activity).load(iconUrl).into(learnRoomUserVideoCloseIcon);
        }
    }

    public void markStudentOrTeacher() {
        isStudentOrTeacher = true;
    }

    public void setIsTeacher(boolean isTeacher) {
        this.isTeacher = isTeacher;
    }

    public void setInUse(){
        isInUse = true;
        updateView();
    }

    public void setNotInUse(){
        LogUtils.i("DiscussUserView setNotInUse");
        isInUse = false;
        updateView();

    }
    public void setVideoFlag(boolean flag) {
        isVideo = flag;
    }

    /**
     * For the big view, the TextureView is looked up in the whole activity rather than in
     * parentView, and the empty and closed-video layouts use their big-tile IDs; the other
     * children come from parentView in both cases. The audio view's background must be an
     * AnimationDrawable, or the cast throws ClassCastException.
     */
    public DiscussUserView(Activity activity,View.OnClickListener mListener,View parentView,boolean isBigView) {
        this.activity = activity;

        if (isBigView){
            learnRoomDiscussUserVideo =  activity.findViewById(R.id.learnRoomDiscussUserVideo);
            learnRoomEmptyLayout = parentView.findViewById(R.id.learnRoomBigEmptyLayout);
            learnRoomVideoCloseView = parentView.findViewById(R.id.learnRoomBigVideoCloseLayout);
        }else{
            learnRoomDiscussUserVideo = parentView.findViewById(R.id.learnRoomDiscussUserVideo);
            learnRoomEmptyLayout = parentView.findViewById(R.id.learnRoomEmptyLayout);
            learnRoomVideoCloseView = parentView.findViewById(R.id.learnRoomVideoCloseLayout);
        }
        learnRoomDiscussUserName = parentView.findViewById(R.id.leanRoomDiscussUserName);
        learnRoomNotQuiet = parentView.findViewById(R.id.learnRoomNotQuiet);
        learnRoomTeacherTag = parentView.findViewById(R.id.learnRoomTeacherTag);
        learnRoomDiscussInnerLayout = parentView.findViewById(R.id.learnRoomDiscussInnerLayout);
        learnRoomAudioView = parentView.findViewById(R.id.learnRoomAudioView);
        audioAnimation = (AnimationDrawable)(learnRoomAudioView.getBackground());
        learnRoomDiscussUserVideoBorder = parentView.findViewById(R.id.learnRoomDiscussUserVideoBorder);
        learnRoomUserVideoCloseIcon = learnRoomVideoCloseView.findViewById(R.id.learnRoomUserVideoCloseIcon);
        learnParentView = parentView;
    }

    /**
     * A running animation is stopped and restarted only if more than MinAudioAnimTime has passed
     * since the last restart, and only restarts update lastAudioAnimTime. With a restart at 10000
     * ms, a call at 11000 ms leaves it playing (gap 1000), while a call at 12000 ms restarts it
     * and stores 12000. A stopped animation is simply started, without touching the timestamp.
     */
    public void startAudioAnimation(){
        long curAudioAnimTime = System.currentTimeMillis();
        if (audioAnimation.isRunning() && (curAudioAnimTime - lastAudioAnimTime) > MinAudioAnimTime){
            audioAnimation.stop();
            lastAudioAnimTime = curAudioAnimTime;
        }
        audioAnimation.start();
    }
    public void updateView() {
        LogUtils.i("update View  = " + toString());
        // An unmarked or released tile hides every child, including the empty-seat layout, and
        // clears the name, so nothing of the tile shows.
        if (!isStudentOrTeacher || !isInUse) {
            LogUtils.i("updateView isStudentOrTeacher = " + isStudentOrTeacher);
            learnRoomTeacherTag.setVisibility(View.GONE);
            learnRoomEmptyLayout.setVisibility(View.GONE);
            learnRoomDiscussUserVideoBorder.setVisibility(View.GONE);
            learnRoomDiscussUserVideo.setVisibility(View.GONE);
            learnRoomDiscussUserName.setText("");
            learnRoomAudioView.setVisibility(View.GONE);
            learnRoomNotQuiet.setVisibility(View.GONE);
            learnRoomDiscussInnerLayout.setVisibility(View.GONE);
            learnRoomVideoCloseView.setVisibility(View.GONE);

            return;
        }

        // The speaking badge is always visible in this state; only its drawable switches between
        // speaking and not speaking.
        if (showNotQuietFlag) {
            learnRoomNotQuiet.setBackgroundResource(R.drawable.learn_state_teacher_speak);
            learnRoomNotQuiet.setVisibility(View.VISIBLE);
        } else {
            learnRoomNotQuiet.setBackgroundResource(R.drawable.learn_state_teacher_not_speak);
            learnRoomNotQuiet.setVisibility(View.VISIBLE);
        }

        if (isTeacher){
            learnRoomTeacherTag.setVisibility(View.VISIBLE);
        }else{
            learnRoomTeacherTag.setVisibility(View.GONE);
        }

        if (!showNotQuietFlag) {
            learnRoomAudioView.setVisibility(View.GONE);
        } else {
            learnRoomAudioView.setVisibility(View.VISIBLE);
        }

        // Video shows only when the video flag is set and the user is logged in; otherwise the
        // closed-video layout with the user icon takes its place.
        if (!isVideo || !isUserLogin){
            learnRoomDiscussUserVideo.setVisibility(View.GONE);
            learnRoomVideoCloseView.setVisibility(View.VISIBLE);
        }else {
            learnRoomVideoCloseView.setVisibility(View.GONE);
            learnRoomDiscussUserVideo.setVisibility(View.VISIBLE);
        }

        learnRoomDiscussUserVideoBorder.setVisibility(View.VISIBLE);
        // This block runs after the video block and overrides it for a logged-out tile: the
        // closed-video layout is hidden again and the empty-seat layout is shown. When logged in,
        // the empty layout is INVISIBLE rather than GONE, so it still keeps its space.
        if (isUserLogin) {
            learnRoomDiscussUserName.setText(userName);
            learnRoomDiscussInnerLayout.setVisibility(View.VISIBLE);
            learnRoomEmptyLayout.setVisibility(View.INVISIBLE);
        } else {
            learnRoomDiscussUserName.setText("");
            learnRoomDiscussInnerLayout.setVisibility(View.GONE);
            learnRoomEmptyLayout.setVisibility(View.VISIBLE);
            learnRoomVideoCloseView.setVisibility(View.GONE);
        }
    }

    @Override
    public String toString() {
        return "DiscussUserView{" +
                "DefaultUIDTag=" + DefaultUIDTag +
                ", showNotQuietFlag=" + showNotQuietFlag +
                ", userName='" + userName + '\'' +
                ", isVideo = " + isVideo + '\'' +
                ", userIcon='" + userIcon + '\'' +
                ", isStudentOrTeacher=" + isStudentOrTeacher +
                ", isTeacher=" + isTeacher +
                ", isUserLogin=" + isUserLogin +
                ", isInUse=" + isInUse +
                '}';
    }
}
