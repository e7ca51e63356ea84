/*
 * Runs the classroom chat panel: it owns the message list shown by TextMessageAdapter, the send
 * bar with its keyboard handling, and the forbid dialog, and routes room events into them.
 * Incoming text, entries and exits become TextMessage rows. Unknown senders get placeholder user
 * info from TextAllUserController, which calls back requestUpdateUserInfo. The answer arrives in
 * updateUserInfos, which patches avatars in the list, the visitor view and the parent. Sending
 * echoes the text locally before handing it to the live room controller. Login, logout and forbid
 * state decide whether the send bar and button show.
 */
package com.garvinix.cn.learnroom.talk;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;
import com.garvinix.cn.common.SoftKeyboardStateHelper;
import com.garvinix.cn.common.SoftKeyboardStateListener;
import com.garvinix.cn.learnroom.LearnRoomActivity;
import com.garvinix.cn.learnroom.config.RoomConfig;
import com.garvinix.cn.learnroom.discuss.DiscussController;
import com.garvinix.cn.learnroom.visit.VisitController;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.statics.StaticsController;
import com.garvinix.cn.util.GlobalStatus;
import com.garvinix.cn.util.LogUtils;

import java.util.ArrayList;

/**
 * 处理所有聊天文字内容相关逻辑
 */

