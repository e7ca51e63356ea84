/*
 * Drives the function bar of a live learn room. It picks one of three role panels (teacher,
 * student or visitor) and shows or hides that panel's buttons and stage buttons according to role,
 * live type and talk mode. It turns button clicks into FuncInterface or DiscussRoomInterface
 * calls. Buttons carry one of the string constants below as their view tag and share this object
 * as click listener, so onClick dispatches on the tag. setUserRole must run before initOnUserLogin
 * or the show methods, because those act on currentItem, which is null until then.
 */
package com.garvinix.cn.learnroom.discuss.func;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.garvinix.cn.R;
import com.garvinix.cn.learnroom.config.RoomConfig;
import com.garvinix.cn.learnroom.discuss.DiscussRoomInterface;
import com.garvinix.cn.util.LogUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;

public class FuncController implements View.OnClickListener {
    public static final String FuncLayoutEmpty = "";

    /**
     * Command strings used both as view tags and as keys for FuncItem.showLayout and hideLayout;
     * onClick switches on them, so each value must stay distinct.
     */
    public static final String FuncLayoutOpenMic = "openmic"; //开麦
    public static final String FuncLayoutCloseMic = "closemic"; //闭麦
    public static final String FuncLayoutRaiseHand = "raisehand"; //举手
    public static final String FuncLayoutInvite = "invite"; //邀请
    public static final String FuncLayoutConnect = "connect"; //连麦
    public static final String FuncLayoutClose = "close"; //关闭
    public static final String FuncLayoutReport = "report"; //举报
    public static final String FuncLayoutAllAuthor = "allAuthor"; //全部用户（老师）
    public static final String FuncLayoutAllAudience = "allAudience"; //全部用户（学生）
    public static final String FuncLayoutAllVisit = "allVisit"; //全部用户（访客）
    public static final String FuncConnectStudentVideo = "connectVideo"; //视频连微
    public static final String FuncConnectStudentAudio = "connectAudio"; //音频连微
    public static final String FuncLayoutSeatOn = "seatOn"; //上麦
    public static final String FuncLayoutSeatOff = "seatOff"; //下麦


    /**
     * Stage strings passed to FuncItem.showStage and hideStage and read back from the tag of a
     * clicked stage button in onClick.
     */
    public static final String FuncLiveStart = "livestart"; //直播开始状态
    public static final String FuncLiveEnd = "liveend"; //直播结束状态

    private Context context;
    private FuncInterface funcInterface;
    private DiscussRoomInterface discussRoomInterface;
    private RoomConfig roomConfig;

    /**
     * Role as last given to setUserRole: 1 is the teacher (isAuthor), 2 the student panel, any
     * other value the visitor panel.
     */
    private int role;
    /**
     * Panel chosen by setUserRole; several show methods dereference it without a null check, so
     * calling them earlier throws NullPointerException.
     */
    private FuncItem currentItem;

    private FuncItemAudience studentItem;
    private FuncItemAuthor teacherItem;
    private FuncItemVisit visitItem;

    private AllFuncAuthorController allFuncTeacherController;
    private AllFuncAudienceController allFuncStudentController;
    private AllFuncVisitController allFuncVisitController;

    /**
     * Confirm dialog for ending the live, built on first use by showPop and then reused.
     */
    private BasePopupView popupView;

    private View roomFuncReport;
    /**
     * Video or audio choice panel opened from the connect button and toggled by
     * showConnectVideoAudioSelect.
     */
    private View learnRoomConnectStudent;

    /**
     * Set only by setIsVipUser and not cleared anywhere in this class; while true,
     * showConnectCloseLayout changes nothing.
     */
    private boolean isVipUser = false;

