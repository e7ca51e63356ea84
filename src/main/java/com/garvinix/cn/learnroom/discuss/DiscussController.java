/*
 * Coordinates a live discussion room screen: it builds one helper controller per panel (media
 * player, files, questions, invites, votes, ranks, chat, camera quality, status) and registers
 * itself as their callback, so clicks and network events arrive here and are either forwarded or
 * turned into commands. Seats are DiscussUserItem objects (one author item, one connect slot for a
 * normal user and six vip seats), and their view positions index a parallel list of
 * DiscussUserView objects. Actions that other clients must see are built as CommandItem objects.
 * When a dialog must first pick the target users, the command waits in currentCommand. Commands go
 * out in batches through handleCommand or handleSureUIDSCommands to the live room controller.
 * Login and room state come from the shared GlobalStatus.mUserinfo and RoomConfig, and video and
 * file state received before login is cached and replayed by noticeUserLogin.
 */
package com.garvinix.cn.learnroom.discuss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvinix.cn.R;
import com.garvinix.cn.learnroom.LearnRoomActivity;
import com.garvinix.cn.learnroom.LearnRoomInterface;
import com.garvinix.cn.learnroom.LiveManager;
import com.garvinix.cn.learnroom.anim.AnimController;
import com.garvinix.cn.learnroom.config.RoomConfig;
import com.garvinix.cn.learnroom.discuss.chooseuser.UserChooseController;
import com.garvinix.cn.learnroom.discuss.chooseuser.UserChooseItem;
import com.garvinix.cn.learnroom.discuss.chooseuser.UserChooseListener;
import com.garvinix.cn.learnroom.discuss.definition.DefinitionCameraController;
import com.garvinix.cn.learnroom.discuss.definition.DefinitionInterface;
import com.garvinix.cn.learnroom.discuss.file.AuthorFileListener;
import com.garvinix.cn.learnroom.discuss.file.FileChange;
import com.garvinix.cn.learnroom.discuss.file.FileController;
import com.garvinix.cn.learnroom.discuss.file.FileItem;
import com.garvinix.cn.learnroom.discuss.func.FuncController;
import com.garvinix.cn.learnroom.discuss.func.FuncInterface;
import com.garvinix.cn.learnroom.discuss.invite.InviteConfirmController;
import com.garvinix.cn.learnroom.discuss.invite.InviteConfirmInterface;
import com.garvinix.cn.learnroom.discuss.question.AudienceChooseAnswerInterface;
import com.garvinix.cn.learnroom.discuss.question.AudienceQuestionShowController;
import com.garvinix.cn.learnroom.discuss.question.AuthorChooseQuestionInterface;
import com.garvinix.cn.learnroom.discuss.question.AuthorQuestionAnswerItem;
import com.garvinix.cn.learnroom.discuss.question.AuthorQuestionSelectController;
import com.garvinix.cn.learnroom.discuss.question.QuestionItem;
import com.garvinix.cn.learnroom.discuss.rank.UserRankController;
import com.garvinix.cn.learnroom.discuss.rank.UserRankItem;
import com.garvinix.cn.learnroom.discuss.vote.VoteController;
import com.garvinix.cn.learnroom.discuss.vote.VoteInterface;
import com.garvinix.cn.learnroom.liveroom.LiveRoomController;
import com.garvinix.cn.learnroom.liveroom.command.CommandChooseQuestionItem;
import com.garvinix.cn.learnroom.liveroom.command.CommandController;
import com.garvinix.cn.learnroom.liveroom.command.CommandIntStringItem;
import com.garvinix.cn.learnroom.liveroom.command.CommandItem;
import com.garvinix.cn.learnroom.liveroom.command.CommandLongItem;
import com.garvinix.cn.learnroom.liveroom.command.CommandLongTwoItem;
import com.garvinix.cn.learnroom.liveroom.command.CommandLongsItem;
import com.garvinix.cn.learnroom.liveroom.command.CommandStringItem;
import com.garvinix.cn.learnroom.mediaplayer.MediaPlayerCaptureFactory;
import com.garvinix.cn.learnroom.mediaplayer.MediaPlayerController;
import com.garvinix.cn.learnroom.mediaplayer.MediaPlayerInterface;
import com.garvinix.cn.learnroom.mediaplayer.VideoChange;
import com.garvinix.cn.learnroom.mediaplayer.select.VideoSelectItem;
import com.garvinix.cn.learnroom.sound.SoundController;
import com.garvinix.cn.learnroom.status.RoomStatusChangeInterface;
import com.garvinix.cn.learnroom.status.RoomStatusController;
import com.garvinix.cn.learnroom.talk.TextInterface;
import com.garvinix.cn.learnroom.talk.TextMsgController;
import com.garvinix.cn.learnroom.visit.VisitController;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.login.webchat.WebChat;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.statics.StaticsController;
import com.garvinix.cn.util.BitmapUtils;
import com.garvinix.cn.util.GlobalStatus;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class DiscussController implements  DiscussNetworkInterface, DiscussRoomInterface,
        View.OnClickListener,  RoomStatusChangeInterface, FuncInterface,
        UserChooseListener, AuthorFileListener, AuthorChooseQuestionInterface, AudienceChooseAnswerInterface,
        InviteConfirmInterface,  VoteInterface,
        TextInterface, DefinitionInterface, MediaPlayerInterface{
    /**
     * View positions index discussUserViews in the order the constructor fills it: 0 is the small
     * teacher layout, 1 the author layout, and 2 onward the six discuss item layouts, so vip seat
     * i starts at DefaultVideoPos + i.
     */
    public static final int DefaultVideoPos = 2;
    public static final int DefaultTeacherPos = 1;
    public static final int DefaultTeacherSmallPos = 0;
    public static final int DefaultInvalidPos = -1;
    private View videoStreamView;
    private FileChange mFileChange;
    private VideoChange mVideoChange;

    /**
     * One layout per vip seat. Its length of 6 caps how many seat views the constructor builds and
     * how many vip users onReceiveDiscussVipUsers seats.
     */
    private int[] discussLayoutIDs = new int[]{R.id.discussItem1, R.id.discussItem2, R.id.discussItem3,
            R.id.discussItem4, R.id.discussItem5, R.id.discussItem6};

    /**
     * Vip seats in seat order. Index i was created with view position DefaultVideoPos + i, so this
     * order decides which seat getEmptyDiscussUserItem hands out first.
     */
    public ArrayList<DiscussUserItem> discussVipUserItems = new ArrayList<>();
    /**
     * Profiles of audience members who hold no seat. getUserRole counts them as role 2, and
     * isNormalStudentUser tells them apart from seated users.
     */
    public ArrayList<Userinfo> discussNormalUserItems = new ArrayList<>();

    /**
     * Identity used when the author publishes a video file as a stream. It is set in
     * onReceiveAuthor, so video selection stays blocked until the author is known.
     */
    private Userinfo videoUserInfo;
    private boolean switchStudentTeacherFlag = false;
    /**
     * Counts timer ticks in onReceiveTimerCountDown up to PlayRoomCountNum, so the room sound
     * plays once.
     */
    private int countNum = 0;
    private final int PlayRoomCountNum = 5;
    private LiveRoomController liveRoomController;
    /**
     * Always the activity itself, while mParent is the interface passed to the constructor.
     * Quitting goes through this field; login, reports, permissions and uploads go through
     * mParent.
     */
    private LearnRoomInterface roomInterface;
    private Context context;
    private UserChooseController mUserChooseController;
    private final int LiveTalkModeMaxVipNum = 6;
    private LearnRoomActivity mActivity;

    /**
     * Slot for a normal user connected to speak. It is created at DefaultTeacherPos, but
     * getUserByPos never returns it; only getUserByUid and getTeacherPosItem reach it.
     */
    public DiscussUserItem discussNormalUserItem;
    /**
     * The room author's seat. Its user info stays null until onReceiveAuthor runs, and several
     * methods read authorItem.getUserInfo() without a null check.
     */
    public DiscussUserItem authorItem;

    private MediaPlayerController mediaPlayerController;
    private FuncController funcController;
    private SoundController soundController;
    private RoomConfig roomConfig;
    private ImageView learnRoomBack;
    private LearnRoomInterface mParent;
    private RoomStatusController statusController;
    private StaticsController staticsController;
    private FileController fileController;
    private AuthorQuestionSelectController authorQuestionSelectController;
    private AudienceQuestionShowController audienceQuestionShowController ;
    private InviteConfirmController inviteConfirmController;
    private VoteController voteController;
    private UserRankController userRankController;
    private VisitController visitController;
    private TextMsgController textMsgController;

    private AnimController animController;
    /**
     * Command armed by a click and completed later by a selection callback or the sure button.
     * handleSureUIDSCommands and handleCancelUIDSCommands cast it to CommandLongsItem, so it must
     * hold that type or null when they run.
     */
    private CommandItem currentCommand;
    /**
     * Seat views indexed by view position; only the constructor fills this list.
     */
    private ArrayList<DiscussUserView> discussUserViews;
    private WebChat mWeChat;
    private Bitmap mLogoBitmap;
    private DefinitionCameraController definitionController;

    /**
     * Company-mode streams waiting for a free seat, oldest first, capped at OnlineStreamMaxNum.
     */
    private ArrayList<ZegoStreamInfo> onlineStreams = new ArrayList<>();
    /**
     * Company-mode streams currently being played. isLiveCompanyActStreamFull compares its size
     * with OnlineActStreamMaxNum.
     */
    private ArrayList<ZegoStreamInfo> actStreams = new ArrayList<>();
    /**
     * Recommended users keyed by uid. When every played slot is full, they may take the place of a
     * non-recommended stream.
     */
    private HashMap<Long, Userinfo> recommendUsers = new HashMap<>();
    private final int OnlineStreamMaxNum = 10;
    private final int OnlineActStreamMaxNum = 6;

    /**
     * Builds every panel controller and seat object. The order of the discussUserViews.add calls
     * fixes the position indexes, so reordering them would make positions point at the wrong
     * layouts.
     */
    public DiscussController(LearnRoomActivity activity, RoomConfig roomConfig, LearnRoomInterface roomInterface,
                                                                MediaPlayerCaptureFactory mediaPlayerCaptureFactory) {
        this.mActivity = activity;
        this.mParent = roomInterface;
        this.roomInterface = activity;
        this.context = activity;
        this.roomConfig = roomConfig;

        RelativeLayout videoControlLayout = activity.findViewById(R.id.learnRoomVideoControlView);
        RelativeLayout videoLayout = activity.findViewById(R.id.learnRoomVideoLayout);
        RelativeLayout authorVideoLayout = activity.findViewById(R.id.learnRoomAuthorVideoLayout);
        mediaPlayerController = new MediaPlayerController(activity, context,  this.roomConfig,  this,
                videoControlLayout, videoLayout, authorVideoLayout);
        mediaPlayerController.setMediaPlayerCaptureFactory(mediaPlayerCaptureFactory);
        soundController = new SoundController(context);
        statusController = new RoomStatusController(mActivity, this.roomConfig, this.mParent);
        statusController.setRoomStageChangeInterface(this);
        staticsController = StaticsController.getInstance();
        visitController = new VisitController(activity);

        textMsgController = new TextMsgController(activity, roomConfig, this, visitController, this);
        animController = new AnimController(activity);
        discussUserViews = new ArrayList<>();

        liveRoomController = new LiveRoomController(context, this.roomConfig,  this);
        mUserChooseController = new UserChooseController(activity, this.roomConfig, this);

        View discussAudienceLayout = activity.findViewById(R.id.learnRoomSmallTeacherLayout);
        // Position DefaultTeacherSmallPos (0) starts unused. It only shows the author after
        // emptyTeacherDefaultPosItem or studentSwitchUserToTeacherPos moves the author there.
        DiscussUserView userView = new DiscussUserView(activity, this, discussAudienceLayout, false);
        userView.setNotInUse();
        discussUserViews.add(userView);

        View authorView = activity.findViewById(R.id.learnRoomAuthorLayout);
        // The connect slot and the author item both start at DefaultTeacherPos; only the author
        // item is created as the teacher.
        discussNormalUserItem = new DiscussUserItem(activity, this, false, DefaultTeacherPos, false);
        this.authorItem = new DiscussUserItem(activity, this, true, DefaultTeacherPos, false);
        userView = new DiscussUserView(activity, this, authorView, true);
        discussUserViews.add(userView);
        // Views and vip items are built in lockstep, so seat i gets default position
        // DefaultVideoPos + i and uses view index 2 + i. For example, i = 3 gives position 5 and
        // the discussItem4 layout.
        for(int i = 0; i< this.discussLayoutIDs.length; ++i){
            View discussAudienceView = activity.findViewById(this.discussLayoutIDs[i]);
            userView = new DiscussUserView(activity, this, discussAudienceView, false);
            discussUserViews.add(userView);
            DiscussUserItem item = new DiscussUserItem(activity, this, false,
                    DefaultVideoPos + i, false);
            discussVipUserItems.add(item);
        }

        View funcLayoutTeacher = activity.findViewById(R.id.learnRoomAllFuncLayoutTeacher);
        View funcLayoutStudent = activity.findViewById(R.id.learnRoomAllFuncLayoutStudent);
        View funcLayoutVisit = activity.findViewById(R.id.learnRoomAllFuncLayoutVisit);
        this.funcController = new FuncController(activity, this,
                this, this.roomConfig, funcLayoutTeacher, funcLayoutStudent, funcLayoutVisit);
        this.learnRoomBack = activity.findViewById(R.id.learnRoomBack);
        this.learnRoomBack.setOnClickListener(this);

        RelativeLayout docSelect = activity.findViewById(R.id.learnRoomDocSelectLayout);
        RelativeLayout docViewLayout = activity.findViewById(R.id.learnRoomDocLayout);
        this.fileController = new FileController(mActivity, this.roomConfig, this, docSelect, docViewLayout);

        RelativeLayout questionSelectLayout = activity.findViewById(R.id.learnRoomQuestionSelectLayout);
        this.authorQuestionSelectController = new AuthorQuestionSelectController(mActivity,
                questionSelectLayout, this);

        RelativeLayout questionShowLayout = activity.findViewById(R.id.learnRoomQuestionShowLayout);
        this.audienceQuestionShowController = new AudienceQuestionShowController(mActivity,
                questionShowLayout, this.roomConfig,this);

        View inviteLayout = activity.findViewById(R.id.learnRoomInviteConfirmLayout);
        this.inviteConfirmController = new InviteConfirmController(mActivity, inviteLayout, this,
                this.roomConfig, this);

        LinearLayout voteSelectLayout = activity.findViewById(R.id.learnRoomVoteLayout);
        this.voteController = new VoteController(mActivity, voteSelectLayout, this.roomConfig, this);

        LinearLayout rankListLayout = activity.findViewById(R.id.learnRoomRankLayout);
        this.userRankController = new UserRankController(mActivity, rankListLayout, this.roomConfig, this);

        // Registers the share client with the activity; onDestroy unregisters it.
        mWeChat = WebChat.getInstance();
        mWeChat.registWx(mActivity);
        // The share icon is converted to a bitmap once here and reused as the thumbnail of every
        // share.
        Drawable mTmpDrawable = mActivity.getDrawable(R.drawable.share_icon);
        mLogoBitmap = BitmapUtils.fromDrawable(mTmpDrawable);

        View cameraLayout = activity.findViewById(R.id.learnRoomCameraResoLayout);
        this.definitionController = new DefinitionCameraController(mActivity, cameraLayout, this.roomConfig, this);
    }

    /**
     * Runs after construction. Seats are drawn first. Then the audio-video config is applied and
     * the status controller learns whether the current user must request camera and microphone
     * permission. The visit and status controllers finish their own setup last.
     */
    public void onInitFinish(){
        updateView();
        this.liveRoomController.updateAvConfig();
        statusController.setNeedApplyPermission(needApplyPermission(GlobalStatus.mUserinfo.getUid()) );
        visitController.onInitFinish();
        statusController.onInitFinish();
    }

    /**
     * Redraws every vip seat and the author seat; the connect slot and the small teacher view are
     * not refreshed here.
     */
    public  void updateView(){
        for(int i=0; i< discussVipUserItems.size(); ++i){
            DiscussUserItem userItem = discussVipUserItems.get(i);
            LogUtils.i("updateView i = " + i  + " size = " + discussVipUserItems.size());
            userItem.updateView();
        }
        LogUtils.i("before authorItem updateView");
        authorItem.updateView();
        LogUtils.i("after authorItem updateView");
    }

    // Roles: 1 = author, 2 = audience (vip or normal), 3 = visitor
    public int getUserRole(long uid){
        // Checks run in the order author, vip seats, normal list, so a uid found in more than one
        // place gets the first matching role; anyone not listed is a visitor.
        if(authorItem.getUserInfo() != null &&
                authorItem.getUserInfo().getUid() == uid)
            return 1;
        for(int i=0; i< discussVipUserItems.size(); ++i) {
            DiscussUserItem userItem = discussVipUserItems.get(i);
            if (userItem.getUserInfo() != null &&
                    userItem.getUserInfo().getUid() == uid)
                return 2;
        }
        for(Userinfo userinfo: discussNormalUserItems){
            if(userinfo.getUid() == uid)
                return 2;
        }
        return 3;
    }

    /**
     * Live type 3 asks permission only from the author and seated vip users, live type 4 from
     * every user, and any other type from nobody. For example, in type 3 a user who is only in the
     * normal list gets false.
     */
    public boolean needApplyPermission(long uid){
        if(roomConfig.getLiveType() == 3){
            if(authorItem.getUserInfo() != null &&
                    authorItem.getUserInfo().getUid() == uid)
                return true;
            for(int i=0; i< discussVipUserItems.size(); ++i){
                DiscussUserItem userItem = discussVipUserItems.get(i);
                if(userItem.getUserInfo() != null &&
                        userItem.getUserInfo().getUid() == uid)
                    return true;
            }
        }else if(roomConfig.getLiveType() == 4){
            return true;
        }
        return false;
    }

    /**
     * True only for a uid in the normal list that is neither the author nor on a vip seat. An
     * unknown uid gives false, whereas getUserRole reports it as a visitor.
     */
    @Override
    public boolean isNormalStudentUser(long uid) {
        if(authorItem != null && authorItem.getUserInfo() != null &&
                authorItem.getUserInfo().getUid() == uid)
            return false;
        for(DiscussUserItem userItem: discussVipUserItems){
            if(userItem != null && userItem.getUserInfo() != null &&
                    userItem.getUserInfo().getUid() == uid)
                return false;
        }
        for(Userinfo userinfo: discussNormalUserItems){
            if(uid == userinfo.getUid())
                return true;
        }
        return false;
    }

    /**
     * Profiles come from the chat controller's user cache and may be null for users it has not
     * seen.
     */
    private Userinfo getUserInfoByUid(long uid){
        return textMsgController.getUser(uid);
    }

    /**
     * Searches the author, the connect slot, then the vip seats, and returns the first seat whose
     * user matches; null when the uid holds no seat.
     */
    private DiscussUserItem getUserByUid(long uid){
        if(authorItem.getUserInfo() != null &&
                authorItem.getUserInfo().getUid() == uid)
            return authorItem;
        if(discussNormalUserItem.getUserInfo() != null &&
                discussNormalUserItem.getUserInfo().getUid() == uid)
            return discussNormalUserItem;
        for(int i=0; i< discussVipUserItems.size(); ++i) {
            DiscussUserItem userItem = discussVipUserItems.get(i);
            if (userItem.getUserInfo() != null &&
                    userItem.getUserInfo().getUid() == uid)
                return userItem;
        }
        return null;
    }

    /**
     * Positions are indexes into discussUserViews. A position past the end gives null; a negative
     * position is not checked.
     */
    public DiscussUserView getUserViewByPos(int pos){
        if(pos >= discussUserViews.size())
            return null;
        return discussUserViews.get(pos);
    }

    /**
     * Only the author and the vip seats are searched, so the connect slot never counts as
     * occupying a position, even though it is created at DefaultTeacherPos.
     */
    public DiscussUserItem getUserByPos(int pos){
        if(authorItem.getViewPos() == pos)
            return authorItem;
       for(int i=0; i< discussVipUserItems.size(); ++i) {
            DiscussUserItem userItem = discussVipUserItems.get(i);
            if (userItem.getViewPos() == pos)
                return userItem;
        }
        return null;
    }

    /**
     * Returns false when the uid holds no seat, and the stream id is then not recorded.
     */
    public boolean studentSetStreamIDByUid(long uid, String streamId){
        DiscussUserItem userItem = getUserByUid(uid);
        if(userItem != null){
            userItem.setStreamID(streamId);
            return true;
        }
        return false;
    }

    /**
     * Refreshes the author's controls once the author stream is set up. In live type 2 the camera
     * switch follows the video setting, and the connect-close and invite buttons are shown as
     * alternatives depending on whether a normal user is connected. Live type 3 always shows
     * connect-close.
     */
    public void authorStreamUpdateFinish() {
        if(roomConfig.getLiveType() == 2){
            boolean normalUserConnectFlag = isNormalUserConnect();
            LogUtils.i("DiscussController normalUserConnectFlag = " + normalUserConnectFlag);
            if(roomConfig.isEnableVideo()){
                definitionController.showCameraSwitch();
            }else{
                definitionController.hideCameraSwitch();
            }
            if(normalUserConnectFlag){
                 funcController.showConnectCloseLayout(true);
                 funcController.showTeacherInviteLayout(false);
             }else {
                 funcController.showConnectCloseLayout(false);
                 funcController.showTeacherInviteLayout(true);
             }
        }else if(roomConfig.getLiveType() == 3){
             funcController.showConnectCloseLayout(true);
        }
    }

    /**
     * A normal user counts as connected when the connect slot holds a user who is a visitor or is
     * in the normal list.
     */
    private boolean isNormalUserConnect(){
        DiscussUserItem userItem = getTeacherPosItem();
        if (userItem == null)
            return false;
        if(userItem.getUserInfo() == null)
            return false;
        long uid = userItem.getUserInfo().getUid();
        if (getUserRole(uid) == 3 ||
             isNormalStudentUser(uid))
            return true;
        return false;
    }

    /**
     * Clears position 1 before someone else takes it. Any normal-user connection is closed first.
     * Then the author moves to the small position 0, or any other occupant returns to its default
     * seat and is muted. Returns false only when the author is not yet known, and true when
     * position 1 was free or has been cleared.
     */
    public boolean emptyTeacherDefaultPosItem(){
        if( discussNormalUserItem.isUserLogin())
            checkAndCloseDiscussNormalUser();
        if(authorItem == null || authorItem.getUserInfo() == null){
            LogUtils.i("emptyTeacherDefaultPosItem null");
            return false;
        }

        DiscussUserItem userItem = getUserByPos(DefaultTeacherPos);
        if (userItem == null) {
            LogUtils.i("studentSwitchUserToTeacherPos audience uid = null");
            return true;
        }
        LogUtils.i("studentSwitchUserToTeacherPos authorItem = " + userItem.toString());
        // An author at position 1 goes to the small view; any other occupant goes back to the
        // position it was created with.
        if (userItem.getUserInfo().getUid() == authorItem.getUserInfo().getUid()) {
            authorItem.setViewPos(DefaultTeacherSmallPos);
            liveRoomController.updatePlayView(authorItem);
        } else {
            userItem.setViewPos(userItem.getViewDefaultPos());
            liveRoomController.updatePlayView(userItem);
        }
        LogUtils.i("studentSwitchUserToTeacherPos authorItem switch = " + userItem.toString());
        // Only a vip seat holder is muted here; an author moved to the small view keeps its
        // microphone state.
        for (DiscussUserItem item : discussVipUserItems) {
            if (item == null || item.getUserInfo() == null)
                continue;
            if ( item.getUserInfo().getUid() == userItem.getUserInfo().getUid()) {
                studentCloseMic(item.getUserInfo().getUid());
                item.setQuietFlag(true);
            }
        }
        return true;
    }


    /**
     * Tears down a normal user's connection: stops playing its stream and clears the slot. When
     * this runs on the author's client, it also tells the room with a closeconnect command. The
     * user info is saved before clearUserInfo because the command needs that uid.
     */
    private void checkAndCloseDiscussNormalUser(){
        LogUtils.i("checkAndCloseDiscussNormalUser isUserLogin = " + discussNormalUserItem.isUserLogin());
        if(discussNormalUserItem.isUserLogin() ){
            LiveManager.getInstance().getZegoLiveRoom().stopPlayingStream(discussNormalUserItem.getStreamID());
            Userinfo userinfo = discussNormalUserItem.getUserInfo();
            discussNormalUserItem.logout();
            discussNormalUserItem.clearUserInfo();
            if(getUserRole() == 1) {
                currentCommand = new CommandLongItem("closeconnect",
                            GlobalStatus.mUserinfo.getUid(), userinfo.getUid());
                LogUtils.i("checkAndCloseDiscussNormalUser currentCommand = " + currentCommand);
                handleCommand( new CommandItem[]{currentCommand} ) ;
            }
        }
    }

    /**
     * Same teardown as checkAndCloseDiscussNormalUser, without the login check or the closeconnect
     * command.
     */
    private void otherUserStopPlayingStream(){
        LiveManager.getInstance().getZegoLiveRoom().stopPlayingStream(discussNormalUserItem.getStreamID());
        discussNormalUserItem.logout();
        discussNormalUserItem.clearUserInfo();
    }

    /**
     * Ends the local user's own connection: stops the camera preview and the outgoing stream, then
     * frees the connect slot.
     */
    private void userStopPreview(){
        ZegoLiveRoom  mZegoLiveRoom = LiveManager.getInstance().getZegoLiveRoom();
        mZegoLiveRoom.stopPreview();
        LogUtils.i("userStopPreview discussNormalUserItem = " + discussNormalUserItem
                + " currentUserInfo = " + GlobalStatus.mUserinfo);
        mZegoLiveRoom.stopPublishing();
        discussNormalUserItem.logout();
        discussNormalUserItem.clearUserInfo();
    }

    /**
     * Runs when the current user joins the live room, and the role picks the live controller's
     * login path. Visitors watch, except in live type 4 where they publish like vip users.
     * Audience members publish only when seated or in type 4, and the author logs in as teacher.
     * After the panels learn the role, any video or file state cached by onReceiveVideoChange or
     * onReceiveFileChange is replayed, so a late joiner sees the current playback and page.
     */
    public void noticeUserLogin() {
        int role = getUserRole(GlobalStatus.mUserinfo.getUid());
        roomConfig.updateVideoStateByRoleAndServerConfig(role);
        String uidStr = Long.toString(GlobalStatus.mUserinfo.getUid());
        String userNameStr = GlobalStatus.mUserinfo.getName();
        // The live SDK receives the user identity as strings before any of the login calls below.
        ZegoLiveRoom.setUser(uidStr, userNameStr);
        this.funcController.setUserRole(role);
        switch (role) {
            case 3:
                LogUtils.i("UserLoginVisit");
                if (this.roomConfig.getLiveType() != 4) {
                    this.liveRoomController.visitLogin();
                } else {
                    this.liveRoomController.studentVipLogin();
                    definitionController.showCameraSwitch();
                    // Type 4 visitors are added to the choose list as role 3, so the author can
                    // still pick them.
                    UserChooseItem t = new UserChooseItem(GlobalStatus.mUserinfo,
                            3);
                    this.mUserChooseController.addUser(t);
                }
                break;
            case 2:
                LogUtils.i("UserLoginAudience");
                if (this.roomConfig.getLiveType() != 4) {
                    if(isNormalStudentUser(GlobalStatus.mUserinfo.getUid()) ){
                        this.liveRoomController.visitLogin();
                    }else {
                        this.funcController.setIsVipUser();
                        this.liveRoomController.studentVipLogin();
                        definitionController.showCameraSwitch();
                    }
                } else {
                    this.liveRoomController.studentVipLogin();
                    definitionController.showCameraSwitch();
                }

                UserChooseItem t = new UserChooseItem(GlobalStatus.mUserinfo,
                        2);
                this.mUserChooseController.addUser(t);
                break;
            case 1:
                LogUtils.i("UserLoginAuthor");
                this.liveRoomController.teacherLogin();
                this.textMsgController.setAuthor(true);
                if(this.roomConfig.isEnableVideo()){
                    definitionController.showCameraSwitch();
                    definitionController.showDefinitionSwitch();
                }
                break;
        }
        this.funcController.initOnUserLogin(role);
        LogUtils.i("DiscussController noticeUserLogin uid = " + GlobalStatus.mUserinfo.getUid() +
            " name = " + userNameStr + " role = " + role);
        this.textMsgController.onUserAdd(GlobalStatus.mUserinfo.getUid(), userNameStr, role);
        this.textMsgController.onUserLogin();
        this.fileController.setUserRole(role);
        this.mParent.onUserLogin();
        definitionController.show();
        // A negative progress or page number means nothing is in progress, so nothing is replayed.
        if(this.mVideoChange != null && this.mVideoChange.getProgress() >= 0){
            // The author restarts playback through its own player: type PlayOneTime (0) plays the
            // video once, any other type (PlayCallback) plays it in a loop. The audience follows the
            // same path as when a play command is received.
            if(role == 1){
                if(this.mVideoChange.getType() == MediaPlayerController.PlayOneTime){
                    this.mediaPlayerController.onSelectPlayVideo(this.mVideoChange.getFrom(),
                            1, this.mVideoChange.getProgress());
                }else{
                    this.mediaPlayerController.onSelectPlayBackVideo(this.mVideoChange.getFrom(),
                            1, this.mVideoChange.getProgress());
                }

            }else{
                this.onAudienceReceiveVideoPlay(this.mVideoChange.getFrom(),
                        this.mVideoChange.getType(),this.mVideoChange.getProgress());
            }
        }

        // The author reloads the page through its own file controller and others through the
        // handler used for a received page-change command; both paths end in filePageChange.
        if(this.mFileChange != null && this.mFileChange.getPageNum() >= 0){
            if(role == 1){
                this.fileController.filePageChange(this.mFileChange.getPageNum(), this.mFileChange.getFileId());
            }else{
                this.onAuthorScreenFileChange(this.mFileChange.getPageNum(), this.mFileChange.getFileId());
            }
        }
    }

    /**
     * Fills the author seat and registers the author with the chat, the choose list and the invite
     * panel. It also derives the identity used for video-file streams.
     */
    @Override
    public void onReceiveAuthor(Userinfo userinfo) {
        LogUtils.i("DiscussController onReceiveAuthor: " + userinfo);

       this.authorItem.setUserInfo(userinfo);
       this.authorItem.setTeacher(true);
       this.authorItem.updateView();

        textMsgController.addUser(userinfo);
        UserChooseItem t = new UserChooseItem(userinfo, 1);
        mUserChooseController.addUser(t);
        this.inviteConfirmController.setAuthorUserInfo(userinfo);
        LogUtils.i("DiscussController onReceiveAuthor finish");
        // The video identity's uid is the author's uid divided by 100 with integer division; for
        // example, 1234567 gives 12345. The display name and icon are fixed.
        this.videoUserInfo = new Userinfo("视频助理",
                "https://www.videoapp.example/apk/default_icon.png",
                "", userinfo.getUid()/100, "", 0, "");
    }

    /**
     * Entries are keyed by uid, so a repeated user replaces the earlier profile.
     */
    @Override
    public void onReceiveRecommendUsers(ArrayList<Userinfo> userInfos) {
        for(Userinfo userinfo: userInfos){
            LogUtils.i("onReceiveRecommendUsers user = " + userinfo);
            this.recommendUsers.put(userinfo.getUid(), userinfo);
        }
    }

    /**
     * Keeps the waiting queue of company streams. Removal matches by stream id (same reference or
     * equal text), and an id not in the queue is ignored. Adding evicts the oldest entry when the
     * queue already holds OnlineStreamMaxNum (10), so an 11th stream drops the first one.
     */
    @Override
    public void onLiveCompanyStreamUpdate(ZegoStreamInfo streamInfo, boolean deleteStream) {
        if(deleteStream){
            ZegoStreamInfo findStreamInfo = null;
            for(ZegoStreamInfo item :onlineStreams){
                if(item.streamID == streamInfo.streamID ||
                        item.streamID.equals(streamInfo.streamID)){
                    findStreamInfo = item;
                    break;
                }
            }
            if(findStreamInfo != null){
                onlineStreams.remove(findStreamInfo);
            }
        }else{
            if(onlineStreams.size() >= OnlineStreamMaxNum){
                onlineStreams.remove(0);
            }
            this.onlineStreams.add(streamInfo);
        }
    }

    /**
     * Stream state travels as flags in the stream's extra info and is found by a plain substring
     * test. Extra info containing both openvideo and openmic reports both as open; null reports
     * closed.
     */
    public boolean isStreamVideoOpen(String extraInfo){
        if(extraInfo == null)
            return false;
        return extraInfo.contains("openvideo");
    }

    public boolean isStreamAudioOpen(String extraInfo){
        if(extraInfo == null)
            return false;
        return extraInfo.contains("openmic");
    }
    /**
     * Compares by uid, so a different item object holding the author's uid also counts. False when
     * either side has no user.
     */
    public boolean isAuthorItem(DiscussUserItem userItem){
        LogUtils.i("isAuthorItem item = " + userItem  + " authorItem = " + authorItem );
        if(userItem != null && userItem.getUserInfo() != null &&
                this.authorItem != null && this.authorItem.getUserInfo() != null &&
                userItem.getUserInfo().getUid() == this.authorItem.getUserInfo().getUid() )
            return true;
        return false;
    }

    public void showStreamVideoLayout(){
        LogUtils.i("showStreamVideoLayout");
        this.mediaPlayerController.showStreamVideoLayout();
    }

    public void hideStreamVideoLayout(){
        LogUtils.i("hideStreamVideoLayout");
        this.mediaPlayerController.hideStreamVideoLayout();
    }

    /**
     * The stream's userID is parsed as a long to look up the recommended map, so a non-numeric
     * userID throws NumberFormatException.
     */
    public boolean isRecommendUser(ZegoStreamInfo streamInfo){
        LogUtils.i("isRecommendUser = " + streamInfo.streamID + " uid = " + streamInfo.userID +
        " userName = " + streamInfo.userName);
        for (Map.Entry entry : this.recommendUsers.entrySet()) {
            LogUtils.i("map key = " + entry.getKey()
                    + " value = " + entry.getValue());
        }
        return this.recommendUsers.containsKey(Long.parseLong(streamInfo.userID));
    }

    /**
     * Takes the oldest waiting stream out of the queue; null when none is waiting.
     */
    public ZegoStreamInfo getAvailableOnlineStream(){
        if(onlineStreams.size() > 0) {
            ZegoStreamInfo streamInfo = onlineStreams.get(0);
            onlineStreams.remove(streamInfo);
            return streamInfo;
        }
        return null;
    }

    /**
     * Tracks the streams being played. Unlike the waiting queue there is no cap here, so callers
     * check isLiveCompanyActStreamFull first.
     */
    public void onLiveCompanyActStreamUpdate(ZegoStreamInfo streamInfo, boolean deleteStream) {
        LogUtils.i("onLiveCompanyActStreamUpdate streamInfo " + streamInfo.userID +
                " " + streamInfo.userName + " " + streamInfo.extraInfo);
        if(deleteStream){
            ZegoStreamInfo findStreamInfo = null;
            for(ZegoStreamInfo item :actStreams){
                if(item.streamID == streamInfo.streamID ||
                        item.streamID.equals(streamInfo.streamID)){
                    findStreamInfo = item;
                    break;
                }
            }
            if(findStreamInfo != null){
                actStreams.remove(findStreamInfo);
            }
        }else {
            this.actStreams.add(streamInfo);
        }
    }

    /**
     * Full once OnlineActStreamMaxNum (6) streams are being played.
     */
    public boolean isLiveCompanyActStreamFull(){
        int actStreamSize = this.actStreams.size();
        LogUtils.i("actStreamSize = " + actStreamSize );
        for(ZegoStreamInfo info: this.actStreams){
            LogUtils.i("info = " + info.userName + " uid = " + info.userID +
                    " streaminfo = " + info.extraInfo);
        }
        return actStreamSize >= OnlineActStreamMaxNum;
    }

    /**
     * True when a stream with the same id is already being played.
     */
    public boolean isLiveCompanyStreamPulling(ZegoStreamInfo streamInfo){
        for (ZegoStreamInfo info: this.actStreams) {
            LogUtils.i("isLiveCompanyStreamPulling uidStr = " +
                    streamInfo.userID + "stream = " + streamInfo.streamID );
            if( info.streamID.equals(streamInfo.streamID) ||
                    info.streamID == streamInfo.streamID){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first played stream whose user is not recommended, in the order the streams
     * started; null when all of them are recommended.
     */
    public ZegoStreamInfo getLiveCompanyActStreamNotRecommend(){
        LogUtils.i("actStreams Size = " + this.actStreams.size());
        for(ZegoStreamInfo  streamInfo: this.actStreams){
            LogUtils.i("onlineStreamInfo " + streamInfo.streamID + " uid = " + streamInfo.userID
                    + " username = " + streamInfo.userName);
            if(isRecommendUser(streamInfo) == false){
                return streamInfo;
            }
        }
        return null;
    }

    /**
     * Stops playing the stream and frees the seat of its user, if that user has one.
     */
    public void liveCompanyStopPullStream(ZegoStreamInfo streamInfo){
            ZegoLiveRoom  mZegoLiveRoom = LiveManager.getInstance().getZegoLiveRoom();
            mZegoLiveRoom.stopPlayingStream(streamInfo.streamID);
            DiscussUserItem userItem = this.getLivePlayerItemByUIDStr(streamInfo.userID);
            if(userItem != null) {
                userItem.logout();
                userItem.clearUserInfo();
                userItem.setNotInUse();
            }
    }

    /**
     * Tries to show a new company stream. When the played list is full, a recommended user may
     * free a slot by stopping the first non-recommended stream. If no seat is then available, the
     * stream is queued for later. Otherwise the seat takes its video and mic state from the
     * stream's extra info and plays into the seat's view. The stream is then recorded as played,
     * and the author's own stream is recorded the same way.
     */
    public void liveCompanyPullNewStream(ZegoStreamInfo streamInfo){
        if(streamInfo == null){
            LogUtils.i("liveCompanyPullNewStream streamInfo == null");
            return;
        }
        String uidStr = streamInfo.userID;
        String userName = streamInfo.userName;

        if(isRecommendUser(streamInfo)){
            LogUtils.i("isRecommendUser");
            if(isLiveCompanyActStreamFull()){
                LogUtils.i("isLiveCompanyActStreamFull");
                ZegoStreamInfo availableStream = getLiveCompanyActStreamNotRecommend();
                if(availableStream != null) {
                    LogUtils.i("actNotRecommendStream != null");
                    liveCompanyStopPullStream(availableStream);
                    onLiveCompanyActStreamUpdate(availableStream, true);
                }else{
                    LogUtils.i("actNotRecommendStream == null");
                }
            }
        }

        // Null here means the author is unknown, the played list is full, or no vip seat is empty.
        DiscussUserItem companyItem = getLiveCompanyItemByUIDStr(uidStr, userName);
        if(companyItem == null){
            this.onLiveCompanyStreamUpdate(streamInfo, false);
            LogUtils.i("companyItem == null");
            return;
        }
        LogUtils.i("companyItem  = " + companyItem);
        companyItem.setVideoFlag(isStreamVideoOpen(streamInfo.extraInfo));
        companyItem.setQuietFlag(!isStreamAudioOpen(streamInfo.extraInfo));
        companyItem.setInUse();
        companyItem.login();
        companyItem.setStreamID(streamInfo.streamID);


        ZegoLiveRoom mZegoLiveRoom = LiveManager.getInstance().getZegoLiveRoom();
        mZegoLiveRoom.startPlayingStream(streamInfo.streamID, companyItem.getUserView());
        // View mode 1 is passed unchanged to the live SDK for the stream just started.
        mZegoLiveRoom.setViewMode(1, streamInfo.streamID);
        LogUtils.i("before isAuthorItem");
        onLiveCompanyActStreamUpdate(streamInfo, false);
    }

    /**
     * Seats up to six vip users in list order, overwriting earlier seat users. In live type 4, a
     * current user who is not the author is first inserted at the front. That changes the caller's
     * list, and with six incoming users the last one loses its seat.
     */
    public void onReceiveDiscussVipUsers(ArrayList<Userinfo> userinfos) {
        if(this.roomConfig.getLiveType() == 4 && authorItem.getUserInfo() != null &&
                GlobalStatus.mUserinfo.getUid() != authorItem.getUserInfo().getUid()
             ){
            if(authorItem != null && authorItem.getUserInfo() != null &&
                    authorItem.getUserInfo().getUid() != GlobalStatus.mUserinfo.getUid()) {
                userinfos.add(0, GlobalStatus.mUserinfo);
            }
        }

        LogUtils.i("DiscussController onReceiveDiscussVipUsers: " + userinfos);
        int size = userinfos.size();
        // For example, eight users give size 6, so the last two are neither seated nor added to
        // chat.
        if(userinfos.size() > this.discussLayoutIDs.length)
            size = this.discussLayoutIDs.length;
        for(int i= 0; i <size; ++i) {
            LogUtils.i("onReceiveDiscussVipUsers i = " + i + " user = " + userinfos.get(i));
            DiscussUserItem userItem = discussVipUserItems.get(i);
            userItem.setUserInfo(userinfos.get(i));
            userItem.updateView();
            LogUtils.i("onReceiveDiscussVipUsers item = " + userItem);
            textMsgController.addUser(userinfos.get(i));
        }
    }

    public void onReceiveForbiddenUsers(ArrayList<Userinfo> userinfos) {
        this.textMsgController.setForbiddenUserList(userinfos);
    }

    public void onReceiveRankUsers(ArrayList<UserRankItem> rankItems) {
        this.userRankController.onReceiveUserRank(rankItems);
    }

    public void onReceiveRankCurrentUser(UserRankItem user) {
        this.userRankController.onReceiveCurrentUserRank(user);
    }

    /**
     * Users are appended to the existing normal list rather than replacing it.
     */
    public void onReceiveDiscussNormalUsers(ArrayList<Userinfo> userinfos) {
        LogUtils.i("DiscussController onReceiveDiscussNormalUsers: " + userinfos);
        int size = userinfos.size();
        for(int i= 0; i < size; ++i) {
            // this uid is never treated as a normal audience user
            if(userinfos.get(i).getUid() == 44339551572800L)
                continue;
            discussNormalUserItems.add(userinfos.get(i));
        }
    }
    /**
     * Visitors only enter the chat's user cache; they take no seat.
     */
    public void onReceiveVisitUsers(ArrayList<Userinfo> userinfos) {
        for(int i = 0 ; i < userinfos.size(); ++i) {
            textMsgController.addUser(userinfos.get(i));
        }
    }

    public void onReceiveUserInfosUpdate(ArrayList<Userinfo> userinfos) {
        this.textMsgController.updateUserInfos(userinfos);
    }
    public void onReceiveQuestionAnswers(ArrayList<AuthorQuestionAnswerItem> answerItems){
        this.authorQuestionSelectController.showAnswers(answerItems);
    }
    public void onReceiveVisitNum(int num){
        this.visitController.onReceiveVisitNum(num);
    }

    /**
     * The uid text is parsed as a long, so a non-numeric value throws NumberFormatException.
     * Returns null when the uid holds no seat.
     */
    @Override
    public DiscussUserItem getLivePlayerItemByUIDStr(String uidStr) {
        long uid = Long.parseLong(uidStr);
        return getUserByUid(uid);
    }

    /**
     * Finds or assigns a seat for a talk-mode stream: the author's own seat, the existing seat of
     * a role-2 user, or, for anyone else, the first empty vip seat plus a profile refresh request.
     * The seat then gets a new profile built from the name and uid and is logged in, and visitors
     * are marked temporary. The author's user info must already be set.
     */
    public DiscussUserItem getLiveTalkModeItemByUIDStr(String uidStr, String userName) {
        long uid = Long.parseLong(uidStr);
        if(uid == this.authorItem.getUserInfo().getUid()){
            return this.authorItem;
        }

        int role = getUserRole(uid);
        DiscussUserItem userItem = null;
        if(role == 2){
            LogUtils.i("uid == audience");
            userItem = getUserByUid(uid);
        }else {
            userItem = getEmptyDiscussUserItem();
            textMsgController.requestUpdateUserInfo(uid);
        }
        LogUtils.i("onAuthorAllowVisitOnSeat " + (userItem != null) );
        if(userItem != null) {
            Userinfo userInfo = new Userinfo(userName, uid);
            userItem.setInUse();
            userItem.setUserInfo(userInfo);
            userItem.setVideoFlag(this.roomConfig.isEnableVideo());
            userItem.login();
            if(role == 3)
                userItem.setTempUserFlag(true);
        }
        return userItem;
    }

    /**
     * Company-mode counterpart of getLiveTalkModeItemByUIDStr. Returns the author seat for the
     * author, and null when the author is unknown or six streams are already playing. Otherwise it
     * fills the first empty vip seat with the cached profile, or with a placeholder plus a refresh
     * request when none is cached.
     */
    public DiscussUserItem getLiveCompanyItemByUIDStr(String uidStr, String userName) {
        long uid = Long.parseLong(uidStr);
        LogUtils.i("authorItem = " + authorItem);
        if(this.authorItem == null || this.authorItem.getUserInfo() == null)
            return null;
        if(uid == this.authorItem.getUserInfo().getUid()){
            return this.authorItem;
        }

        if(isLiveCompanyActStreamFull()){
            return null;
        }

        DiscussUserItem userItem = getEmptyDiscussUserItem();
        LogUtils.i("getLiveCompanyItemByUIDStr " + (userItem != null) );
        if(userItem != null) {
            Userinfo userInfo = textMsgController.getUser(uid);
            if(userInfo == null){
                LogUtils.i("userInfo == null");
                userInfo = new Userinfo(userName, uid);
                textMsgController.requestUpdateUserInfo(uid);
            }
            userItem.setInUse();
            userItem.setUserInfo(userInfo);
            userItem.setVideoFlag(this.roomConfig.isEnableVideo());
            userItem.login();
        }
        return userItem;
    }

    /**
     * Same lookup as getLivePlayerItemByUIDStr, with a numeric uid.
     */
    public DiscussUserItem getLivePlayerItemByUID(long uid){
        return getUserByUid(uid);
    }

    /**
     * The teacher position for a normal user is the connect slot.
     */
    public DiscussUserItem getTeacherPosItem(){
        return discussNormalUserItem;
    }

    @Override
    public TextureView getLiveTextureByUIDStr(String uidStr) {
        long uid = Long.parseLong(uidStr);
        return getLiveTextureByUID(uid);
    }

    /**
     * Returns the seat's view for the live SDK to render into; null when the uid holds no seat.
     */
    @Override
    public TextureView getLiveTextureByUID(long uid) {
       DiscussUserItem item = getUserByUid(uid);
        if(item != null) {
            LogUtils.i("DiscussController item != null" );
            return item.getUserView();
        } else {
            LogUtils.i("DiscussController item == null");
            return null;
        }
    }

    /**
     * Releases the player, the share client registration, the live room login and the sound
     * resources.
     */
    public void onDestroy(){
        mediaPlayerController.unInit();
        this.mWeChat.unRegistWx(mActivity);
        liveRoomController.logout();
        soundController.onDestroy();
    }

    /**
     * Hides the invite button and arms an invite command, which onUserChooseTeacherInvite later
     * reads and fills with the picked uid. onCancelClick shows the button again for an armed
     * invite.
     */
    @Override
    public void onInviteClick(){
        this.funcController.showTeacherInviteLayout(false);
        currentCommand = new CommandLongsItem("invite", GlobalStatus.mUserinfo.getUid());
        staticsController.roomInviteClick(context, this.roomConfig.getRoomIDStr());
        this.mUserChooseController.showInviteUserDialog(this.discussVipUserItems, this.authorItem);
    }

    /**
     * Only the back button is handled; it quits through the activity.
     */
    @Override
    public void onClick(View v) {
        LogUtils.i("onClick v" );
        if(v.getId() == R.id.learnRoomBack){
            roomInterface.quit();
        }
    }

    /**
     * Asks the author to connect. A busy connect slot stops the request with a local note.
     * Otherwise the chosen audio or video mode is stored in the room config first, because
     * normalStudentStartPush later reads it, and a requestconnect command is sent.
     */
    @Override
    public void onConnectClick(boolean isVideo){

        if(this.discussNormalUserItem.isUserLogin()){
            textMsgController.addCurrentUserMsg(this.context.getString(R.string.learnroom_audience_connect_busy_note));
            return;
        }

        if(isVideo) {
            this.roomConfig.setEnableVideo();
            textMsgController.addCurrentUserMsg(this.context.getString(R.string.learnroom_user_request_connect_video));
        }else{
            this.roomConfig.setNotEnableVideo();
            textMsgController.addCurrentUserMsg(this.context.getString(R.string.learnroom_user_request_connect_audio));
        }
        StaticsController.getInstance().roomUserRequestConnect(this.context,
                this.roomConfig.getRoomIDStr());
        currentCommand = new CommandItem("requestconnect", GlobalStatus.mUserinfo.getUid());
        LogUtils.i("onConnectClick currentCommand = " + currentCommand);
        handleCommand(new CommandItem[]{this.currentCommand});
    }

    /**
     * Starts the local normal user's connection. Position 1 is cleared, and the user fills the
     * connect slot with the stored video choice and audio enabled. The connect buttons then swap
     * and publishing starts.
     */
    private void normalStudentStartPush(){
        LogUtils.i("onConnectClick" );
        emptyTeacherDefaultPosItem();

        DiscussUserItem pushItem = getTeacherPosItem();
        pushItem.setUserInfo(GlobalStatus.mUserinfo);
        // Re-applies the slot's current position through the forced setter.
        pushItem.setViewPosForce(pushItem.getViewPos());
        pushItem.setVideoFlag(this.roomConfig.isEnableVideo());
        pushItem.login();
        funcController.showConnectCloseLayout(true);
        if(roomConfig.isEnableVideo()){
            definitionController.showCameraSwitch();
        }else{
            definitionController.hideCameraSwitch();
        }

        funcController.showConnectLayout(false);
        roomConfig.setEnableAudio();
        LogUtils.i("onConnectClick teacherPosItem = " + pushItem);
        liveRoomController.studentStartPublish(pushItem);
    }

    /**
     * Live type 3 lets the user pick who leaves a seat. Otherwise, an author ending a connected
     * normal user's call sends closeconnect for that user; in every other case the current user
     * ends its own connection.
     */
    @Override
    public void onConnectCloseClick(){
        if(roomConfig.getLiveType() == 3){
            mUserChooseController.showSeatOffUserDialog();
            return;
        }

        if(isNormalUserConnect() && isCurrentUserTeacher() ){
            DiscussUserItem userItem = getTeacherPosItem();
            if (userItem == null)
               return;
            if(userItem.getUserInfo() == null)
                return;
            long uid = userItem.getUserInfo().getUid();
            currentCommand = new CommandLongItem("closeconnect",
                    GlobalStatus.mUserinfo.getUid(), uid);
            LogUtils.i("onConnectCloseClick currentCommand = " + currentCommand);
            handleCommand( new CommandItem[]{currentCommand} ) ;
        }else{
            onUserCloseConnect(GlobalStatus.mUserinfo.getUid());
        }
    }

    /**
     * Closes any open file dialog before the parent's upload flow starts.
     */
    @Override
    public void onUploadDocClick(){
        this.fileController.checkAndHideDialog();
        this.mParent.requestUploadDoc();
    }
    /**
     * The four camera and audio buttons open the same user selection dialog, each with its own
     * dialog type.
     */
    @Override
    public void onCameraYesClick(){
        this.mUserChooseController.showUserSelectDialog(UserChooseController.ChooseDialogTypeCameraYes);
    }

    @Override
    public void onCameraNoClick(){
        this.mUserChooseController.showUserSelectDialog(UserChooseController.ChooseDialogTypeCameraNo);
    }

    @Override
    public void onAudioYesClick(){
        this.mUserChooseController.showUserSelectDialog(UserChooseController.ChooseDialogTypeAudioYes);
    }

    @Override
    public void onAudioNoClick(){
        this.mUserChooseController.showUserSelectDialog(UserChooseController.ChooseDialogTypeAudioNo);
    }

    /**
     * Toggles the local camera, switching the room config first; if the current user holds no
     * seat, only the config changes. Opening also shows the camera switch, and shows the quality
     * switch when the author is logged in with video. Either way the change is announced through
     * cameraAudioReport.
     */
    @Override
    public void onCameraClick(){
        this.roomConfig.switchVideo();
        DiscussUserItem userItem = this.getUserByUid(GlobalStatus.mUserinfo.getUid());
        if(userItem == null)
            return;
        if(this.roomConfig.isEnableVideo()){
            this.liveRoomController.openVideo();
            userItem.setVideoFlag(true);
            definitionController.showCameraSwitch();
            if(authorItem.isUserLogin() && authorItem.getVideoFlag()){
                definitionController.showDefinitionSwitch();
            }
            cameraAudioReport("openvideo");
        }else{
            this.liveRoomController.closeVideo();
            userItem.setVideoFlag(false);
            definitionController.hideCameraSwitch();
            definitionController.hideDefinitionSwitch();
            cameraAudioReport("closevideo");
        }
    }

    /**
     * Announces a local camera or mic change: the current user is appended as the target and the
     * item goes through handleSureUIDSCommands, which forwards the four camera and mic commands
     * directly. It replaces currentCommand, so any command armed before is dropped.
     */
    public void cameraAudioReport(String cmd){
        CommandLongsItem commandLongsItem = new CommandLongsItem(cmd,
                GlobalStatus.mUserinfo.getUid());
        commandLongsItem.appendUID(GlobalStatus.mUserinfo.getUid());
        currentCommand = commandLongsItem;
        handleSureUIDSCommands();
    }

    /**
     * Toggles the local mic like onCameraClick, but the change is announced before the seat's
     * quiet flag is updated. A missing seat only skips the flag.
     */
    @Override
    public void onAudioClick(){
        this.roomConfig.switchAudio();
        if( this.roomConfig.isEnableAudio()){
            this.liveRoomController.openMic();
            cameraAudioReport("openmic");
            DiscussUserItem userItem = this.getUserByUid(GlobalStatus.mUserinfo.getUid());
            if(userItem != null) {
                userItem.setQuietFlag(false);
            }
        }else{
            this.liveRoomController.closeMic();
            cameraAudioReport("closemic");
            DiscussUserItem userItem = this.getUserByUid(GlobalStatus.mUserinfo.getUid());
            if(userItem != null) {
                userItem.setQuietFlag(true);
            }
        }
    }

    /**
     * Shows the document selection panel after closing any open file dialog.
     */
    @Override
    public void onDocScreenClick(){
        LogUtils.i("onDocScreenClick" );
        this.fileController.checkAndHideDialog();
        this.fileController.showSelectLayout();
    }
    @Override
    public void onReportClick(){
        this.mParent.onRequestReport();
    }
    @Override
    public void onQuestionShowClick(){
        this.authorQuestionSelectController.show();
    }
    @Override
    public void onVoteSelectUserClick(){
        this.mUserChooseController.showVoteSelectUserDialog();
    }
    /**
     * The author shows the ranking locally and tells the audience to show it too. Audience clients
     * open it with onVoteRetShowAudienceClick, which sends nothing.
     */
    @Override
    public void onVoteRetShowClick(){
        this.userRankController.show();
        currentCommand = new CommandLongItem("voteRetShow", GlobalStatus.mUserinfo.getUid());
        handleCommand(new CommandItem[]{this.currentCommand});
    }
    @Override
    public void onVoteRetShowAudienceClick(){
        this.userRankController.show();
    }
    @Override
    public void onCameraSwitch(){
        this.liveRoomController.switchCamera();
    }
    /**
     * Shares a mini program page for the room, using the server config's title and the app's share
     * text and logo. For room id 42 the path is pages/room/room?loginType=audience&roomID=42.
     */
    @Override
    public void onAllShareAuthorClick(){
        StringBuilder sb = new StringBuilder();
        sb.append("pages/room/room?loginType=audience&");
        sb.append("roomID=");
        sb.append(this.roomConfig.getRoomIDStr());

        LogUtils.i("onAllShareAuthorClick = " + sb.toString());

        mWeChat.shareMiniProgram(this.roomConfig.getConfigServer().getTitle(),
                mActivity.getString(R.string.learnroom_share_text), mLogoBitmap, sb.toString());
    }
    @Override
    public void onDefinitionClick(){
        this.definitionController.show();
    }
    /**
     * Starts the author's broadcast in this order: start sound, statistics, the publish call, the
     * startLive command, and finally the status panel.
     */
    @Override
    public void onLiveStartClick(){
        this.soundController.playStartSound(true);
        this.staticsController.roomTeacherStartEvent(this.context, this.roomConfig.getRoomIDStr(), 0);
        this.liveRoomController.teacherPublishStream();
        ArrayList<CommandItem> commands = new ArrayList<>();
        CommandItem startLive = new CommandItem("startLive", GlobalStatus.mUserinfo.getUid());
        commands.add(startLive);
        CommandItem[] commandItems = new CommandItem[commands.size()];
        commands.toArray(commandItems);
        handleCommand(commandItems);
        this.statusController.onRoomStart();
    }
    /**
     * The endLive command is sent before teacherEnterEndStage logs out of the live room.
     */
    @Override
    public void onLiveEndClick(){
        ArrayList<CommandItem> commands = new ArrayList<>();
        CommandItem endLive = new CommandItem("endLive", GlobalStatus.mUserinfo.getUid());
        commands.add(endLive);
        this.soundController.playEndSound(true);
        this.staticsController.roomTeacherEndEvent(this.context, this.roomConfig.getRoomIDStr(), 0, 0);
        CommandItem[] commandItems = new CommandItem[commands.size()];
        commands.toArray(commandItems);
        handleCommand(commandItems);
        teacherEnterEndStage();
    }

    /**
     * Video selection is only offered once the author's video identity exists.
     */
    @Override
    public void onPlayVideoClick(){
        if(videoUserInfo == null)
            return;
        this.mediaPlayerController.showSelectVideo();
    }

    /**
     * When six vip seats are taken, the request is refused with a chat note shown locally and
     * broadcast. Otherwise an onSeat request is sent and announced.
     */
    @Override
    public void onSeatOnClick() {
        if(isLiveTalkVipFull()){
            textMsgController.addCurrentUserMsg(this.context.getString(R.string.learnroom_user_on_seat_full_msg));
            textMsgController.sendTextMsg(this.context.getString(R.string.learnroom_user_on_seat_full_msg));
            return;
        }
        ArrayList<CommandItem> commands = new ArrayList<>();
        CommandItem seatOn = new CommandItem("onSeat", GlobalStatus.mUserinfo.getUid());
        commands.add(seatOn);
        CommandItem[] commandItems = new CommandItem[commands.size()];
        commands.toArray(commandItems);
        handleCommand(commandItems);

        textMsgController.sendTextMsg(this.context.getString(R.string.learnroom_user_on_seat_msg));
        textMsgController.addCurrentUserMsg(this.context.getString(R.string.learnroom_user_on_seat_msg));
    }

    /**
     * Leaves a seat. If the current user holds one, the preview and outgoing stream stop, the seat
     * is emptied and marked unused, and removeVipUserByUid is asked to drop it. The seat buttons
     * switch back and the raise-hand button is hidden even when no seat was held.
     */
    @Override
    public void onSeatOffClick() {
        DiscussUserItem userItem = getLivePlayerItemByUID(GlobalStatus.mUserinfo.getUid());
        if(userItem != null){
            ZegoLiveRoom  mZegoLiveRoom = LiveManager.getInstance().getZegoLiveRoom();
            mZegoLiveRoom.stopPreview();
            LogUtils.i("userStopPreview discussNormalUserItem = " + discussNormalUserItem
                    + " currentUserInfo = " + GlobalStatus.mUserinfo);
            mZegoLiveRoom.stopPublishing();
            userItem.logout();
            userItem.clearUserInfo();
            userItem.setNotInUse();
            removeVipUserByUid(GlobalStatus.mUserinfo.getUid());
        }
        funcController.showSeatOffLayout(false);
        funcController.showSeatOnLayout(true);
        funcController.showStudentRaiseHandLayout(false);
    }

    /**
     * Sends whatever command is armed in currentCommand.
     */
    @Override
    public void onSureClick(){
        LogUtils.i("onclick sure");
        handleSureUIDSCommands();
        staticsController.roomSureClick(context, this.roomConfig.getRoomIDStr());
    }

    /**
     * currentCommand is cleared after the cancel handling, so a later sure click cannot send it.
     */
    @Override
    public void onCancelClick(){
        LogUtils.i("onclick cancel");
        handleCancelUIDSCommands();
        currentCommand = null;
        staticsController.roomCancelClick(context, this.roomConfig.getRoomIDStr());
    }

    /**
     * Only arms a command: handleSelectClick adds the target uids and onSureClick sends it.
     */
    @Override
    public void teacherOnCloseMicClick(){
        currentCommand = new CommandLongsItem("closemic", GlobalStatus.mUserinfo.getUid());
    }

    @Override
    public void teacherOnOpenMicClick(){
        currentCommand = new CommandLongsItem("openmic", GlobalStatus.mUserinfo.getUid());
    }

    /**
     * Fills the armed command with a picked user. switchuserteacher and userask hold one target
     * and are sent at once. closemic, openmic and invite collect targets and wait for the sure
     * click, and other commands are left untouched. A list holding two or more uids is cleared
     * before the append, so, starting from an empty list, picks a, b, c give [a], [a, b], then
     * [c].
     */
    private void handleSelectClick(long uid){
        int index = -1;
        String command = currentCommand.getCommand();
        switch (command){
            case "switchuserteacher":
                index = 0;
                break;
            case "userask":
                index = 1;
                break;
            case "closemic":
                index = 2;
                break;
            case "openmic":
                index = 3;
                break;
            case "invite":
                index = 4;
                break;
        }
        if(index  == 0 ||index  == 1){
            // These two commands must have been built as CommandLongItem, or the cast fails.
            CommandLongItem longItem = (CommandLongItem)currentCommand;
            longItem.setToUID(uid);
            handleCommand(new CommandItem[]{currentCommand});
        }else if(index  == 2  ||index  == 3 ||index  == 4){
            CommandLongsItem longItem = (CommandLongsItem)currentCommand;
            ArrayList<Long> uids = longItem.getUids();
            if(uids.size() > 1)
                uids.clear();
            longItem.appendUID(uid);
        }
    }

    /**
     * Sends the armed multi-user command. Camera, mic and userask commands go straight to the live
     * room controller as one item, bypassing the handleCommand filter. Invite commands use only
     * the first uid and return early when none was picked. A plain invite runs the switch to the
     * teacher position; the two normal-user invites are sent together with closemicall. Each
     * invite then shows the invite button again, and any other command does nothing.
     */
    private void handleSureUIDSCommands(){
        // The cast runs before the null check; a null command passes the cast and returns below.
        CommandLongsItem uidsItem = (CommandLongsItem)currentCommand;
        if(uidsItem == null)
            return;

        LogUtils.i("handleSureUIDSCommands uidsItem = " + uidsItem);
        switch (uidsItem.getCommand()){
            case "closemic":
                liveRoomController.sendTextCommandMessage(uidsItem);
                break;
            case "openmic":
                liveRoomController.sendTextCommandMessage(uidsItem);
                break;
            case "userask":
                liveRoomController.sendTextCommandMessage(uidsItem);
                break;
            case "openvideo":
                liveRoomController.sendTextCommandMessage(uidsItem);
                break;
            case "closevideo":
                liveRoomController.sendTextCommandMessage(uidsItem);
                break;
            case "invite":
                LogUtils.i("DiscussControllerInvite" );
                if(uidsItem.getUids().size() == 0)
                    return;
                long inviteUid = uidsItem.getUids().get(0);
                onUserAcceptInvite(inviteUid);
                this.funcController.showTeacherInviteLayout(true);
                break;
            case "inviteNormalUser":
                LogUtils.i("DiscussControllerInviteNormalUser" );
                if(uidsItem.getUids().size() == 0)
                    return;
                inviteUid = uidsItem.getUids().get(0);
                CommandItem closeMicItem = new CommandItem("closemicall",
                        GlobalStatus.mUserinfo.getUid() );
                CommandItem inviteItem = new CommandLongItem("inviteNormalUser",
                        GlobalStatus.mUserinfo.getUid(),
                        inviteUid);
                handleCommand( new CommandItem[]{closeMicItem, inviteItem} ) ;
                this.funcController.showTeacherInviteLayout(true);
                break;
            case "inviteNormalUserConfirm":
                LogUtils.i("DiscussControllerInviteNormalUser" );
                if(uidsItem.getUids().size() == 0)
                    return;
                inviteUid = uidsItem.getUids().get(0);
                closeMicItem = new CommandItem("closemicall",
                        GlobalStatus.mUserinfo.getUid() );
                inviteItem = new CommandLongItem("inviteNormalUserConfirm",
                        GlobalStatus.mUserinfo.getUid(),
                        inviteUid);
                handleCommand( new CommandItem[]{closeMicItem, inviteItem} ) ;
                this.funcController.showTeacherInviteLayout(true);
                break;
        }
    }

    /**
     * The raise-hand command goes through handleCommand, which also calls studentRaiseHand
     * locally; that call only acts on the author's client.
     */
    @Override
    public void studentOnShowHandClick(){
        staticsController.roomStudentRaiseHandEvent(this.context, this.roomConfig.getRoomIDStr(), 0);
        this.currentCommand = new CommandLongItem("raisehand", GlobalStatus.mUserinfo.getUid());
        ArrayList<CommandItem> commands = new ArrayList<>();
        commands.add(currentCommand);
        CommandItem[] commandItems = new CommandItem[commands.size()];
        commands.toArray(commandItems);
        handleCommand(commandItems);
        this.textMsgController.addCurrentUserMsg(this.context.getString(R.string.learnroom_user_raise_hand_msg));

        this.textMsgController.sendTextMsg(this.context.getString(R.string.learnroom_user_raise_hand_msg));
    }

    /**
     * Only an armed invite needs undoing: the invite button hidden by onInviteClick is shown
     * again.
     */
    private void handleCancelUIDSCommands(){
        CommandLongsItem uidsItem = (CommandLongsItem)currentCommand;
        if(uidsItem == null)
            return;
        LogUtils.i("handleCancelUIDSCommands uidsItem = " + uidsItem);
        switch (uidsItem.getCommand()){
            case "invite":
                this.funcController.showTeacherInviteLayout(true);
                break;
        }
    }

    /**
     * Filters a batch of commands and sends the ones it knows as one string; listed commands pass
     * unchanged and unknown ones are dropped silently. closemicall, openmicall, switchuserteacher,
     * restoreteacher, userask and raisehand are also applied locally first, in array order. So for
     * closemicall followed by switchuserteacher, everyone is muted before the new speaker is
     * unmuted.
     */
    private void handleCommand(CommandItem[] commands){
        ArrayList<CommandItem> handleCommands = new ArrayList<>();
        for(CommandItem item : commands){
            String command = item.getCommand();
            switch (command){
                case "closeconnect":
                case "inviteNormalUser":
                case "inviteNormalUserConfirm":
                case "requestconnect":
                case "showraisehand":
                case "screenfile":
                case "screenfilechange":
                case "screenend":
                case "chooseQuestion":
                case "pubAnswer":
                case "closeQuestion":
                case "vote":
                case "inviteVote":
                case "voteClose":
                case "voteRetShow":
                case "voteRetClose":
                case "forbitUser":
                case "startLive":
                case "endLive":
                case "openvideo":
                case "closevideo":
                case "closemic":
                case "openmic":
                case "videoAvConfig":
                case "videoPlay":
                case "videoResume":
                case "videoPause":
                case "videoStop":
                case "videoProgressChange":
                case "onSeat":
                case "onSeatAgree":
                case "offSeat":
                case "studentEnterEndStage":
                    handleCommands.add(item);
                    break;
                case "closemicall":
                    studentCloseMicAll();
                    handleCommands.add(item);
                    break;
                case "openmicall":
                    studentOpenMicAll();
                    handleCommands.add(item);
                    break;
                case "switchuserteacher":
                    // switchuserteacher and userask must be CommandLongItem objects carrying the
                    // target uid.
                    CommandLongItem longitem = (CommandLongItem) item;
                    long uid = longitem.getToUID();
                    studentSwitchUserToTeacherPos(uid);
                    handleCommands.add(item);
                    break;
                case "restoreteacher":
                    restoreTeacherPos();
                    handleCommands.add(item);
                    break;
                case "userask":
                    longitem = (CommandLongItem) item;
                    uid = longitem.getToUID();
                    studentUserAsk(uid);
                    handleCommands.add(item);
                    break;
                case "raisehand":
                    studentRaiseHand(GlobalStatus.mUserinfo.getUid());
                    handleCommands.add(item);
                    break;

                default:
                    break;
            }
        }
        String commandsStr = CommandController.convertCommandsToStr(handleCommands);
        LogUtils.i("handleCommand str = " + commandsStr );
        this.liveRoomController.sendTextCommandMessage(commandsStr);
    }

    /**
     * Moves a user to position 1 and gives them the floor; if the user has no seat, nothing
     * happens. If position 1 is free, the connect slot is closed and the user moves in. Otherwise
     * a displaced author goes to the small position 0 and any other occupant returns to its
     * default seat. Afterwards the speaker is unmuted, every other vip seat is muted, and a
     * non-author local speaker gets the connect-close controls.
     */
    public void studentSwitchUserToTeacherPos(long uid){
        if(isCurrentUser(uid)){
            this.staticsController.roomStudentSpeechStartEvent(this.context, this.roomConfig.getRoomIDStr(), 0);
        }
        LogUtils.i("studentSwitchUserToTeacherPos uid = " + uid);

        DiscussUserItem audienceItem = getUserByUid(uid);
        DiscussUserItem teacherPosItem = getUserByPos(DefaultTeacherPos);
        // Position 1 counts as free when no author or vip seat is there, or when that seat has no
        // user.
        if (audienceItem == null || teacherPosItem == null
                || teacherPosItem.getUserInfo() == null) {
            LogUtils.i("studentSwitchUserToTeacherPos audience teacherPosItem == null");
            if (audienceItem == null)
                return;
            checkAndCloseDiscussNormalUser();
            LogUtils.i("studentSwitchUserToTeacherPos teacherPosItem == null");
            audienceItem.setViewPos(DefaultTeacherPos);
            liveRoomController.updatePlayView(audienceItem);
            LogUtils.i("studentSwitchUserToTeacherPos audience uid = null");
        }else {
            LogUtils.i("studentSwitchUserToTeacherPos teacherPosItem = " + teacherPosItem.toString());
            LogUtils.i("studentSwitchUserToTeacherPos audience = " + audienceItem.toString());
            LogUtils.i("studentSwitchUserToTeacherPos authorItem = " + authorItem.toString());
            // Author case: if the author is already at position 1, the view is only refreshed;
            // otherwise the occupant is swapped back to its own seat.
            if (uid == authorItem.getUserInfo().getUid()) {
                if (uid == teacherPosItem.getUserInfo().getUid()) {
                    LogUtils.i("uid == authorItem uid == audienceItem");
                    authorItem.setViewPos(DefaultTeacherPos);
                    liveRoomController.updatePlayView(authorItem);
                } else {
                    LogUtils.i("studentSwitchUserToTeacherPos case 1");
                    teacherPosItem.setViewPos(teacherPosItem.getViewDefaultPos());
                    audienceItem.setViewPos(DefaultTeacherPos);
                    liveRoomController.updatePlayView(teacherPosItem, audienceItem);
                }
            } else if (teacherPosItem.getUserInfo().getUid() == authorItem.getUserInfo().getUid()) {
                teacherPosItem.setViewPos(DefaultTeacherSmallPos);
                audienceItem.setViewPos(DefaultTeacherPos);
                liveRoomController.updatePlayView(teacherPosItem, audienceItem);
                LogUtils.i("studentSwitchUserToTeacherPos case 2");
            } else {
                teacherPosItem.setViewPos(teacherPosItem.getViewDefaultPos());
                audienceItem.setViewPos(DefaultTeacherPos);
                liveRoomController.updatePlayView(audienceItem, teacherPosItem);
                LogUtils.i("studentSwitchUserToTeacherPos case 3");
            }
        }

        // Only the local user's device mic is opened; for other users just the seat indicator
        // changes. Every other seated vip is muted, including its device when that seat belongs to
        // the local user.
        for (DiscussUserItem item : discussVipUserItems) {
            if (item == null || item.getUserInfo() == null)
                continue;
            if ( item.getUserInfo().getUid() == uid) {
                if(uid == GlobalStatus.mUserinfo.getUid()){
                    studentOpenMic(uid);
                }else{
                    item.setQuietFlag(false);
                }
            } else {
                studentCloseMic(item.getUserInfo().getUid());
                item.setQuietFlag(true);
            }
        }

        // The author never gets the connect-close controls from this path.
        if(isCurrentUser(uid)&& authorItem.isCurrentUser() == false){
            this.funcController.showConnectLayout(false);
            this.funcController.showConnectCloseLayout(true);
            definitionController.showCameraSwitch();
        }
    }

    /**
     * Gives position 1 back to the author. With no occupant, the connect slot is closed and the
     * author moves in. If the occupant is already the teacher, the method returns before any
     * muting. Otherwise the occupant returns to its default seat and the author, found by uid,
     * moves in; every seated vip is then muted.
     */
    public void restoreTeacherPos() {
        LogUtils.i("DiscussControllerRestoreTeacherPos" );
        DiscussUserItem item = getUserByPos(DefaultTeacherPos);
        if (item == null) {
            checkAndCloseDiscussNormalUser();
            authorItem.setViewPos(DefaultTeacherPos);
            liveRoomController.updatePlayView(authorItem);
        } else {
            if(item.getIsTeacher() == true)
                return;
            DiscussUserItem audienceItem = getUserByUid(this.authorItem.getUserInfo().getUid());
            item.setViewPos(item.getViewDefaultPos());
            audienceItem.setViewPos(DefaultTeacherPos);
            liveRoomController.updatePlayView(audienceItem, item);
        }
        for (DiscussUserItem userItem : discussVipUserItems) {
            if(userItem == null || userItem.getUserInfo() == null)
                continue;
            userItem.setQuietFlag(true);
        }
    }

    /**
     * Counts the ask only when the asker is the local user, then unmutes the asker.
     */
    @Override
    public void studentUserAsk(long uid){
        if(isCurrentUser(uid)){
            this.staticsController.roomStudentAskStartEvent(this.context, this.roomConfig.getRoomIDStr(), 0);
        }
        studentOpenMic(uid);
    }

    /**
     * The device mic is closed only when the uid is the local user; the uid's seat, if any, is
     * marked quiet either way.
     */
    @Override
    public void studentCloseMic(long uid) {
        LogUtils.i("DiscussController studentCloseMic");
        LogUtils.i("close mic uid = " + uid + " currentUid = " + GlobalStatus.mUserinfo.getUid());
        if( uid == GlobalStatus.mUserinfo.getUid()){
            liveRoomController.closeMic();
        }
        DiscussUserItem userItem = getUserByUid(uid);
        if(userItem != null) {
            userItem.setQuietFlag(true);
        }
    }

    /**
     * Every vip seat is marked quiet, but on the author's client the author's own mic stays open.
     */
    @Override
    public void studentCloseMicAll(){
        LogUtils.i("DiscussController studentCloseMicAll");
        for (DiscussUserItem userItem : discussVipUserItems) {
            if(userItem == null)
                continue;
            userItem.setQuietFlag(true);
        }
        LogUtils.i("author = " + authorItem);
        if( authorItem.isCurrentUser()){
            LogUtils.i("isCurrentUser");
            return;
        }
        liveRoomController.closeMic();
        LogUtils.i("after close mic");
    }

    /**
     * Returns before touching the device when the uid holds no seat.
     */
    @Override
    public void studentOpenMic(long uid) {
        LogUtils.i("DiscussController studentOpenMic");
        LogUtils.i("open mic uid = " + uid);
        DiscussUserItem userItem = getUserByUid(uid);
        if(userItem == null)
            return;
        if( uid == GlobalStatus.mUserinfo.getUid()){
            liveRoomController.openMic();
        }
        userItem.setQuietFlag(false);
    }
    /**
     * Mirror of studentCloseMicAll: seats are marked unmuted and non-author clients reopen their
     * mic.
     */
    @Override
    public void studentOpenMicAll(){
        LogUtils.i("DiscussController studentOpenMicAll");
        for (DiscussUserItem userItem : discussVipUserItems) {
            if(userItem == null)
                continue;
            userItem.setQuietFlag(false);
        }
        if( authorItem.isCurrentUser()){
            return;
        }
        liveRoomController.openMic();
    }

    /**
     * Turns on a seat's video. For the local user, the room config and the camera are switched
     * too. The author's camera shows the quality switch, so the author's user info must be set.
     */
    @Override
    public void studentOpenCamera(long uid) {
        LogUtils.i("DiscussController studentOpenCamera");
        LogUtils.i("open mic uid = " + uid);
        DiscussUserItem userItem = getUserByUid(uid);
        if(userItem == null)
            return;
        if( uid == GlobalStatus.mUserinfo.getUid()){
            this.roomConfig.setEnableVideo();
            liveRoomController.openVideo();
        }
        if(uid == this.authorItem.getUserInfo().getUid()){
            definitionController.showDefinitionSwitch();
        }
        userItem.setVideoFlag(true);
    }

    @Override
    public void studentCloseCamera(long uid) {
        LogUtils.i("DiscussController studentCloseCamera");
        LogUtils.i("close camera uid = " + uid );
        DiscussUserItem userItem = getUserByUid(uid);
        if(userItem == null)
            return;
        if( uid == GlobalStatus.mUserinfo.getUid()){
            this.roomConfig.setNotEnableVideo();
            liveRoomController.closeVideo();
        }
        if(uid == this.authorItem.getUserInfo().getUid()){
            definitionController.hideDefinitionSwitch();
        }

        userItem.setVideoFlag(false);
    }

    /**
     * Handled only on the author's client. The raiser becomes selectable in the choose list and
     * the raise-hand dialog opens with a sound; an unknown uid is ignored.
     */
    @Override
    public void studentRaiseHand(long uid) {
        LogUtils.i("raise hand uid = " + uid );
        if(authorItem.isCurrentUser() == false)
            return;
        UserChooseItem item = mUserChooseController.getItemByUid(uid);
        if(item == null){
            LogUtils.i("normalStudentRequestConnect item == null");
            return;
        }
        item.setCanChooseFlag(true);
        this.mUserChooseController.showUserRaiseHandDialog();
        this.soundController.playInvite(true);
        this.staticsController.roomTeacherReceiveRaiseHandEvent(this.context,
                this.roomConfig.getRoomIDStr(), 0, uid);
    }


    /**
     * Handled only on the author's client. If the connect slot is busy, the author sees a busy
     * note naming the requester. Otherwise the requester becomes selectable and the connect dialog
     * opens.
     */
    @Override
    public void normalStudentRequestConnect(long uid, String uName){
        LogUtils.i("normalStudentRequestConnect uid = " + uid );
        if(authorItem.isCurrentUser() == false){
            LogUtils.i("normalStudentRequestConnect ! currentUser");
            return;
        }

        if(discussNormalUserItem.isUserLogin()){
            textMsgController.addCurrentUserMsg(this.getLiveSpeakConnectBusyMsg(uName));
            return;
        }

        UserChooseItem item = mUserChooseController.getItemByUid(uid);
        if(item == null){
            LogUtils.i("normalStudentRequestConnect item == null");
            return;
        }
        this.soundController.playInvite(true);
        item.setCanChooseFlag(true);
        this.mUserChooseController.showUserConnectDialog();
    }

    @Override
    public void studentShowRaiseHandView() {
        this.showStudentRaiseHandView(true);
    }

    /**
     * Role of the current user, by the same rules as getUserRole(long).
     */
    @Override
    public int getUserRole(){
        return getUserRole(GlobalStatus.mUserinfo.getUid());
    }

    /**
     * Ends the author's session: all seats log out and the panels close, then the author's own
     * seat logs out before the live room and chat do.
     */
    public void teacherEnterEndStage(){
        this.courseClose();
        DiscussUserItem item = getUserByUid(GlobalStatus.mUserinfo.getUid());
        if(item != null){
            item.logout();
        }
        this.liveRoomController.logout();
        this.textMsgController.onUserLogout();
    }

    /**
     * Same teardown for audience clients, without logging out a seat of their own.
     */
    @Override
    public void studentEnterEndStage() {
        this.courseClose();
        this.liveRoomController.logout();
        this.textMsgController.onUserLogout();
    }

    @Override
    public void onReceiveTextMsg(long fromId, String userName, String msg) {
        this.textMsgController.onReceiveTextMsg(fromId, userName, msg);
    }

    /**
     * A cached profile joins the choose list with its computed role; an unknown user joins with a
     * placeholder profile as a visitor (role 3).
     */
    @Override
    public void onUserAdd(long uid, String userName) {
        int role = getUserRole(uid);
        this.textMsgController.onUserAdd(uid, userName, role);
        if(this.roomConfig.isNeedHint()){
            this.soundController.playNoticeId(true);
        }
        Userinfo userinfo = getUserInfoByUid(uid);
        if(userinfo != null) {
            UserChooseItem t = new UserChooseItem(userinfo, role);
            this.mUserChooseController.addUser(t);
        }else{
            userinfo = new Userinfo(userName, uid);
            UserChooseItem t = new UserChooseItem(userinfo, 3);
            this.mUserChooseController.addUser(t);
        }
    }

    /**
     * Users without a cached profile are not removed from the choose list.
     */
    @Override
    public void onUserDelete(long uid, String userName) {
        this.textMsgController.onUserDelete(uid, userName);
        if(this.roomConfig.isNeedHint()){
            this.soundController.playNoticeId(true);
        }
        Userinfo userinfo = getUserInfoByUid(uid);
        if(userinfo != null) {
            UserChooseItem t = new UserChooseItem(userinfo);
            this.mUserChooseController.delUser(t);
        }
    }

    /**
     * Sends closemicall before switchuserteacher, so handleCommand mutes all seats locally before
     * moving the invitee to position 1 and unmuting them.
     */
    @Override
    public void onUserAcceptInvite(long uid) {
        LogUtils.i("DiscussControllerOnUserAcceptInvite uid = " + uid );
        CommandItem closeMicItem = new CommandItem("closemicall", GlobalStatus.mUserinfo.getUid() );
        CommandItem switchItem = new CommandLongItem("switchuserteacher", GlobalStatus.mUserinfo.getUid(), uid);
        handleCommand( new CommandItem[]{closeMicItem, switchItem});
    }

    /**
     * Acts only for the local user's uid: stops its publishing and restores the connect controls.
     */
    @Override
    public void onUserCloseConnect(long uid) {
        LogUtils.i("onUserCloseConnect");
        if(uid != GlobalStatus.mUserinfo.getUid())
            return;
        userStopPreview();
        funcController.showConnectCloseLayout(false);
        funcController.showConnectLayout(true);
        definitionController.hideCameraSwitch();
    }

    /**
     * Only the invited user starts publishing; other clients ignore the event.
     */
    @Override
    public void onNormalUserAcceptInvite(long uid) {
        LogUtils.i("onNormalUserAcceptInvite uid = " + uid );
        if(uid == GlobalStatus.mUserinfo.getUid()){
            normalStudentStartPush();
        }
    }

    /**
     * Only the invited user hears the sound and sees the confirm panel.
     */
    @Override
    public void onNormalUserInviteNeedConfirm(long uid) {
        if(uid == GlobalStatus.mUserinfo.getUid()){
            this.soundController.playInvite(true);
            inviteConfirmController.show();
        }
    }

    @Override
    public void onAuthorScreenFile(String fileId) {
        LogUtils.i("onAuthorScreenFile fileId = " + fileId);
        this.fileController.loadFile(fileId);
    }

    @Override
    public void onAuthorScreenFileChange(int pageNum, String fileId) {
        LogUtils.i("onAuthorScreenFileChange pageNum = " + pageNum );
        this.fileController.filePageChange(pageNum, fileId);
    }

    @Override
    public void onAuthorScreenFinish(){
        LogUtils.i("onAuthorScreenFinish" );
        this.fileController.hideDocLayout();
    }

    @Override
    public void onAuthorChooseQuestion(long questionId){
        LogUtils.i("onAuthorChooseQuestion id = " + questionId );
        this.audienceQuestionShowController.show(questionId);
    }

    @Override
    public void onAuthorPubQuestion(long questionId) {
        this.audienceQuestionShowController.pubAnswer(questionId);
    }

    @Override
    public void onAuthorCloseQuestion(){
        this.audienceQuestionShowController.hide();
    }

    /**
     * Uids without a cached profile are left out of the vote panel.
     */
    @Override
    public void onVoteAuthorStart(ArrayList<Long> uids){
        ArrayList<Userinfo> userInfos = new ArrayList<>();
        for( Long id : uids){
            Userinfo userInfo = getUserInfoByUid(id);
            if(userInfo != null){
                userInfos.add(userInfo);
            }
        }
        this.voteController.show(userInfos);
    }

    /**
     * Every client records the vote; the receiver also gets the flower animation and sound.
     */
    @Override
    public void onVoteUserReceive(long fromUid, long toUid, long flowerNum){
        this.voteController.userVoted(toUid, flowerNum, false);
        if(toUid == GlobalStatus.mUserinfo.getUid()) {
            this.animController.startFlowerAnimation();
            this.soundController.playFlowerSound(10);
        }
    }

    @Override
    public void onVoteAuthorStop(){
        this.voteController.hide();
    }

    @Override
    public void onVoteRetShow(){
        this.userRankController.show();
    }

    /**
     * The audio power value is not used; any report for a seated user starts its speaking
     * animation.
     */
    @Override
    public void onUserAudioUpdate(long uid, float audioPower) {
        DiscussUserItem userItem = getUserByUid(uid);
        if(userItem  != null && userItem.getUserInfo() != null) {
            userItem.startAudioAnimation();
        }
    }

    @Override
    public void onUserForbidden(long uid) {
        if(uid == GlobalStatus.mUserinfo.getUid()){
            this.textMsgController.onUserForbiddened();
        }
    }

    /**
     * Each of the three permission checks passes its own request code to the parent.
     */
    @Override
    public boolean checkUserConnectApplyVideoAudioPermission(){
        return this.mParent.checkApplyPermission(89);
    }

    public void onUserConnectApplyVideoAudioPermissionGet(){
        this.funcController.showConnectVideoAudioSelect();
    }

    @Override
    public boolean checkUserInvitedVideoAudioPermission(){
        return this.mParent.checkApplyPermission(90);
    }

    @Override
    public boolean checkUserOnSeatApplyVideoAudioPermission(){
        return this.mParent.checkApplyPermission(91);
    }

    /**
     * Ends the session on audience clients, then finishes the status panel and hides the visitor
     * and audience controls.
     */
    @Override
    public void onAuthorLiveEnd() {
        this.soundController.playEndSound(true);
        this.staticsController.roomStudentEndEvent(this.context, this.roomConfig.getRoomIDStr(), 0,0);
        this.studentEnterEndStage();
        this.statusController.onRoomFinish();

        this.funcController.showAllLayoutVisit(false);
        this.funcController.showAllLayoutAudience(false);
    }
    @Override
    public void onAuthorLiveStart() {
        this.soundController.playStartSound(true);
        this.staticsController.roomStudentStartEvent(this.context, this.roomConfig.getRoomIDStr(), 0);
        this.statusController.onRoomStart();
    }

    /**
     * The room config decides whether a stream id is the video-file stream.
     */
    @Override
    public boolean isVideoStream(String streamID){
        return this.roomConfig.isVideoStream(streamID);
    }

    @Override
    public View getVideoView(){
       return this.mediaPlayerController.getStreamVideo();
    }

    @Override
    public void onAudienceVideoStartPlay(){
        this.mediaPlayerController.onAudienceVideoStartPlay();
    }

    /**
     * The audio-video config is refreshed before the player stops.
     */
    @Override
    public void onAudienceVideoStopPlay(){
        this.liveRoomController.updateAvConfig();
        this.mediaPlayerController.onAudienceVideoStopPlay();
    }

    /**
     * A size reported by the player is applied to the live room's audio-video config.
     */
    @Override
    public void onVideoAvChange(int width, int height){
        LogUtils.i("onVideoAvChange width = " + width + " height = " + height);
        this.liveRoomController.updateAvConfig(width, height);
    }
    /**
     * Plays a video the author started. The play type and url are set before initVideoControl, the
     * selection and function panels are hidden, and playback starts at the given progress.
     * noticeUserLogin uses the same path to replay a video for late joiners.
     */
    @Override
    public void onAudienceReceiveVideoPlay(String videoUrl, int type, long progress){
        LogUtils.i("onAudienceReceiveVideoPlay url = " + videoUrl );
        mediaPlayerController.setPlayCallback(type);
        mediaPlayerController.setVideoUrl(videoUrl);
        mediaPlayerController.initVideoControl();
        mediaPlayerController.hideVideoSelect();
        mediaPlayerController.hideFuncView();
        mediaPlayerController.startPlayVideo(progress);
    }
    @Override
    public void onAudienceReceiveVideoPause(){
        mediaPlayerController.pausePlay();
    }
    @Override
    public void onAudienceReceiveVideoResume(){
        mediaPlayerController.resume();
    }
    /**
     * The video view is destroyed after playback stops.
     */
    @Override
    public void onAudienceReceiveVideoStop(){
        mediaPlayerController.stopPlay();
        mediaPlayerController.destroyVideoView();
    }

    @Override
    public void onAudienceReceiveVideoProgressChange(int progress){
        mediaPlayerController.onVideoProgressChange(progress);
    }

    /**
     * Only the author's camera state shows or hides the quality switch, so the author's user info
     * must be set.
     */
    @Override
    public void onAudienceReceiveCameraSwitch(Userinfo userinfo, boolean open) {
        LogUtils.i("onAudienceReceiveCameraSwitch");
        if(userinfo.getUid() == authorItem.getUserInfo().getUid()){
            if(open)
                definitionController.showDefinitionSwitch();
            else
                definitionController.hideDefinitionSwitch();
        }
    }

    /**
     * Handled only on the author's client. When six vip seats are taken, the refusal is posted to
     * chat. Otherwise the visitor joins the choose list as role 3 with a default icon and is
     * marked for selection, and the seat-on dialog opens with a sound.
     */
    @Override
    public void onVisitRequestOnSeat(long uid, String name) {
        LogUtils.i("onVisitRequestOnSeat uid = " + uid + " name = " + name
                + " isCurrentUserTeacher = " + isCurrentUserTeacher());
        if(isCurrentUserTeacher() == false){
            return;
        }

        if(isLiveTalkVipFull()){
            StringBuilder sb = new StringBuilder();
            sb.append(context.getString(R.string.learnroom_user));
            sb.append(name);
            sb.append(context.getString(R.string.learnroom_user_on_seat_full_author_msg));
            textMsgController.addCurrentUserMsg(sb.toString());
            textMsgController.sendTextMsg(sb.toString());
            return;
        }

        Userinfo userinfo = new Userinfo(name, "https://www.videoapp.example/apk/default_icon.png",
                "", uid, "", 0, "");
        mUserChooseController.addUser(new UserChooseItem(userinfo, 3));
        mUserChooseController.setUserEmpty(uid);
        mUserChooseController.setShowSelect(uid);
        this.soundController.playInvite(true);
        mUserChooseController.showSeatOnUserDialog();
    }

    /**
     * Only the visitor named by the uid acts. It takes the first empty vip seat as a temporary
     * user with audio disabled, so the seat starts quiet, then publishes and swaps to the seat-off
     * and raise-hand controls. With no empty seat, nothing happens.
     */
    @Override
    public void onAuthorAllowVisitOnSeat(long uid, String name) {
        LogUtils.i("onAuthorAllowVisitOnSeat uid = " + uid + " name = " + name );
        if(uid != GlobalStatus.mUserinfo.getUid()){
            return;
        }

        DiscussUserItem pushItem = getEmptyDiscussUserItem();
        LogUtils.i("onAuthorAllowVisitOnSeat " + (pushItem != null) );
        if(pushItem != null) {
            pushItem.setTempUserFlag(true);
            roomConfig.setNotEnableAudio();
            pushItem.setInUse();
            pushItem.setUserInfo(GlobalStatus.mUserinfo);
            pushItem.setVideoFlag(this.roomConfig.isEnableVideo());
            pushItem.setQuietFlag(!this.roomConfig.isEnableAudio());
            pushItem.login();
            liveRoomController.studentStartPublish( pushItem);

            funcController.showSeatOnLayout(false);
            funcController.showSeatOffLayout(true);
            funcController.showStudentRaiseHandLayout( true);
        }
    }

    /**
     * The named visitor leaves its seat exactly as if it had clicked seat off.
     */
    @Override
    public void onVisitReceiveOffSeat(long uid, String name) {
        LogUtils.i("onVisitReceiveOffSeat uid = " + uid + " name = " + name );
        if(uid == GlobalStatus.mUserinfo.getUid()){
            onSeatOffClick();
        }
    }

    public void onUserInvitedVideoAudioPermissionGet(){
        this.inviteConfirmController.onPermissionGet();
    }

    public void onUserInvitedVideoAudioPermissionNotGet(){
        this.inviteConfirmController.onPermissionNotGet();
    }

    /**
     * Hides the ranking locally and tells the audience to close it.
     */
    @Override
    public void onVoteRetAuthorClose(){
        this.userRankController.hide();
        handleCommand(new CommandItem[]{new CommandItem("voteRetClose", GlobalStatus.mUserinfo.getUid())});
    }

    /**
     * Logs out every vip seat and the author and closes the function and status panels; seats keep
     * their user info.
     */
    private void courseClose(){

        for(DiscussUserItem userItem: discussVipUserItems){
            userItem.logout();
        }
        authorItem.logout();
        this.funcController.close();
        this.statusController.courseFinish();
    }


    /**
     * The raise-hand button is left alone when the user holds an unmuted seat; otherwise it takes
     * the requested visibility.
     */
    private void showStudentRaiseHandView(boolean isVisible){
        DiscussUserItem userItem = getUserByUid(GlobalStatus.mUserinfo.getUid());
        if(userItem != null && userItem.getQuietFlag() == false)
            return;
        this.funcController.showStudentRaiseHandLayout(isVisible);
    }

    public LiveRoomController getLiveRoomController() {
        return liveRoomController;
    }

    private boolean isCurrentUser(long uid){
        if(uid == GlobalStatus.mUserinfo.getUid())
            return true;
        return false;
    }

    /**
     * Requests fresh profiles from the server with a GET whose query holds the uid list as a JSON
     * array of strings plus action queryuinfo. For uid 7, the uids value is ["7"].
     * RoomUserInfoUpdateCallback handles the response.
     */
    public void requestUpdateUserInfo(long uid){
        LogUtils.i("requestUpdateUserInfo");
        Utils utils = Utils.getInstance();
        JSONArray jarray = new JSONArray();
        jarray.put(Long.toString(uid));
        // The url is the common api part, then meet and the common params, then the encoded query.
        String requestUrl = utils.getApiCommonPart();
        requestUrl += "meet" + utils.getApiCommonParams(context);
        Map<String, String> postParams = new HashMap<>();
        postParams.put("uids", jarray.toString() );
        postParams.put("action", "queryuinfo");

        String queryStr = utils.getQueryStr(postParams);
        requestUrl += queryStr;
        NetController.getInstance().AsynGet(requestUrl,
                new RoomUserInfoUpdateCallback(context));
    }

    public boolean isCurrentUserTeacher(){
        if(getUserRole() == 1)
            return true;
        return false;
    }

    /**
     * Passes each timer tick to the panels that count down. The room sound plays once, on the
     * PlayRoomCountNum-th tick: ticks 1 to 4 only count and tick 5 plays it. Tick 6 raises the
     * count to 6, and from then on the check returns early.
     */
    public void onReceiveTimerCountDown(){
        this.statusController.onReceiveTimerCountDown();
        this.authorQuestionSelectController.onReceiveTimerCountDown();
        this.audienceQuestionShowController.onReceiveTimerCountDown();
        this.inviteConfirmController.onReceiveTimerCountDown();
        this.voteController.onReceiveTimerCountDown();
        if(countNum > PlayRoomCountNum)
            return;
        countNum += 1;
        LogUtils.i("countNum = " + countNum);
        if(countNum == PlayRoomCountNum){
            LogUtils.i("=====" );
            this.soundController.playRoomSound(true);
        }
    }

    /**
     * Completes an invite chosen in the dialog. Negative uids are ignored, and in live type 3 only
     * a logged-in seat holder can be picked. In speak mode, a non-author target replaces the armed
     * command with inviteNormalUserConfirm; otherwise the command armed earlier is used, so
     * currentCommand must be a CommandLongsItem here. Its target list is reset to the single uid
     * before sending.
     */
    @Override
    public void onUserChooseTeacherInvite(long uid) {
        if(uid < 0 ) {
            LogUtils.i("onclick roomdiscussuserbg < 0");
            return;
        }

        DiscussUserItem userItem = getUserByUid(uid);
        if(roomConfig.getLiveType() == 3 ) {
            if(userItem == null || userItem.isUserLogin() == false){
                LogUtils.i("onUserChooseTeacherInvite item = " + userItem  );
                return;
            }
        }
        LogUtils.i("onUserChooseTeacherInvite isNormalStudentUser = "
                + isNormalStudentUser(uid) );
        if( roomConfig.isLiveTypeSpeak() &&
                uid != this.authorItem.getUserInfo().getUid() ){
            this.currentCommand = new CommandLongsItem("inviteNormalUserConfirm",
                    GlobalStatus.mUserinfo.getUid());
        }
        CommandLongsItem uidsItem = (CommandLongsItem)currentCommand;
        ArrayList<Long> uids = uidsItem.getUids();
        if(uids.size() > 0)
            uids.clear();

        LogUtils.i("onUserChooseTeacherInvite uid = " + uid );
            uidsItem.appendUID(uid);

        LogUtils.i("onUserChooseTeacherInvite inviteUidCommands = " + uidsItem );
        handleSureUIDSCommands();
        StaticsController.getInstance().roomTeacherInvite(this.context,
                this.roomConfig.getRoomIDStr(), uid);
        LogUtils.i("uid = " + uid);
    }

    /**
     * Builds a fresh invite for one audience user and sends it at once through the sure path.
     */
    @Override
    public void onTalkAuthorInviteAudience(long uid){
        CommandLongsItem uidsItem = new CommandLongsItem("invite", GlobalStatus.mUserinfo.getUid());
        currentCommand = uidsItem;
        ArrayList<Long> uids = uidsItem.getUids();
        if(uids.size() > 1)
            uids.clear();

        LogUtils.i("onUserChooseTeacherInvite uid = " + uid );
        uidsItem.appendUID(uid);

        LogUtils.i("onUserChooseTeacherInvite inviteUidCommands = " + uidsItem );
        handleSureUIDSCommands();
        StaticsController.getInstance().roomTeacherInvite(this.context,
                this.roomConfig.getRoomIDStr(), uid);
        LogUtils.i("uid = " + uid);
    }

    /**
     * Answers a user's connect request: live type 2 invites them as a normal user and other types
     * use the plain invite, always for the single chosen uid.
     */
    @Override
    public void onUserChooseUserRequest(long uid){
        if(uid < 0 ) {
            LogUtils.i("onclick roomdiscussuserbg < 0");
            return;
        }

        this.currentCommand = new CommandLongsItem("invite",
                GlobalStatus.mUserinfo.getUid());

        if(roomConfig.getLiveType() == 2)
            this.currentCommand = new CommandLongsItem("inviteNormalUser",
                GlobalStatus.mUserinfo.getUid());

        this.staticsController.roomInviteClick(this.context, this.roomConfig.getRoomIDStr());
        CommandLongsItem commandsItem = (CommandLongsItem)currentCommand;
        ArrayList<Long> uids = commandsItem.getUids();
        if(uids.size() > 1)
            uids.clear();

        commandsItem.appendUID(uid);
        handleSureUIDSCommands();
        StaticsController.getInstance().roomTeacherAllowConnect(this.context,
                this.roomConfig.getRoomIDStr(), uid);
        LogUtils.i("onUserChooseUserRequest uid = " + uid );
    }

    /**
     * Flower sending reuses the select-and-sure path with whatever command is armed.
     */
    @Override
    public void onUserSendFlowerTo(long uid) {
        handleSelectClick(uid);
        handleSureUIDSCommands();
    }

    @Override
    public void onAuthorChooseOffSeat(long uid) {
        ArrayList<CommandItem> commands = new ArrayList<>();
        CommandItem closeSeat = new CommandLongItem("offSeat", GlobalStatus.mUserinfo.getUid(), uid);
        commands.add(closeSeat);
        CommandItem[] commandItems = new CommandItem[commands.size()];
        commands.toArray(commandItems);
        handleCommand(commandItems);
    }

    @Override
    public void onUserChooseClose(){
        this.funcController.showTeacherInviteLayout(true);
    }

    /**
     * Null picks are skipped; the vote is broadcast and shown locally with the same users.
     */
    @Override
    public void onUserVoteChoosed(ArrayList<Userinfo> userInfos){
        CommandLongsItem uidsItem = new CommandLongsItem("inviteVote",
                GlobalStatus.mUserinfo.getUid());
        ArrayList<Userinfo> items = new ArrayList<>();
        for(Userinfo item : userInfos){
            if(item != null) {
                items.add(item);
                uidsItem.appendUID(item.getUid());
            }
        }
        handleCommand(new CommandItem[]{uidsItem});
        this.voteController.show(items);
    }

    /**
     * Seat video flags are updated locally before the openvideo command for all picked uids is
     * sent.
     */
    @Override
    public void onUserCameraYesChoosed(ArrayList<Userinfo> userInfos) {
        CommandLongsItem uidsItem = new CommandLongsItem("openvideo",
                GlobalStatus.mUserinfo.getUid());
        for(Userinfo item : userInfos){
            if(item != null){
                DiscussUserItem userItem = getUserByUid(item.getUid());
                if(userItem != null){
                    userItem.setVideoFlag(true);
                }
            }
            uidsItem.appendUID(item.getUid());
        }
        handleCommand(new CommandItem[]{uidsItem});
    }

    @Override
    public void onUserCameraNoChoosed(ArrayList<Userinfo> userInfos) {
        CommandLongsItem uidsItem = new CommandLongsItem("closevideo",
                GlobalStatus.mUserinfo.getUid());
        for(Userinfo item : userInfos){
            if(item != null){
                DiscussUserItem userItem = getUserByUid(item.getUid());
                if(userItem != null){
                    userItem.setVideoFlag(false);
                }
            }
            uidsItem.appendUID(item.getUid());
        }
        handleCommand(new CommandItem[]{uidsItem});
    }

    /**
     * Same pattern as the camera choices, for opening mics: seats show as unmuted locally, then
     * one openmic command carries every picked uid.
     */
    public void onUserAudioYesChoosed(ArrayList<Userinfo> userInfos) {
        LogUtils.i("onUserAudioNoChoosed" );
        CommandLongsItem uidsItem = new CommandLongsItem("openmic",
                GlobalStatus.mUserinfo.getUid());
        for(Userinfo item : userInfos){
            if(item != null) {
                LogUtils.i("userInfo != null");
                DiscussUserItem userItem = getUserByUid(item.getUid());
                if (userItem != null) {
                    LogUtils.i("userItem != null");
                    userItem.setQuietFlag(false);
                }
            }
            uidsItem.appendUID(item.getUid());
        }
        handleCommand(new CommandItem[]{uidsItem});
    }

    @Override
    public void onUserAudioNoChoosed(ArrayList<Userinfo> userInfos) {
        LogUtils.i("onUserAudioNoChoosed" );
        CommandLongsItem uidsItem = new CommandLongsItem("closemic",
                GlobalStatus.mUserinfo.getUid());
        for(Userinfo item : userInfos){
            if(item != null){
                DiscussUserItem userItem = getUserByUid(item.getUid());
                LogUtils.i("userInfo != null");
                if(userItem != null) {
                    LogUtils.i("userItem != null");
                    userItem.setQuietFlag(true);
                }
            }
            uidsItem.appendUID(item.getUid());
        }
        handleCommand(new CommandItem[]{uidsItem});
    }

    /**
     * Each approved user gets its own onSeatAgree command batch.
     */
    @Override
    public void onUserOnSeatChoosed(ArrayList<Userinfo> userInfos){
        LogUtils.i("onUserOnSeatChoosed" );
        for(Userinfo userInfo : userInfos){
            if(userInfo != null){
                LogUtils.i("onUserOnSeatChoosed userInfo = " + userInfo );
                ArrayList<CommandItem> commands = new ArrayList<>();
                CommandItem onSeatAgree = new CommandLongItem("onSeatAgree", GlobalStatus.mUserinfo.getUid(),
                        userInfo.getUid());
                commands.add(onSeatAgree);
                CommandItem[] commandItems = new CommandItem[commands.size()];
                commands.toArray(commandItems);
                handleCommand(commandItems);
            }
    }
    }

    /**
     * Hands the chosen file uri to the file panel.
     */
    public void onFileSelect(Uri filePath){
        this.fileController.onFileSelected(filePath);
    }

    @Override
    public void onUploadFileTypeInvalid(){
        this.fileController.onUploadFileTypeInvalid();
    }

    @Override
    public void onUploadErr(){
        this.fileController.onUploadErr();
    }
    @Override
    public void onUploadSucc(){
        this.fileController.onUploadSucc();
    }
    /**
     * Confirms the upload in chat with the file name between a fixed prefix and suffix.
     */
    @Override
    public void onUploadSuccNoticeSucc(String fileId, String fileName){
        this.fileController.onUploadNoticeSucc(fileId, fileName);
        StringBuilder sb = new StringBuilder();
        sb.append(this.context.getString(R.string.learnroom_upload_file_pre_tag));
        sb.append(fileName);
        sb.append(this.context.getString(R.string.learnroom_upload_file_end_tag));

        this.textMsgController.addCurrentUserMsg(sb.toString());
    }

    @Override
    public void onReceiveDocuments(ArrayList<FileItem> files){
        this.fileController.onReceiveDocuments(files);
    }

    /**
     * The author and audience question panels receive the same list.
     */
    @Override
    public void onReceiveQuestions(ArrayList<QuestionItem> questions){
        this.authorQuestionSelectController.onQuestionUpdated(questions);
        this.audienceQuestionShowController.onQuestionUpdated(questions);
    }

    /**
     * A successful answer is announced in chat; the result is forwarded to the panel either way.
     */
    @Override
    public void onAnswerCommit(boolean ret){
        LogUtils.i("onAnswerCommit ret = " + ret);
        if(ret){
            this.textMsgController.sendTextMsg(this.context.getString(R.string.learnroom_question_answer_succ));
            this.textMsgController.addCurrentUserMsg(this.context.getString(R.string.learnroom_question_answer_succ));
        }
        this.audienceQuestionShowController.onQuestionAnswerCommitRet(ret);
    }

    @Override
    public void onReceiveVideos(ArrayList<VideoSelectItem> items, int addFlag){
        this.mediaPlayerController.onReceiveVideos(items, addFlag);
    }

    @Override
    public void onVideoProgressChange(long progress) {
        this.mediaPlayerController.onVideoProgressNoteChange(progress);
    }

    /**
     * Cached for noticeUserLogin to replay; only the latest change is kept.
     */
    @Override
    public void onReceiveVideoChange( VideoChange videoChange){
        this.mVideoChange = videoChange;
    }

    /**
     * Cached the same way as the video change, for the page replay in noticeUserLogin.
     */
    @Override
    public void onReceiveFileChange( FileChange fileChange){
        this.mFileChange = fileChange;
        LogUtils.i("onReceiveFileChange fileChange = " + fileChange);
    }

    /**
     * Only the author's client broadcasts screen sharing, page flips and the end of sharing.
     */
    @Override
    public void onAuthorBeginScreen(String fileId) {
        if(authorItem.isCurrentUser() == false)
            return;
        this.currentCommand = new CommandStringItem("screenfile", GlobalStatus.mUserinfo.getUid(), fileId);
        handleCommand(new CommandItem[]{this.currentCommand});
    }

    @Override
    public void onAuthorFlipPage(String fileId, int pageNum) {
        if(authorItem.isCurrentUser() == false)
            return;
        this.currentCommand = new CommandIntStringItem("screenfilechange",
                GlobalStatus.mUserinfo.getUid(), pageNum, fileId);
        handleCommand(new CommandItem[]{this.currentCommand});
    }

    @Override
    public void onAuthorEndScreen() {
        if(authorItem.isCurrentUser() == false)
            return;
        this.currentCommand = new CommandItem("screenend",
                GlobalStatus.mUserinfo.getUid());
        handleCommand(new CommandItem[]{this.currentCommand});
    }

    /**
     * True when the file panel consumed the back press.
     */
    public boolean onBackClick(){
        if(this.fileController.onBackClick()){
            return true;
        }
       return false;
    }

    public void onPause(){
        this.liveRoomController.onPause();
    }

    public void onResume(){
        this.liveRoomController.onResume();
    }

    /**
     * The choose and publish-answer commands carry the question id; the close command carries
     * none.
     */
    @Override
    public void onTeacherChooseQuestion(long questionId) {
        CommandItem command = new CommandChooseQuestionItem("chooseQuestion",
                GlobalStatus.mUserinfo.getUid(), questionId);
        handleCommand(new CommandItem[]{command});
    }

    @Override
    public void onTeacherPublishQuestionAnswer(long questionId) {
        CommandItem command = new CommandChooseQuestionItem("pubAnswer",
                GlobalStatus.mUserinfo.getUid(), questionId);
        handleCommand(new CommandItem[]{command});
    }

    @Override
    public void onTeacherCloseQuestion() {
        CommandItem command = new CommandItem("closeQuestion",
                GlobalStatus.mUserinfo.getUid());
        handleCommand(new CommandItem[]{command});
    }

    @Override
    public void onAudienceChooseSucc() {
        this.soundController.playAnswerYes(true);
    }

    @Override
    public void onAudienceAnswerQuestion(long questionId) {
    }

    @Override
    public void onAudienceChooseFail() {
        this.soundController.playAnswerNo(true);
    }

    /**
     * Accepting an invite starts publishing straight away.
     */
    @Override
    public void onUserConfirmSureClick(){
        normalStudentStartPush();
        StaticsController.getInstance().liveRoomUserAgreeInvite(this.context,
                this.roomConfig.getRoomID());
    }

    /**
     * Rejection and timeout are both posted to chat, locally and to the room, and counted.
     */
    @Override
    public void onUserConfirmRejectClick() {
        this.textMsgController.sendTextMsg(this.context.getString(R.string.learnroom_invite_rejuct_msg));
        this.textMsgController.addCurrentUserMsg(this.context.getString(R.string.learnroom_invite_rejuct_msg));
        StaticsController.getInstance().liveRoomUserRejectInvite(context, this.roomConfig.getRoomID());
    }

    @Override
    public void onUserConfirmTimeOut(){
        this.textMsgController.sendTextMsg(this.context.getString(R.string.learnroom_invite_timeout_msg));
        this.textMsgController.addCurrentUserMsg(this.context.getString(R.string.learnroom_invite_timeout_msg));
        StaticsController.getInstance().liveRoomUserTimeOutInvite(this.context, this.roomConfig.getRoomID());
    }

    @Override
    public void onVoteUser(long uid, long num){
        LogUtils.i("DiscussController onUserVote");
        // The vote is sent and counted (VoteController passes the voted user's uid, then the flower count),
        // then the flower animation plays locally.
        currentCommand = new CommandLongTwoItem("vote",
                GlobalStatus.mUserinfo.getUid(), uid, num);
        handleCommand(new CommandItem[]{currentCommand});
        StaticsController.getInstance().roomSendFlower(this.context,
                this.roomConfig.getRoomIDStr(), 0, new Long[]{uid});
        this.animController.startFlowerAnimation();
        this.soundController.playFlowerSound(10);
    }

    /**
     * Only the author can close a vote for everyone.
     */
    @Override
    public void onVoteClose(){
        if(isCurrentUserTeacher() == false)
            return;
        currentCommand = new CommandItem("voteClose",
                GlobalStatus.mUserinfo.getUid());
        handleCommand(new CommandItem[]{currentCommand});
    }

    @Override
    public void onVoteRetClose(){
        // Only a shown rank panel is closed: its list exists once show() has run.
        if(mActivity.findViewById(R.id.learnRoomRankLayout).getVisibility() == View.VISIBLE)
            this.userRankController.hide();
    }

    @Override
    public void onDefinitionClose(){
    }

    /**
     * Sends a forbitUser command naming the muted user.
     */
    @Override
    public void onUserForbiddened(long uid) {
        currentCommand = new CommandLongItem("forbitUser",
                GlobalStatus.mUserinfo.getUid(), uid);
        handleCommand(new CommandItem[]{currentCommand});
    }

    /**
     * Ignores updates without an icon url. Only vip seats whose stored url differs are updated and
     * redrawn; the author seat and the connect slot are left alone.
     */
    @Override
    public void onUserIconUpdate(Userinfo userInfo) {
        LogUtils.i("onUserIconUpdate userInfo = " + userInfo );
        if(userInfo == null || userInfo.getHeadimgurl() == null
                || userInfo.getHeadimgurl().length() <= 0)
            return;
        LogUtils.i("discussVipUserItems.size = " + discussVipUserItems.size());
        for(DiscussUserItem discussUserItem: this.discussVipUserItems){
            LogUtils.i("discussUserItem = " + discussUserItem);
            if(discussUserItem == null || discussUserItem.getUserInfo() == null)
                continue;
            if(discussUserItem.getUserInfo().getUid() == userInfo.getUid() &&
                    Utils.isStrEqual(discussUserItem.getUserInfo().getHeadimgurl(), userInfo.getHeadimgurl()) == false ){
                LogUtils.i("======" );
                discussUserItem.getUserInfo().setHeadimgurl(userInfo.getHeadimgurl());
                discussUserItem.updateView();
                LogUtils.i("after discussUserItem = " + discussUserItem);
            }
        }

    }

    /**
     * The new quality level is stored before the audio-video config is recomputed from it.
     */
    @Override
    public void onDefinitionChange(int definition) {
        this.roomConfig.setLiveDefinitionLevel(definition);
        this.liveRoomController.updateAvConfig();
    }

    public void statusHasVideoAudioPermission(){
        statusController.setHasVideoAudioPermission();
    }

    /**
     * Applies the new video size locally, then sends it to the room as videoAvConfig with width
     * and height.
     */
    @Override
    public void onVideoAvConfigChange(int width, int height) {
        LogUtils.i("onZegoAvConfigChange width = " + width + " height = " + height);
        liveRoomController.updateAvConfig( width, height);

        handleCommand(new CommandItem[]{new CommandLongTwoItem("videoAvConfig",
                GlobalStatus.mUserinfo.getUid(), width, height)});
    }

    /**
     * Only the author stops the published video stream.
     */
    @Override
    public void onVideoPlayStop() {
        if(isCurrentUserTeacher() == false)
            return;
        liveRoomController.teacherStopVideoStream();
    }

    /**
     * Publishes the playing file as a stream under the video identity's uid, so videoUserInfo must
     * already be set.
     */
    @Override
    public void onVideoPlayStart(String url, int type) {
        LogUtils.i("DiscussController url = " + url +
                " " );
        liveRoomController.teacherPublishVideoStream(videoUserInfo.getUid());
    }

    @Override
    public void onVideoPause(){
        handleCommand(new CommandItem[]{new CommandItem("videoPause",
                GlobalStatus.mUserinfo.getUid())});
    }

    @Override
    public void onVideoResume(){
        handleCommand(new CommandItem[]{new CommandItem("videoResume",
                GlobalStatus.mUserinfo.getUid())});
    }

    /**
     * The int progress is sent as the command's long target value.
     */
    @Override
    public void onVideoProgressChange(int progress){
        handleCommand(new CommandItem[]{new CommandLongItem("videoProgressChange",
                GlobalStatus.mUserinfo.getUid(), progress)});
    }

    /**
     * First vip seat without a user, in seat order; null when every seat is taken.
     */
    private DiscussUserItem getEmptyDiscussUserItem(){

        for(DiscussUserItem item :discussVipUserItems) {
            if(item == null || item.getUserInfo() == null) {
                LogUtils.i("getEmptyDiscussUserItem userItem = " + item);
                return item;
            }
        }
        return null;
    }

    /**
     * Drops a vip seat from the seat list and from the choose list; nothing is removed unless the
     * uid's role is visitor (3).
     */
    @Override
    public void removeVipUserByUid(long uid){
        if(getUserRole(uid) != 3)
            return;
        DiscussUserItem removeItem = null;

        for( DiscussUserItem item : discussVipUserItems){
            if(item == null || item.getUserInfo() == null)
                return;
            if(item.getUserInfo().getUid() == uid){
                removeItem = item;
            }
        }
        if(removeItem != null){
            UserChooseItem t = new UserChooseItem(removeItem.getUserInfo());
            this.mUserChooseController.delUser(t);
            this.discussVipUserItems.remove(removeItem);
        }
    }

    /**
     * Removes the user from the choose list by matching a placeholder built from the name and uid.
     */
    @Override
    public void onUserStopPushStream(long uid, String userName) {
        if(this.mUserChooseController != null){
            Userinfo t = new Userinfo(userName, uid);
            this.mUserChooseController.delUser(new UserChooseItem(t));
        }
    }

    /**
     * Builds the busy note from a fixed prefix, the requester's name and a fixed suffix.
     */
    private String getLiveSpeakConnectBusyMsg(String uName){
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.learnroom_user));
        sb.append(uName);
        sb.append(context.getString(R.string.learnroom_author_connect_busy_note));
        return sb.toString();
    }

    /**
     * Counts occupied vip seats. The seats are full at LiveTalkModeMaxVipNum (6).
     */
    private boolean isLiveTalkVipFull(){

        // For example, five seats holding users give false and six give true; empty seats are not
        // counted.
        int availableVipItemNum = 0;
        for (DiscussUserItem item : discussVipUserItems) {
            if(item == null || item.getUserInfo() == null)
                continue;
            availableVipItemNum++;
        }
        if(availableVipItemNum >= LiveTalkModeMaxVipNum){
            return true;
        }
        return false;
    }

    /**
     * Passed straight to the live room controller.
     */
    @Override
    public void enableMirroring(boolean enable) {
        liveRoomController.enableMirroring(enable);
    }
}