public class TextMsgController implements  View.OnClickListener,
        SoftKeyboardStateListener,
        TextForbiddenInterface {
    private Context mContext;
    private DiscussController discussController;
    //访问视图
    private VisitController visitController;
    //持有记录文字框的列表
    private ArrayList<TextMessage> mMessageList;
    //持有记录所有用户的结构体
    private TextAllUserController textAllUserController;
    //文本框列表布局
    private RecyclerView learnRoomTextMsgListView;
    //消息列表适配器
    private TextMessageAdapter mMessageAdapter;
    //发送消息布局
    private View learnRoomSendMsgLayout;
    private TextView learnRoomSendMsg;
    //发送栏
    private EditText learnRoomMsgInput;
    //消息发送回调
    private TextMessageSendCallBack sendCallBack;
    //软键盘帮助类
    private SoftKeyboardStateHelper keyHelper;
    private InputMethodManager mInputManager;
    private View learnRoomRootView;
    //记录被禁止的人员
    private ArrayList<Userinfo> forbiddenUserList;
    private TextForbiddenController textForbiddenController;
    //回调持有对象，主要是实现对于图片控制器和用户模组的执行
    private TextInterface mParent;

    /**
     * Supplies the room id for the forbid statistics event.
     */
    private RoomConfig roomConfig;
    //退出房间后失去焦点不再显示发送布局
    private boolean isUserLogout = false;
    /**
     * Must run after the activity's layout is set, since every view is looked up by id from it.
     * Passing this to TextAllUserController and the adapter wires their callbacks back here.
     */
    public TextMsgController(LearnRoomActivity mContext,
                             RoomConfig roomConfig,
                             DiscussController discussController,
                             VisitController visitController,
                             TextInterface mParent){
        this.mContext = mContext;
        this.roomConfig = roomConfig;
        this.discussController = discussController;
        this.visitController = visitController;
        // The adapter keeps this list instance, so each later add here shows up after a notify.
        mMessageList = new ArrayList<>();
        textAllUserController = new TextAllUserController(this);
        //初始化布局
        learnRoomRootView = mContext.findViewById(R.id.mLearnRoomRootView);
        learnRoomTextMsgListView = mContext.findViewById(R.id.learnRoomTextMsgListView);
        mMessageAdapter = new TextMessageAdapter(mContext,mMessageList,this);
        learnRoomTextMsgListView.setAdapter(mMessageAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        learnRoomTextMsgListView.setLayoutManager(layoutManager);

        //文本布局初始化
        learnRoomSendMsgLayout = mContext.findViewById(R.id.learnRoomSendMsgLayout);
        learnRoomSendMsg = mContext.findViewById(R.id.learnRoomSendMsg);
        //获取输入栏
        learnRoomMsgInput = mContext.findViewById(R.id.learnRoomMsgInput);
        learnRoomSendMsg.setOnClickListener(this);
        sendCallBack = new TextMessageSendCallBack();
        //设置编辑框的焦点变化
        learnRoomMsgInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.i("onFocusChange hasFocus = "+hasFocus);
                // isUserLogout keeps the send layout hidden after logout, even when focus moves.
                if(!hasFocus && !isUserLogout){
                    //失去焦点时显示文本发送的布局
                    learnRoomSendMsgLayout.setVisibility(View.VISIBLE);

                }
            }
        });

        //设置软键盘帮助类
        keyHelper = new SoftKeyboardStateHelper(learnRoomRootView);
        // The helper reports keyboard open and close. On close the input loses focus, which fires
        // the focus listener above.
        keyHelper.addSoftKeyboardStateListener(this);
        //获取输入法管理器,跟activity绑定的管理器
        mInputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        //表示需要初始化就显示消息发送框和按钮布局
        learnRoomSendMsgLayout.setVisibility(View.VISIBLE);
        forbiddenUserList = new ArrayList<>();
        View rootView = learnRoomRootView.findViewById(R.id.learnRoomForbiddenLayout);
        // The forbid dialog lives inside the root view and reports back to this controller.
        textForbiddenController = new TextForbiddenController(this.mContext,rootView,this);
        this.mParent = mParent;
    }

    @Override
    public void onClick(View v) {
        // The same listener serves the send button and the clickable chat rows.
        if(v.getId() == R.id.learnRoomSendMsg){
            //发送消息处理
            handleSendClick();
        }else if(v.getId() == R.id.textMessageView){
            //需要根据文本框构造禁言信息，所以得到的messageview需要有对应的userid之类的
            //禁言交互框的设置
            TextMessage textMessage = (TextMessage)v.getTag();
            textForbiddenController.show(textMessage);
        }
    }

    /***
     * 设置是否是教师角色，这个是为了进行禁言控制图标的展示
     * @param isAuthor 是否是教师角色
     */
    public void setAuthor(boolean isAuthor) {
        mMessageAdapter.setIsAuthor(isAuthor);
    }

    /**
     * 记录被禁言的人员列表
     * @param userList 被禁言的用户
     */
    public void setForbiddenUserList(ArrayList<Userinfo> userList) {
        //记录本地禁言列表
        forbiddenUserList.addAll(userList);
        //如果在列表中，设置房间禁言效果
        for(Userinfo info:forbiddenUserList){
            // The stored list is appended to without removing duplicates, and the whole
            // accumulated list is scanned for the current user.
            if(info.getUid() == GlobalStatus.mUserinfo.getUid()){
                //发现自己在禁言列表中，设置禁言效果
                onUserForbiddened();
                // Stops at the first match, so the input is locked once per call.
                break;
            }
        }
    }

    /**
     * 发送消息逻辑处理
     */
    private void handleSendClick() {
        //清除输入框焦点
        learnRoomMsgInput.clearFocus();
        //获取发送的消息体
        String sendMsg = learnRoomMsgInput.getText().toString();
        // Empty text returns here after focus was already cleared, so the send layout still comes
        // back.
        if(sendMsg.isEmpty()){
            return;
        }
        //增加消息，设置消息体内容
        Userinfo userinfo = GlobalStatus.mUserinfo;
        // The local echo is added before sending, so it appears whether or not the send succeeds.
        // Empty input is neither added nor sent.
        addUserMsg(userinfo.getUid(),userinfo.getName(),userinfo.getHeadimgurl(),sendMsg);
        //发送消息给服务器
        sendTextMsg(sendMsg);
        //隐藏软键盘
        mInputManager.hideSoftInputFromWindow(learnRoomRootView.getWindowToken(),0);
        learnRoomMsgInput.setText("");
    }

    /**
     * 处理用户进入事件
     * @param uid 用户id
     * @param name 用户名称
     * @param status 用户状态
     */
    public void onUserAdd(long uid, String name, int status) {
        //用户进入消息提示
        LogUtils.i("onUserAdd uid = "+uid+" name = "+name);
        //需要将用户信息存储起来
        if(textAllUserController.hasShowInMsg(uid,name)){
            return;
        }
        // Finds the entry stored just above, so no second update request is made.
        Userinfo userinfo = textAllUserController.getUserInfo(uid,name);
        addUserMsg(uid,name, userinfo.getHeadimgurl(),mContext.getString(R.string.learnroom_user_in));

        //用户进入视图框操作
        visitController.onUserAdd(userinfo);
    }

    /**
     * 处理用户离开事件
     * @param uid 用户id
     * @param name 用户名称
     */
    public void onUserDelete(long uid, String name) {
        // Re-stores placeholder info for the leaving user and requests an update before the
        // visitor view drops them; no leave message is added.
        if(textAllUserController.hasShowOutMsg(uid,name)){
            return;
        }
        visitController.onUserDel(uid);
    }

    public void onReceiveTextMsg(long uid, String name, String msg) {
        // For an unseen sender the row starts with the default avatar, and updateUserInfos
        // replaces it when fresh info arrives.
        addUserMsg(uid,name, textAllUserController.getUserInfo(uid,name).getHeadimgurl(),msg);

    }

    /**
     * 增加用户信息
     * @param userinfo 用户信息
     */
    public void addUser(Userinfo userinfo) {
        //保存用户信息
        textAllUserController.addUserInfo(userinfo);
    }


    public void sendTextMsg(String msg) {
        // The result goes to sendCallBack, which ignores it.
        discussController.getLiveRoomController().sendTextMessage(msg,sendCallBack);
    }


    /**
     * 用于添加当前用户的文字消息给自己
     * @param msg 消息内容
     */
    public void addCurrentUserMsg(String msg) {
        Userinfo userinfo = GlobalStatus.mUserinfo;
        // Returns without adding anything when GlobalStatus has no user.
        if(userinfo == null){
            return;
        }
        addUserMsg(userinfo.getUid(),userinfo.getName(),userinfo.getHeadimgurl(),msg);
    }


    /**
     * 更新用户信息
     * @param userInfos 用户信息列表
     */
    public void updateUserInfos(ArrayList<Userinfo> userInfos) {
        LogUtils.i("updateuserInfos");
        //需要更新聊天框中的消息头像，还需要更新视图框的用户信息，还有需要更新管理器中的用户信息
        for(Userinfo userinfo:userInfos){
            //更新聊天框中的头像
            for(TextMessage textMessage:mMessageList){
                // Every row from this uid is patched, including older ones, but rows are redrawn
                // by notifyAndScroll only after all users are processed.
                if(textMessage.getUid() == userinfo.getUid()){
                    //找到聊天消息
                    textMessage.setHeadImgUrl(userinfo.getHeadimgurl());
                }
            }
            //更新本地管理器
            textAllUserController.updateUserInfo(userinfo);
            //更新用户视图头像信息
            visitController.onUserUpdate(userinfo);
            //更新图片管理器用户信息
            mParent.onUserIconUpdate(userinfo);
        }
        //更新用户视图显示
        visitController.updateView();
        //更新消息列表视图显示
        notifyAndScroll();

    }


    /**
     * 处理添加用户消息的逻辑
     * @param uid 用户id
     * @param name 用户名称
     * @param headImgUrl 用户头像
     * @param msg 消息内容
     */
    public void addUserMsg(long uid,String name,String headImgUrl,String msg) {
        // TextMessage decides mine or other from this uid, which picks the row layout.
        TextMessage textMessage = new TextMessage(uid,msg,name,headImgUrl);
        mMessageList.add(textMessage);

        //更新列表视图显示
        notifyAndScroll();
    }

    /**
     * Called back by TextAllUserController for each placeholder insert.
     */
    public void requestUpdateUserInfo(long uid){
        discussController.requestUpdateUserInfo(uid);
    }

    private void notifyAndScroll(){
        // Redraws the whole list rather than one inserted row, then scrolls toward the end so the
        // newest message is visible.
        mMessageAdapter.notifyDataSetChanged();
        learnRoomTextMsgListView.smoothScrollToPosition(mMessageList.size());
    }

    /**
     * 用户界面控制
     */
    public void onUserLogin(){
        // Cleared first so the focus listener may show the send layout again.
        isUserLogout = false;
        //显示消息发送框和按钮
        learnRoomSendMsgLayout.setVisibility(View.VISIBLE);
    }

    public void onUserLogout(){
        isUserLogout = true;
        // INVISIBLE keeps the layout's space, and the flag stops the focus listener from showing
        // it again.
        learnRoomSendMsgLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 用户被禁言，需要进行编辑框的封禁
     */
    public void onUserForbiddened(){
        //设置发送消息按钮不可见
        learnRoomSendMsg.setVisibility(View.INVISIBLE);
        //设置编辑框不可编辑
        learnRoomMsgInput.setFocusable(false);
        // A non-focusable input plus the notice text leaves nothing to type or send; onUserLogin
        // restores neither.
        learnRoomMsgInput.setText(R.string.learnroom_msg_current_forbidden);

    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
        LogUtils.i("TextMsgControllerOnSoftKeyboardOpened");
    }

    @Override
    public void onSoftKeyboardClosed() {
        LogUtils.i("TextMsgControllerOnSoftKeyboardClosed");
        // Clearing focus fires the focus listener, which brings the send layout back unless the user left the room.
        learnRoomMsgInput.clearFocus();
    }


    @Override
    public void onForbiddenSure(TextMessage textMessage) {
        //屏蔽视图用户处理
        mParent.onUserForbiddened(textMessage.getUid());

        // The notice is the silenced user's name followed by a resource suffix. It is sent to the
        // room and also echoed locally, since sendTextMsg does not add it to the list.
        StringBuilder msg = new StringBuilder();
        msg.append(textMessage.getName());
        msg.append(mContext.getString(R.string.learnroom_msg_user_forbidden));
        //发送禁言消息给对方，传递禁言消息
        sendTextMsg(msg.toString());
        //在本地聊天框显示禁言消息
        addCurrentUserMsg(msg.toString());
        //发送用户禁言埋点
        StaticsController.getInstance().liveRoomUserForbiddened(mContext,roomConfig.getRoomID(),textMessage.getUid());
    }

    @Override
    public void onForbiddenCancel() {
        //取消禁言无需额外处理
    }

    /**
     * Returns null for a uid never seen, unlike TextAllUserController.getUserInfo, which creates a
     * placeholder.
     */
    public Userinfo getUser(long uid) {
        return textAllUserController.findUserByUid(uid);
    }
}
