/*
 * Drives the room's status banner and decides when the user may log in. onInitFinish copies status
 * and stage from the config server, shows the title and background, and enables updateView, which
 * timer ticks, onRoomStart and onRoomFinish then call to redraw the countdown text. While the room
 * is about to start, updateView also asks for media permission at most once and, inside the
 * allowed login window, fires a single login notice through the change interface, which must be
 * set first.
 */
package com.garvinix.cn.learnroom.status;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinix.cn.R;
import com.garvinix.cn.learnroom.LearnRoomInterface;
import com.garvinix.cn.learnroom.config.RoomConfig;
import com.garvinix.cn.learnroom.config.RoomConfigServer;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.bumptech.glide.Glide;

import java.util.Calendar;

public class RoomStatusController  {
    private LearnRoomInterface mParent;
    private RoomStatusChangeInterface changeInterface;
    private Context context;
    private RoomConfig roomConfig;
    private ImageView mLearnRoomRootBgView;
    private TextView learnStatusNoteView;
    private TextView learnRoomTitle;
    private View learnRoomTitleSetLayout;
    private TextView learnRoomSetTitle;
    private ImageView learnRoomTitleSetClose;
    private TextView learnRoomTitleSetNote;
    private EditText learnRoomTitleSetTitle;
    private TextView learnRoomTitleSetExtraNote;
    private EditText learnRoomTitleSetTitleExtra;
    private View learnRoomTitleFuncLayout;
    private TextView learnRoomTitleFuncCancel;
    private TextView learnRoomTitleFuncSure;
    private ImageView learnRoomFinishView;

    /**
     * Status values written to and read from the config server, so they must match its numbering.
     */
    public static final int RoomStatusAboutStart = 0;
    public static final int RoomStatusStarted = 1;
    public static final int RoomStatusFinished = 2;

    private int currentStatus;
    private long currentStageID;
    private boolean showFirstStageFlag = false;
    /**
     * canUserLogin and isUserLogined together make the login notice fire only once:
     * noticeUserLogin sets isUserLogined and nothing here clears it.
     */
    private boolean canUserLogin = false;
    private boolean isRestoreStage = false;
    private boolean isUserLogined = false;
    private boolean isTeacherEnterWhenRoomStarted = false;
    private boolean hasVideoAudioPermission = false;
    private boolean hasApplyVideoAudioPermission = false;
    private boolean needApplyPermissionFlag;


    /**
     * Set by onInitFinish; until then timer ticks are ignored.
     */
    private boolean initFlag = false;

    private final int DefaultStagePos = 0;

    private Utils utils = Utils.getInstance();


    /**
     * Views are looked up on the activity, so its content view must already be set with these IDs;
     * a missing ID leaves that field null.
     */
    public RoomStatusController(Activity conext, RoomConfig roomConfig, LearnRoomInterface parent) {
        needApplyPermissionFlag = false;
        this.roomConfig = roomConfig;
        this.mParent = parent;
        this.context = conext;
        mLearnRoomRootBgView = (ImageView) conext.findViewById(R.id.mLearnRoomRootBgView);
        learnStatusNoteView = (TextView) conext.findViewById(R.id.learnStatusNoteView);
        learnRoomTitle = (TextView) conext.findViewById(R.id.learnRoomTitle);
        learnRoomTitleSetLayout = (View) conext.findViewById(R.id.learnRoomTitleSetLayout);
        learnRoomSetTitle = (TextView) conext.findViewById(R.id.learnRoomSetTitle);
        learnRoomTitleSetClose = (ImageView) conext.findViewById(R.id.learnRoomTitleSetClose);
        learnRoomTitleSetNote = (TextView) conext.findViewById(R.id.learnRoomTitleSetNote);
        learnRoomTitleSetTitle = (EditText) conext.findViewById(R.id.learnRoomTitleSetTitle);
        learnRoomTitleSetExtraNote = (TextView) conext.findViewById(R.id.learnRoomTitleSetExtraNote);
        learnRoomTitleSetTitleExtra = (EditText) conext.findViewById(R.id.learnRoomTitleSetTitleExtra);
        learnRoomTitleFuncLayout = (View) conext.findViewById(R.id.learnRoomTitleFuncLayout);
        learnRoomTitleFuncCancel = (TextView) conext.findViewById(R.id.learnRoomTitleFuncCancel);
        learnRoomTitleFuncSure = (TextView) conext.findViewById(R.id.learnRoomTitleFuncSure);
        learnRoomFinishView = (ImageView) conext.findViewById(R.id.learnRoomFinishView);
    }

    public void setRoomStageChangeInterface(RoomStatusChangeInterface changeInterface){
        this.changeInterface=changeInterface;
    }

    public void onInitFinish() {
        initFlag = true;
        updateCurrentStatusStage();
        learnRoomTitle.setText(getTitle());

        // Background is loaded only for a non-null, non-empty image URL, leaving the layout
        // default otherwise.
        if(roomConfig.getBackgroundImg()!=null&&roomConfig.getBackgroundImg().length()>0)
            Glide.with(context).load(roomConfig.getBackgroundImg()).into(mLearnRoomRootBgView);
    }