    /**
     * Looks up the shared views in the activity, builds the three full-function controllers and
     * the three role panels, and makes this the listener of the report and video/audio buttons;
     * the role panels also receive this as listener, so their clicks reach onClick too.
     */
    public FuncController(Activity context, FuncInterface funcInterface,
                          DiscussRoomInterface discussRoomInterface, RoomConfig roomConfig,
                          View funcAuthorAllView, View funcAudienceAllView, View funcVisitAllView) {
        this.context = context;
        this.funcInterface = funcInterface;
        this.discussRoomInterface = discussRoomInterface;
        this.roomConfig = roomConfig;

        View learnTeacherFuncLayout = context.findViewById(R.id.learnTeacherFuncLayout);
        View learnStudentFuncLayout = context.findViewById(R.id.learnStudentFuncLayout);
        View learnVisitFuncLayout = context.findViewById(R.id.learnVisitFuncLayout);
        learnRoomConnectStudent = context.findViewById(R.id.learnRoomConnectStudent);

        View connectVideo = context.findViewById(R.id.learnRoomConnectVideo);
        View connectAudio = context.findViewById(R.id.learnRoomConnectAudio);

        allFuncTeacherController = new AllFuncAuthorController(context, funcAuthorAllView, this.funcInterface, this.roomConfig);
        allFuncStudentController = new AllFuncAudienceController(context, funcAudienceAllView, this.funcInterface, this.roomConfig);
        allFuncVisitController = new AllFuncVisitController(context, funcVisitAllView, this.funcInterface, this.roomConfig);

        // The tags must be in place before any click, because onClick recognises these buttons
        // only by tag.
        connectVideo.setTag(FuncConnectStudentVideo);
        connectAudio.setTag(FuncConnectStudentAudio);

        teacherItem = new FuncItemAuthor(context, learnTeacherFuncLayout, this);
        studentItem = new FuncItemAudience(context, learnStudentFuncLayout, this);
        visitItem = new FuncItemVisit(context, learnVisitFuncLayout, this);

        roomFuncReport = context.findViewById(R.id.roomFuncReport);
        roomFuncReport.setTag(FuncLayoutReport);
        roomFuncReport.setOnClickListener(this);

        connectVideo.setOnClickListener(this);
        connectAudio.setOnClickListener(this);
    }

    /**
     * Shows the panel for the role and hides the other two: 1 gives the teacher panel, 2 the
     * student panel, and any other value, e.g. 0 or 3, the visitor panel.
     */
    public void setUserRole(int role) {
        LogUtils.i("FuncController setUserRole role = " + role);
        this.role = role;
        switch (role) {
            case 1:
                currentItem = teacherItem;
                teacherItem.show();
                studentItem.hide();
                visitItem.hide();
                break;
            case 2:
                currentItem = studentItem;
                teacherItem.hide();
                studentItem.show();
                visitItem.hide();
                break;
            default:
                currentItem = visitItem;
                teacherItem.hide();
                studentItem.hide();
                visitItem.show();
                break;
        }
    }

    /**
     * Only raises the flag; it affects later showConnectCloseLayout calls, not buttons already
     * shown.
     */
    public void setIsVipUser(){
        isVipUser = true;
    }

    /**
     * First lets the matching full-function controller react to the login (roles other than 1 to 3
     * skip this), then sets the starting buttons for the live type. Example: live type 3, role 2,
     * talk mode 1 shows raise hand, report and the all button and hides connect and close. Live
     * types other than 2, 3 and 4 change no buttons.
     */
    public void initOnUserLogin(int role) {
        LogUtils.i("initOnUserLogin");
        switch (role) {
            case 1:
                allFuncTeacherController.onUserLogin();
                break;
            case 2:
                allFuncStudentController.onUserLogin(role);
                break;
            case 3:
                allFuncVisitController.onUserLogin(role);
                break;
        }
        int liveType = roomConfig.getLiveType();
        switch (liveType) {
            case 2:
                // In live type 2 students and visitors get the same set: connect, report and the
                // all button, with both seat buttons hidden.
                if (role == 2 || role == 3) {
                    showConnectLayout(true);
                    showReportLayout(true);
                    showAllLayoutAudience(true);
                    showSeatOnLayout(false);
                    showSeatOffLayout(false);
                } else if (role == 1) {
                    LogUtils.i("author");
                    showAllLayoutAuthor(true);
                    showStartLive(true);
                }
                break;
            case 3:
                if (role == 2) {
                    // Raise hand is offered only in talk mode 1; other talk modes leave it as it
                    // is, since showStudentRaiseHandLayout acts only in type 3 with talk mode 1.
                    int talkMode = roomConfig.getLiveTalkMode();
                    if (talkMode == 2) {
                        showStudentRaiseHandLayout(false);
                    } else if (talkMode == 1) {
                        showStudentRaiseHandLayout(true);
                    }
                    showConnectLayout(false);
                    showConnectCloseLayout(false);
                    showReportLayout(true);
                    showAllLayoutAudience(true);
                } else if (role == 1) {
                    LogUtils.i("author");
                    showAllLayoutAuthor(true);
                    showStartLive(true);
                    showConnectLayout(false);
                    showConnectCloseLayout(false);
                } else if (role == 3) {
                    showConnectLayout(false);
                    showConnectCloseLayout(false);
                    showReportLayout(true);
                    showSeatOnLayout(true);
                    showSeatOffLayout(false);
                    showAllLayoutVisit(true);
                }
                break;
            case 4:
                // The else branch covers every role other than 1 and 2, not only role 3.
                if (role == 1) {
                    showStartLive(true);
                    showAllLayoutAuthor(true);
                } else if (role == 2) {
                    showAllLayoutAudience(true);
                    showSeatOnLayout(false);
                    showSeatOffLayout(false);
                } else {
                    showAllLayoutVisit(true);
                    showSeatOnLayout(false);
                    showSeatOffLayout(false);
                }
                break;
        }
    }