    public void onReceiveTimerCountDown() {
        if (!initFlag)
            return;
        updateView();
    }

    public void noticeUserLogin() {
        if (!isUserLogined && canUserLogin) {
            changeInterface.noticeUserLogin();
            isUserLogined = true;
            canUserLogin = false;
        }
    }

    public void onRoomStart() {
        currentStatus = RoomStatusStarted;
        roomConfig.getConfigServer().setStatus(RoomStatusStarted);
        updateView();
    }

    public void onRoomFinish() {
        currentStatus = RoomStatusFinished;
        roomConfig.getConfigServer().setStatus(RoomStatusFinished);
        updateView();
    }

    public void updateView() {
        // Wall-clock milliseconds; config times are compared in the same unit and divided by 1000
        // for seconds.
        long currentTime = Calendar.getInstance().getTimeInMillis();

        RoomConfigServer roomConfigServer = roomConfig.getConfigServer();
        switch (currentStatus) {
            case RoomStatusAboutStart:
                String statusString = context.getString(R.string.learnroom_status_about_start);
                // Example: a start time 90000 ms ahead gives 90 seconds to format; an empty
                // formatted string shows the wait-for-teacher text instead of a countdown.
                String timeString = utils.getTimeStrBySecond((roomConfigServer.getStartTime() - currentTime) / 1000);
                if (utils.isEmpty(timeString))
                    learnStatusNoteView.setText(context.getString(R.string.learnroom_status_wait_teacher_start));
                else
                    learnStatusNoteView.setText(statusString + timeString);

                // Seconds until start; this becomes negative once the start time passes, which
                // stays within any non-negative login window.
                int secondsFromBegin = (int) ((roomConfigServer.getStartTime() - currentTime) / 1000);
                if (!isUserLogined && !canUserLogin) {
                    LogUtils.i("needApplyPermissionFlag = "+needApplyPermissionFlag+" hasVideoAudioPermission = "
                            +hasVideoAudioPermission+" hasApplyVideoAudioPermission = "+hasApplyVideoAudioPermission);
                    if (needApplyPermissionFlag) {//需要申请权限
                        if (!hasVideoAudioPermission && !hasApplyVideoAudioPermission) {
                            hasApplyVideoAudioPermission = true;
                            // Permission is asked only once, because hasApplyVideoAudioPermission
                            // stays true; if this returns false, login waits until
                            // setHasVideoAudioPermission is called or the need flag is cleared.
                            if (mParent.checkApplyPermission(87))
                                hasVideoAudioPermission = true;
                        }
                    } else {
                        // With no permission required, the step counts as already granted.
                        hasVideoAudioPermission = true;
                    }

                    // Example: start 300 seconds away and an allowed duration of 600 gives 300 <=
                    // 600, so login is enabled and noticed on this tick.
                    if (hasVideoAudioPermission && secondsFromBegin <= roomConfigServer.getAllowUserLoginDuration()) {
                        canUserLogin = true;
                        noticeUserLogin();
                    }
                }
                break;
            case RoomStatusStarted:
                canUserLogin = true;
                // Computed before noticeUserLogin, so it is true on the tick that first logs the
                // user in after the start and false on later ticks.
                isTeacherEnterWhenRoomStarted = !isUserLogined;
                noticeUserLogin();
                statusString = context.getString(R.string.learnroom_status_started);
                timeString = utils.getTimeStrBySecond((roomConfigServer.getEndTime() - currentTime) / 1000);
                learnStatusNoteView.setText(statusString + timeString);
                break;
            case RoomStatusFinished:
                // Blocks any later login notice and shows the finish image.
                canUserLogin = false;
                statusString = context.getString(R.string.learnroom_status_finish);
                learnStatusNoteView.setText(statusString);
                learnRoomFinishView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Unlike onRoomFinish, the view is not redrawn here; the change appears on the next updateView
     * call.
     */
    public void courseFinish() {
        currentStatus = RoomStatusFinished;
        roomConfig.getConfigServer().setStatus(RoomStatusFinished);
    }

    public void updateCurrentStatusStage() {
        LogUtils.i("updateCurrentStatusStage configServer = " + roomConfig.getConfigServer());
        // Overwrites any status set locally with whatever the config server now holds.
        currentStatus = roomConfig.getConfigServer().getStatus();
        currentStageID = roomConfig.getConfigServer().getCurrentStage();
    }

    private String getTitle() {
        return roomConfig.getConfigServer().getTitle();
    }

    public boolean isRoomStarted() {
        return currentStatus == RoomStatusStarted;
    }

    /**
     * Lets an external permission result unblock the login check on the next tick.
     */
    public void setHasVideoAudioPermission() {
        hasVideoAudioPermission = true;
    }

    public void setNeedApplyPermission(boolean needApply) {
        this.needApplyPermissionFlag = needApply;
    }
}