    /**
     * Hides the role-dependent layouts of the current panel and then all its stage buttons;
     * returns at once before setUserRole.
     */
    public void stageChange() {
        LogUtils.i("FuncController stageChange");
        if (currentItem == null) {
            return;
        }
        currentItem.hideAllNotExistLayout(role);
        currentItem.hideAllStage();
    }

    /**
     * Does what stageChange does, then hides the remaining entry buttons; for the student panel
     * this leaves close, connect and raise hand INVISIBLE.
     */
    public void close(){
        stageChange();
        if(currentItem!=null){
            currentItem.hideExistLayout();
        }
    }

    /////////////////////// 单个布局的动作 ///////////////////////
    public void showStudentRaiseHandLayout(boolean flag) {
        // Ignored for the teacher and before a panel is chosen; the button is toggled only in live
        // type 3 with talk mode 1, so e.g. live type 2 leaves it unchanged.
        if (isAuthor()) {
            return;
        }
        if (currentItem == null) {
            return;
        }

        if (roomConfig.getLiveType() == 3 &&
                roomConfig.getLiveTalkMode() == 1) {
            if (flag) {
                currentItem.showLayout(FuncLayoutRaiseHand);
            } else {
                currentItem.hideLayout(FuncLayoutRaiseHand);
            }
        }
    }

    /**
     * No role or live-type check; on the student panel the report command maps to no view, so the
     * call does nothing there.
     */
    public void showReportLayout(boolean flag) {
        if (flag) {
            currentItem.showLayout(FuncLayoutReport);
        } else {
            currentItem.hideLayout(FuncLayoutReport);
        }
    }

    /**
     * Forwards to the current panel for any role, unlike showTeacherStartLive, which acts only for
     * role 1.
     */
    public void showStartLive(boolean flag) {
        if (flag) {
            currentItem.showStage(FuncLiveStart);
        } else {
            currentItem.hideStage(FuncLiveStart);
        }
    }

    public void showEndLive(boolean flag) {
        if (flag) {
            currentItem.showStage(FuncLiveEnd);
        } else {
            currentItem.hideStage(FuncLiveEnd);
        }
    }

    /**
     * In live type 3 only the teacher reaches the toggle; in other types any role can, unless the
     * VIP flag is set.
     */
    public void showConnectCloseLayout(boolean flag) {
        LogUtils.i("showConnectCloseLayout flag = " + flag);
        if(isVipUser){
            return;
        }
        if (!isAuthor() && roomConfig.getLiveType() == 3) {
            return;
        }

        if (flag) {
            currentItem.showLayout(FuncLayoutClose);
        } else {
            currentItem.hideLayout(FuncLayoutClose);
        }
    }

    /**
     * Does nothing in live type 3; in every other type the flag is forwarded unchanged.
     */
    public void showConnectLayout(boolean flag) {
        if (roomConfig.getLiveType() == 3) {
            return;
        }
        if (flag) {
            currentItem.showLayout(FuncLayoutConnect);
        } else {
            currentItem.hideLayout(FuncLayoutConnect);
        }
    }

    public void showSeatOnLayout(boolean flag) {
        if (flag) {
            currentItem.showLayout(FuncLayoutSeatOn);
        } else {
            currentItem.hideLayout(FuncLayoutSeatOn);
        }
    }

    public void showSeatOffLayout(boolean flag) {
        if (flag) {
            currentItem.showLayout(FuncLayoutSeatOff);
        } else {
            currentItem.hideLayout(FuncLayoutSeatOff);
        }
    }

    public void showAllLayoutAuthor(boolean flag) {
        if (flag) {
            currentItem.showLayout(FuncLayoutAllAuthor);
        } else {
            currentItem.hideLayout(FuncLayoutAllAuthor);
        }
    }

    public void showAllLayoutAudience(boolean flag) {
        if (flag) {
            currentItem.showLayout(FuncLayoutAllAudience);
        } else {
            currentItem.hideLayout(FuncLayoutAllAudience);
        }
    }

    public void showAllLayoutVisit(boolean flag) {
        if (flag) {
            currentItem.showLayout(FuncLayoutAllVisit);
        } else {
            currentItem.hideLayout(FuncLayoutAllVisit);
        }
    }

    /**
     * Acts only for role 1 and is skipped in live type 4 and in live type 3 with talk mode 2; e.g.
     * type 3 with talk mode 1 or type 2 toggles the invite button.
     */
    public void showTeacherInviteLayout(boolean flag) {
        if (role != 1) {
            LogUtils.i("showTeacherInviteLayout not author role");
            return;
        }
        if ((roomConfig.getLiveType() == 3 && roomConfig.getLiveTalkMode() == 2)
                || roomConfig.getLiveType() == 4) {
            return;
        }

        if (flag) {
            currentItem.showLayout(FuncLayoutInvite);
        } else {
            currentItem.hideLayout(FuncLayoutInvite);
        }
    }

    /**
     * These wrappers act only for the teacher role, while showStartLive and showEndLive act for
     * any role.
     */
    public void showTeacherStartLive() {
        showTeacherStage(FuncLiveStart);
    }

    public void hideTeacherStartLive() {
        hideTeacherStage(FuncLiveStart);
    }

    public void showTeacherEndLive() {
        showTeacherStage(FuncLiveEnd);
    }

    public void hideTeacherEndLive() {
        hideTeacherStage(FuncLiveEnd);
    }

    private void showTeacherStage(String stage) {
        if (role != 1) {
            LogUtils.i("FuncController not author role");
            return;
        }
        currentItem.showStage(stage);
    }

    private void hideTeacherStage(String stage) {
        if (!isAuthor()) {
            return;
        }
        currentItem.hideStage(stage);
    }

    ////////////////////////////////// 功能布局 ////////////////////////////////

    //阶段按钮与功能布局按钮的点击事件
    @Override
    public void onClick(View v) {
        // Stage buttons are recognised by view id and read their stage from the tag; all other
        // buttons are recognised by tag alone. Starting the live notifies the listener, swaps the
        // start stage for the end stage, then shows invite and close in type 3 with talk mode 1,
        // or only invite in type 2. Ending the live asks for confirmation first.
        int id = v.getId();

        if ((id == R.id.liveStart || id == R.id.liveEnd)) {
            LogUtils.i("onclick stage first second");
            // Stage buttons must carry FuncLiveStart or FuncLiveEnd as a String tag; a null tag
            // makes the switch throw NullPointerException.
            String stage = (String) v.getTag();
            switch (stage) {
                case FuncLiveStart:
                    funcInterface.onLiveStartClick();
                    showStartLive(false);
                    showEndLive(true);
                    if (roomConfig.getLiveType() == 3 &&
                            roomConfig.getLiveTalkMode() == 1) {
                        showTeacherInviteLayout(true);
                        showConnectCloseLayout(true);
                    } else if (roomConfig.getLiveType() == 2) {
                        showTeacherInviteLayout(true);
                    }
                    break;
                case FuncLiveEnd:
                    showPop();
                    break;
            }
        } else {
            //布局点击
            String action = (String) v.getTag();
            // Untagged views stop here, because switching on a null String would throw.
            if (action == null) return;
            switch (action) {
                case FuncLayoutOpenMic:
                    funcInterface.teacherOnOpenMicClick();
                    break;
                case FuncLayoutCloseMic:
                    funcInterface.teacherOnCloseMicClick();
                    break;
                case FuncLayoutInvite:
                    funcInterface.onInviteClick();
                    break;
                case FuncLayoutRaiseHand:
                    funcInterface.studentOnShowHandClick();
                    break;
                case FuncLayoutConnect:
                    // The choice panel opens only when the permission check passes; otherwise only
                    // a toast is shown.
                    if(discussRoomInterface.checkUserConnectApplyVideoAudioPermission()){
                        showConnectVideoAudioSelect();
                    }else{
                        Toast.makeText(context,R.string.learnroom_permission_note,Toast.LENGTH_SHORT).show();
                    }
                    break;
                case FuncLayoutClose:
                    funcInterface.onConnectCloseClick();
                    break;
                case FuncLayoutReport:
                    funcInterface.onReportClick();
                    break;
                // Each all button toggles its full-function controller, so a second click hides
                // what the first one showed.
                case FuncLayoutAllAuthor:
                    if (allFuncTeacherController.isShow()) {
                        allFuncTeacherController.hide();
                    } else {
                        allFuncTeacherController.show();
                    }
                    break;
                case FuncLayoutAllAudience:
                    if (allFuncStudentController.isShow()) {
                        allFuncStudentController.hide();
                    } else {
                        allFuncStudentController.show();
                    }
                    break;
                case FuncLayoutAllVisit:
                    if (allFuncVisitController.isShow()) {
                        allFuncVisitController.hide();
                    } else {
                        allFuncVisitController.show();
                    }
                    break;
                // Choosing video or audio closes the choice panel before asking the listener to
                // connect; true means video, false audio.
                case FuncConnectStudentVideo:
                    hideConnectVideoAudioSelect();
                    funcInterface.onConnectClick(true);
                    break;
                case FuncConnectStudentAudio:
                    hideConnectVideoAudioSelect();
                    funcInterface.onConnectClick(false);
                    break;
                case FuncLayoutSeatOff:
                    funcInterface.onSeatOffClick();
                    break;
                case FuncLayoutSeatOn:
                    // Seat-on needs the permission check too; on failure the user only sees the
                    // same toast as for connect.
                    if(discussRoomInterface.checkUserOnSeatApplyVideoAudioPermission()){
                        funcInterface.onSeatOnClick();
                    }else{
                        Toast.makeText(context,R.string.learnroom_permission_note,Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            LogUtils.i("action = " + action);
            LogUtils.i("onclick layout one two three");
        }
    }

    /**
     * Toggles the choice panel: INVISIBLE or GONE becomes VISIBLE, VISIBLE becomes INVISIBLE, so a
     * second connect click closes it.
     */
    public void showConnectVideoAudioSelect() {
        if (learnRoomConnectStudent.getVisibility() == View.INVISIBLE || learnRoomConnectStudent.getVisibility() == View.GONE) {
            learnRoomConnectStudent.setVisibility(View.VISIBLE);
        } else {
            hideConnectVideoAudioSelect();
        }
    }

    private void hideConnectVideoAudioSelect() {
        learnRoomConnectStudent.setVisibility(View.INVISIBLE);
    }

    private boolean isAuthor(){
        return role == 1;
    }

    /**
     * Built once on the top activity and shown again on later calls; confirming calls
     * onLiveEndClick and hides the teacher's all button, cancelling just dismisses the dialog.
     */
    private void showPop() {
        if (popupView == null) {
            popupView = new XPopup.Builder(ActivityUtils.getTopActivity())
                    .autoDismiss(true)
                    .asConfirm("提示", "是否确认退出直播？", "取消", "确定",
                            () -> {
                                funcInterface.onLiveEndClick();
                                showAllLayoutAuthor(false);
                            },
                            new OnCancelListener() {
                                @Override
                                public void onCancel() {
                                    popupView.dismiss();
                                }
                            }, false, R.layout.pop_endlive);
        }
        popupView.show();
    }
}
