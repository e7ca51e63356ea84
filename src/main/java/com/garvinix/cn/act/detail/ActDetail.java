/*
 * Shows one activity's detail screen: a comment list whose scrolling header holds the intro media,
 * author and three horizontal lists (classes, rooms, clock-ins), plus a bottom bar that is either
 * a buy bar or a comment input. The activity id arrives in the launch intent, requestActDetail
 * fetches the detail, and the public on… methods take parsed results to fill the shared item lists
 * and views. mUserActRole decides the bottom bar. Visitors buy either through a free addFree
 * request or a paid chain: requestOrder, onRequestOrderSucc, WxPay, onPaySuccess, validateOrder
 * and onOrderQuerySucc, which changes the role. Comment edits (send, pin, star, delete) go to the
 * server first and change the local list only in the matching success method.
 */
package com.garvinix.cn.act.detail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.common.utils.ThreadUtils;
import com.garvinix.cn.R;
import com.garvinix.cn.act.ActItem;
import com.garvinix.cn.act.clockin.ClockInInputParam;
import com.garvinix.cn.act.clockin.ClockInTextActivity;
import com.garvinix.cn.act.clockin.ClockInVideoActivity;
import com.garvinix.cn.act.clockin.his.HisVideoActivity;
import com.garvinix.cn.act.clockin.his.HisVideoInputParam;
import com.garvinix.cn.act.detail.callback.ActBuyFreeCallback;
import com.garvinix.cn.act.detail.callback.ActDeleteCallback;
import com.garvinix.cn.act.detail.callback.ActDetailCallback;
import com.garvinix.cn.act.detail.callback.ActDetailNewCommentCallback;
import com.garvinix.cn.act.detail.callback.ActDetailPreCommentCallback;
import com.garvinix.cn.act.detail.callback.ActDetailRequestOrderCallback;
import com.garvinix.cn.act.detail.callback.ActOrderQueryCallback;
import com.garvinix.cn.act.detail.callback.ActPutTopCallback;
import com.garvinix.cn.act.detail.callback.ActSendCommentCallback;
import com.garvinix.cn.act.detail.callback.ActStarCallback;
import com.garvinix.cn.act.group.ActGroupInputParam;
import com.garvinix.cn.act.group.GroupActivity;
import com.garvinix.cn.learnroom.LearnRoomActivity;
import com.garvinix.cn.learnroom.LearnRoomInputParam;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.pay.OnPayListener;
import com.garvinix.cn.pay.OrderItem;
import com.garvinix.cn.pay.OrderQueryRespInfo;
import com.garvinix.cn.pay.OrderRespInfo;
import com.garvinix.cn.pay.WxPay;
import com.garvinix.cn.statics.StaticsController;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.GlobalStatus;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.OwnImageContainer;
import com.garvinix.cn.util.Utils;
import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own click, focus and pay listener, so header views, adapter rows, the bottom
 * bar and WxPay all report back into this one object.
 */
public class ActDetail extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, OnPayListener {
    // 用户访问角色
    public static final int UserActRoleVisit = 0;

    // 用户活动角色， 0-未购买，1-活动发起方，2-普通用户，3-会员用户
    public static final int UserActRoleAuthor = 1;
    /**
     * Recorded in mClickRoleType when the normal buy layout is clicked, and sent as sign_type or
     * stored on the order.
     */
    public static final int UserActRoleTalker = 2;
    /**
     * Recorded in mClickRoleType when the VIP buy layout is clicked.
     */
    public static final int UserActRoleTalkVip = 3;

    // 是否是免费活动
    private final int IsPayFree = 0;
    /**
     * isFreeActivity compares only with IsPayFree, so any getIsPay value other than 0 takes the
     * paid path.
     */
    private final int IsPayCharge = 1;

    // 吐槽是否置顶
    private final int CommentTopFlag = 1;
    /**
     * Sent as is_top when the tapped comment is already pinned; onPutCommentTopSucc treats any
     * flag other than CommentTopFlag as an unpin.
     */
    private final int CommentNotTopFlag = 0;

    // 点赞标记
    private final int CommentStarFlag = 1;
    /**
     * Sent as the star option when the tapped comment is already starred, so a tap toggles the
     * current state.
     */
    private final int CommentNotStarFlag = 0;


    /**
     * Set to this in initView and used inside the Runnable in requestNewMessage, where this would
     * mean the Runnable.
     */
    private Context mContext;
    /**
     * Shared dispatcher instance that is pointed at this activity and registered with EventBus in
     * onCreate, then unregistered in onDestroy.
     */
    private ActDetailMessageDispatcher messageDispatcher;

    /**
     * Inflated with no parent and added as the comment list's header, so the intro, class, room
     * and clock-in sections scroll together with the comments.
     */
    private View mHeaderLayout;
    private ImageView mHeaderLeft;
    private TextView mHeaderMid;

    // 视频或者图片层
    private View mActItemPicLayout;
    private ImageView mActDetailImage;
    private ImageView mActItemPlay;
    private TextView mActDetailTitle;
    private TextView mActDetailExtra;
    private TextView mActDetailUserName;
    private CircleImageView mActDetailAuthorIcon;
    private TextView mActDetailClass;
    private View mActDetailClassInfoLayout;
    private TextView mActDetailClassInfo;
    private View mActDetailClassMore;
    private RecyclerView mActDetailClassView;

    // 房间和打卡列表
    private View mActDetailTalkLabel;
    private RecyclerView mActDetailTalkView;

    private View mActDetailClockInLabel;
    private View mActDetailClockInMore;
    private RecyclerView mActDetailClockInView;


    // 评论列表
    private XRecyclerView mActDetailCommentView;

    /**
     * Container for both buy layouts; updateView shows it only for visitors.
     */
    private View mActDetailInputBuyLayout;

    // 会员购买layout
    private View mActDetailInputBuyVipLayout;
    private TextView mActDetailInputVipPriceTag;
    private TextView mActDetailInputVipPrice;

    // 普通购买layout
    private TextView mActDetailInputNormalPrice;
    private TextView mActDetailInputNormalPriceTag;
    private TextView mActDetailInputNormalBuy;
    private View mActDetailInputBuyNormalLayout;

    private TextView mActDetailCommentSend;

    private View mActDetailInputTextLayout;
    private EditText mActDetailCommentInput;
    private View mActDetailCommentInputTagLayout;

    /**
     * Each adapter is built with this as its click listener, so taps on rows reach onClick with
     * the row's item stored in the view tag.
     */
    private ActDetailClassAdapter mActDetailClassAdapter;
    private ActDetailTalkAdapter mActDetailTalkAdapter;
    private ActDetailClockInAdapter mActDetailClockInAdapter;
    private ActDetailCommentAdapter mActDetailCommentAdapter;

    // 信息列表
    private ArrayList<ActDetailClassItem> mActDetailClassItems;
    /**
     * These lists are created once in initView and handed to their adapters, and the on…Loaded
     * methods clear and refill them in place rather than assigning new lists.
     */
    private ArrayList<ActDetailRoomItem> mActDetailTalkItems;
    private ArrayList<ActDetailClockInItem> mActDetailClockInItems;
    /**
     * Kept newest first: new and just-sent comments go in at index 0, older pages are appended,
     * and a pinned comment is moved to index 0.
     */
    private ArrayList<ActDetailCommentItem> mActDetailCommentItems;

    /**
     * Holds only the activity id read from the "act_id" extra, which defaults to 0 when the extra
     * is absent.
     */
    private ActDetailInputParam mActDetailInputParam;
    private ActItem mActItem;

    /**
     * Changed by onUserActRoleReceived, onUserBuySucc and onOrderQuerySucc; read by updateView and
     * passed to the clock-in and group screens.
     */
    private int mUserActRole = UserActRoleVisit;

    private LearnRoomInputParam roomInputParam;
    /**
     * Kept in a field so that onRequestPermissionsResult can start the video clock-in with the
     * same parameters after an asynchronous permission grant.
     */
    private ClockInInputParam clockInInputParam;

    // 当前轮训时间id
    private long mCommentNewestId;
    /**
     * Both ids are set in onCommentsLoaded: mCommentNewestId from list index 0 and mCommentLastId
     * from the last element of the batch just received; onLoadMore uses mCommentLastId as the
     * paging cursor.
     */
    private long mCommentLastId;

    // 支付时本地保存的订单信息
    private OrderItem mOrderItem;

    private WxPay wxPay;

    // 评论定时器
    private ActDetailTimer mTimer;

    // 主要用于标记点击的是哪个按钮
    private int mClickRoleType = UserActRoleTalker;

    // 评论区没有更多历史数据标志位
    private boolean mCommentPreNoMoreDataFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_detail);
        // The dispatcher is given this activity before it is registered, so any event it handles
        // after registration already has a target screen.
        messageDispatcher = ActDetailMessageDispatcher.getInstance();
        messageDispatcher.setActDetail(this);
        EventBus.getDefault().register(messageDispatcher);
        initView();
    }

    private void initView() {
        mContext = this;
        mHeaderLeft = findViewById(R.id.mHeaderLeft);
        mHeaderMid = findViewById(R.id.mHeaderMid);
        // A null root means the header's own layout params are not applied from a parent here; the
        // XRecyclerView hosts it once addHeaderView runs.
        mHeaderLayout = LayoutInflater.from(this).inflate(R.layout.activity_act_detail_header, null);

        mActDetailCommentView = findViewById(R.id.mActDetailCommentView);
        mActDetailCommentView.addHeaderView(mHeaderLayout);
        mActItemPicLayout = mHeaderLayout.findViewById(R.id.mActItemPicLayout);
        mActDetailImage = mHeaderLayout.findViewById(R.id.mActDetailImage);
        mActItemPlay = mHeaderLayout.findViewById(R.id.mActItemPlay);
        mActDetailTitle = mHeaderLayout.findViewById(R.id.mActDetailTitle);
        mActDetailExtra = mHeaderLayout.findViewById(R.id.mActDetailExtra);
        mActDetailUserName = mHeaderLayout.findViewById(R.id.mActDetailUserName);
        mActDetailAuthorIcon = mHeaderLayout.findViewById(R.id.mActDetailAuthorIcon);

        mActDetailClass = mHeaderLayout.findViewById(R.id.mActDetailClass);
        mActDetailClassInfoLayout = mHeaderLayout.findViewById(R.id.mActDetailClassInfoLayout);
        mActDetailClassInfo = mHeaderLayout.findViewById(R.id.mActDetailClassInfo);
        mActDetailClassView = mHeaderLayout.findViewById(R.id.mActDetailClasses);
        mActDetailClassMore = mHeaderLayout.findViewById(R.id.mActDetailClassMore);

        mActDetailTalkLabel = mHeaderLayout.findViewById(R.id.mActDetailTalkLabel);
        mActDetailClockInMore = mHeaderLayout.findViewById(R.id.mActDetailClockInMore);
        mActDetailTalkView = mHeaderLayout.findViewById(R.id.mActDetailTalks);

        mActDetailClockInLabel = mHeaderLayout.findViewById(R.id.mActDetailClockInLabel);
        mActDetailClockInView = mHeaderLayout.findViewById(R.id.mActDetailClockIns);


        mActDetailInputBuyLayout = findViewById(R.id.mActDetailInputBuyLayout);

        mActDetailInputBuyVipLayout = findViewById(R.id.mActDetailInputVipBuyLayout);
        mActDetailInputVipPriceTag = findViewById(R.id.mActDetailInputVipPriceTag);
        mActDetailInputVipPrice = findViewById(R.id.mActDetailInputVipPrice);

        mActDetailInputNormalPrice = findViewById(R.id.mActDetailInputNormalPrice);
        mActDetailInputNormalPriceTag = findViewById(R.id.mActDetailInputNormalPriceTag);
        mActDetailInputNormalBuy = findViewById(R.id.mActDetailInputNormalBuy);
        mActDetailInputBuyNormalLayout = findViewById(R.id.mActDetailInputBuyNormalLayout);

        mActDetailCommentSend = findViewById(R.id.mActDetailCommentSend);
        mActDetailCommentInput = findViewById(R.id.mActDetailCommentInput);
        mActDetailInputTextLayout = findViewById(R.id.mActDetailInputTextLayout);
        mActDetailCommentInputTagLayout = findViewById(R.id.mActDetailCommentInputTagLayout);

        mActDetailInputBuyVipLayout.setOnClickListener(this);
        mActDetailInputBuyNormalLayout.setOnClickListener(this);
        mActDetailCommentSend.setOnClickListener(this);
        mActDetailCommentInput.setOnFocusChangeListener(this);
        mActDetailClassMore.setOnClickListener(this);
        mActDetailClockInMore.setOnClickListener(this);
        mHeaderLeft.setOnClickListener(this);

        mActDetailClassItems = new ArrayList<ActDetailClassItem>();
        mActDetailTalkItems = new ArrayList<ActDetailRoomItem>();
        mActDetailClockInItems = new ArrayList<ActDetailClockInItem>();
        mActDetailCommentItems = new ArrayList<ActDetailCommentItem>();

        // The class, room and clock-in lists scroll horizontally inside the header, while the
        // comment list below scrolls vertically.
        LinearLayoutManager classLayout = new LinearLayoutManager(this);
        classLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        mActDetailClassView.setLayoutManager(classLayout);
        mActDetailClassAdapter = new ActDetailClassAdapter(this, mActDetailClassItems, this);
        mActDetailClassView.setAdapter(mActDetailClassAdapter);

        LinearLayoutManager talkLayout = new LinearLayoutManager(this);
        talkLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        mActDetailTalkView.setLayoutManager(talkLayout);
        mActDetailTalkAdapter = new ActDetailTalkAdapter(this, mActDetailTalkItems, this);
        mActDetailTalkView.setAdapter(mActDetailTalkAdapter);

        LinearLayoutManager clockInLayout = new LinearLayoutManager(this);
        clockInLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        mActDetailClockInView.setLayoutManager(clockInLayout);
        mActDetailClockInAdapter = new ActDetailClockInAdapter(this, mActDetailClockInItems, this);
        mActDetailClockInView.setAdapter(mActDetailClockInAdapter);

        LinearLayoutManager commentLayout = new LinearLayoutManager(this);
        commentLayout.setOrientation(LinearLayoutManager.VERTICAL);
        mActDetailCommentAdapter = new ActDetailCommentAdapter(this, mActDetailCommentItems, this);
        // Pull-to-refresh is off, so LoadingListener.onRefresh never has work to do; load-more at
        // the bottom pages in older comments.
        mActDetailCommentView.setPullRefreshEnabled(false);
        mActDetailCommentView.setLoadingMoreEnabled(true);
        mActDetailCommentView.setLayoutManager(commentLayout);
        mActDetailCommentView.setAdapter(mActDetailCommentAdapter);
        mActDetailCommentView.setLoadingListener(new LoadingListener());
        mActDetailCommentView.setRefreshProgressStyle(1);
        // Sets the library's threshold for calling onLoadMore to 3 items from the end.
        mActDetailCommentView.setLimitNumberToCallLoadMore(3);
        mActDetailCommentView.setFootViewText(getString(R.string.loading_note), "  ");

        // When the extra is missing, the id is 0 and requestActDetail still runs with activity_id
        // 0.
        mActDetailInputParam = new ActDetailInputParam.Builder()
                .setActId(getIntent().getLongExtra("act_id", 0L))
                .build();

        wxPay = WxPay.getInstance(this);
        requestActDetail();

        // Created after the first request is sent; onDestroy calls mTimer.destroy, which relies on
        // initView having run from onCreate.
        mTimer = new ActDetailTimer();
    }

    /**
     * GET request: common API prefix + "activity" + common params, then the query string with
     * action=actDetail and activity_id; ActDetailCallback gets this activity so it can report
     * back.
     */
    private void requestActDetail() {
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "activity" + utils.getApiCommonParams(this);
        Map<String, Object> params = new HashMap<>();
        params.put("action", "actDetail");
        params.put("activity_id", mActDetailInputParam.getActId());
        url += utils.getQueryStr(params);
        NetController.getInstance().AsynGet(url, new ActDetailCallback(this));
    }

    /**
     * Only the activity id travels in the intent, under the same "act_id" key that initView reads.
     */
    public static Intent skipActDetailIntent(Context context, ActDetailInputParam param) {
        Intent intent = new Intent(context, ActDetail.class);
        intent.putExtra("act_id", param.getActId());
        return intent;
    }

    /**
     * The item is stored on the picture layout's tag and the click listener is attached only now,
     * so taps on the picture before the detail loads do nothing.
     */
    public void onActItemLoaded(ActItem actItem) {
        LogUtils.i("ActDetail test");
        mActItem = actItem;
        mActItemPicLayout.setTag(mActItem);
        mActItemPicLayout.setOnClickListener(this);
        updateView();
    }

    /**
     * Refills the class list in place and notifies the adapter; header visibility for the class
     * section changes only at the next updateView.
     */
    public void onClassesLoaded(ArrayList<ActDetailClassItem> classItems) {
        LogUtils.i("onClassedLoaded");
        mActDetailClassItems.clear();
        mActDetailClassItems.addAll(classItems);


        LogUtils.i("classItems size = " + classItems.size());
        mActDetailClassAdapter.notifyDataSetChanged();
    }

    /**
     * Same in-place refill for rooms; the room label and list become visible only when updateView
     * next runs with a non-empty list.
     */
    public void onRoomsLoaded(ArrayList<ActDetailRoomItem> roomItems) {
        LogUtils.i("onRoomsLoaded");
        mActDetailTalkItems.clear();
        mActDetailTalkItems.addAll(roomItems);


        LogUtils.i("roomItems size = " + mActDetailTalkItems.size());
        for (ActDetailRoomItem item : mActDetailTalkItems) {
            LogUtils.i("onRoomsLoaded item = " + item);
        }

        mActDetailTalkAdapter.notifyDataSetChanged();
    }

    /**
     * Same in-place refill for clock-ins; handleClockSucc later removes entries from this same
     * list.
     */
    public void onClockInsLoaded(ArrayList<ActDetailClockInItem> clockInItems) {
        LogUtils.i("onClockInsLoaded");
        mActDetailClockInItems.clear();
        mActDetailClockInItems.addAll(clockInItems);

        LogUtils.i("clockInItems = " + mActDetailClockInItems.size());
        for (ActDetailClockInItem item : mActDetailClockInItems) {
            LogUtils.i("onClockInLoaded item = " + item);
        }

        mActDetailClockInAdapter.notifyDataSetChanged();
    }

    /**
     * A negative index means append: with 5 items and index -1 the batch is inserted at 5, while
     * index 0 puts the batch ahead of every existing comment. refreshComplete first tells the list
     * that the pending load has finished.
     */
    public void onCommentsLoaded(int index, ArrayList<ActDetailCommentItem> commentItems) {
        mActDetailCommentView.refreshComplete();



        if (index < 0) {
            index = mActDetailCommentItems.size();
        }

        mActDetailCommentItems.addAll(index, commentItems);


        for (ActDetailCommentItem item : commentItems) {
            LogUtils.i("onCommentsInLoaded item = " + item);
        }

        // An empty batch leaves mCommentLastId unchanged, so the next load-more request uses the
        // same cursor.
        if (commentItems.size() > 0) {
            mCommentLastId = commentItems.get(commentItems.size() - 1).getMessageId();
        }

        // mCommentNewestId always reflects list index 0 after any insert, whichever end the batch
        // went to.
        if (mActDetailCommentItems.size() > 0) {
            mCommentNewestId = mActDetailCommentItems.get(0).getMessageId();
        }

        mActDetailCommentAdapter.notifyDataSetChanged();
    }

    /**
     * Appends an older page; requestPreMessage asks for 10, so a batch of 7 marks the end and
     * stops onLoadMore, while a full batch of 10 leaves paging open.
     */
    public void onCommentPreLoaded(ArrayList<ActDetailCommentItem> commentItems) {
        onCommentsLoaded(-1, commentItems);
        LogUtils.i("onCommentPreLoaded");

        if (commentItems.size() < 10) {
            mActDetailCommentView.setNoMore(true);
            mCommentPreNoMoreDataFlag = true;
        } else {
            mCommentPreNoMoreDataFlag = false;
        }


    }

    /**
     * Newer comments are inserted at index 0, above everything already shown.
     */
    public void onCommentNewLoaded(ArrayList<ActDetailCommentItem> commentItems) {
        onCommentsLoaded(0, commentItems);
        LogUtils.i("onCommentNewLoaded");
    }

    public void onCommentTimer() {
    }

    /**
     * Marks the item as pinned and places it at index 0, where the pinned comment is kept.
     */
    public void onCommentTopLoad(ActDetailCommentItem item) {
        item.setTop(true);
        mActDetailCommentItems.add(0, item);
        mActDetailCommentAdapter.notifyDataSetChanged();

    }

    public void onInitSucc() {
        updateView();
    }

    /**
     * Tells the comment adapter whether the viewer is the author; the bottom bar does not change
     * until updateView next runs.
     */
    public void onUserActRoleReceived(int role) {
        mUserActRole = role;

        if (role == UserActRoleAuthor) {
            mActDetailCommentAdapter.setCurrentUserIsOwner(true);
        } else {
            mActDetailCommentAdapter.setCurrentUserIsOwner(false);
        }


    }

    /**
     * Any role other than UserActRoleVisit makes updateView swap the buy bar for the comment
     * input.
     */
    public void onUserBuySucc(int role) {
        mUserActRole = role;
        updateView();
    }

    /**
     * Builds the local copy from the server's message id, the current time in milliseconds and the
     * global user info, marked as sent by the current user, so the list shows it without a reload.
     */
    public void onUserCommentSucc(String comment, long msgId) {
        LogUtils.i("onUserCommentSucc comment = " + comment);

        // 清空输入框
        mActDetailCommentInput.setText("");
        ActDetailCommentItem item = new ActDetailCommentItem();
        item.setMessageId(msgId);
        item.setContent(comment);
        item.setCreateTime(Calendar.getInstance().getTimeInMillis());
        item.setUserInfo(GlobalStatus.mUserinfo);
        item.setIsSend(ActDetailCommentItem.CurUserAction);


        mActDetailCommentItems.add(0, item);
        mActDetailCommentAdapter.notifyDataSetChanged();


        // 推出输入法
        mActDetailCommentInput.clearFocus();
        mActDetailCommentView.getTop();

        mActDetailCommentView.scrollToPosition(2);


    }

    // 对置顶的控制可以由本地直接完成
    public void onPutCommentTopSucc(long msgId, int topFlag) {
        // Unpin: clear the flag, remove the item and re-insert it before the first entry with an
        // older create time; e.g. times [900 pinned, 1000, 800, 700] become [1000, 900, 800, 700],
        // and with no older entry it goes to the end. Pin: clear the flag on every other item, put
        // the clicked item at index 0, and re-slot the previously pinned item by time.
        LogUtils.i("onPutCommentTopSucc topFlag = " + topFlag);
        if (topFlag != CommentTopFlag) {
            ActDetailCommentItem item = null;
            for (ActDetailCommentItem commentItem : mActDetailCommentItems) {
                if (commentItem.getMessageId() == msgId) {
                    item = commentItem;
                    item.setTop(false);
                    break;
                }
            }

            if (item != null) {
                mActDetailCommentItems.remove(item);
                int index = mActDetailCommentItems.size();
                for (int i = 0; i < mActDetailCommentItems.size(); i++) {
                    if (item.getCreateTime() > mActDetailCommentItems.get(i).getCreateTime()) {
                        index = i;
                        break;
                    }
                }

                mActDetailCommentItems.add(index, item);
            }
        } else {
            LogUtils.i("onPutCommentTopSucc");
            ActDetailCommentItem topItem = null;
            ActDetailCommentItem clickItem = null;

            // topItem ends up as the last item found with the pinned flag, read before that flag
            // is cleared in the same pass.
            for (ActDetailCommentItem commentItem : mActDetailCommentItems) {
                if (commentItem.isTop()) {
                    topItem = commentItem;
                }

                if (commentItem.getMessageId() == msgId) {
                    clickItem = commentItem;
                } else {
                    commentItem.setTop(false);
                }
            }

            // If the message is no longer in the list, the method returns before notifying the
            // adapter.
            if (clickItem == null) {
                return;
            }

            mActDetailCommentItems.remove(clickItem);
            clickItem.setTop(true);

            if (topItem != null) {
                mActDetailCommentItems.remove(topItem);
                int index = mActDetailCommentItems.size();
                for (int i = 0; i < mActDetailCommentItems.size(); i++) {
                    if (topItem.getCreateTime() > mActDetailCommentItems.get(i).getCreateTime()) {
                        index = i;
                        break;
                    }
                }

                mActDetailCommentItems.add(index, topItem);
            }

            mActDetailCommentItems.add(0, clickItem);
        }

        mActDetailCommentAdapter.notifyDataSetChanged();
    }

    /**
     * Only the first comment with a matching id gets the new star flag; with no match the list is
     * unchanged but the adapter is still notified.
     */
    public void onCommentStarSucc(long msgId, int starFlag) {
        LogUtils.i("onCommentStartSucc msgId = " + msgId);

        for (ActDetailCommentItem item : mActDetailCommentItems) {
            LogUtils.i("item.msgId = " + item.getMessageId() + " msgId = " + msgId);
            if (item.getMessageId() == msgId) {
                LogUtils.i("start");
                item.setStar(starFlag);
                break;
            }
        }

        mActDetailCommentAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the first comment with a matching id; the break right after remove ends the for-each
     * loop before it touches the modified list again, which would otherwise throw
     * ConcurrentModificationException.
     */
    public void onCommentDeleteSucc(long msgId) {
        LogUtils.i("onCommentStartSucc msgId = " + msgId);

        for (ActDetailCommentItem item : mActDetailCommentItems) {
            LogUtils.i("item.msgId = " + item.getMessageId() + " msgId = " + msgId);
            if (item.getMessageId() == msgId) {
                LogUtils.i("start");
                mActDetailCommentItems.remove(item);
                break;
            }
        }

        mActDetailCommentAdapter.notifyDataSetChanged();
    }


    /**
     * Returns early until onActItemLoaded has stored the item, so the list callbacks and role
     * changes that call it first have no effect yet. Each section's visibility follows whether its
     * list is empty.
     */
    public void updateView() {
        if (mActItem == null) {
            return;
        }

        mActDetailTitle.setText(mActItem.getTitle());
        mActDetailExtra.setText(mActItem.getExtra());
        Userinfo userinfo = mActItem.getUserInfo();
        mActDetailUserName.setText(userinfo.getName());
        Glide.with(this).load(userinfo.getHeadimgurl()).into(mActDetailAuthorIcon);


        // A video shows the play icon and the cover through Glide with a center-crop, rounded
        // option; otherwise the default intro drawable is set as the background.
        if (mActItem.isVideo()) {
            mActItemPlay.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(mActItem.getCoverPicture())
                    .apply(OwnImageContainer.getInstance()
                            .getCenterCropCircleOptions(5))
                    .into(mActDetailImage);
        } else {
            mActItemPlay.setVisibility(View.INVISIBLE);
            mActDetailImage.setBackgroundResource(R.drawable.act_intro_default);
        }

        // With classes, the info text adds the class count to the user count string; with none,
        // the text is set but the whole class section is hidden.
        if (mActDetailClassItems.size() > 0) {
            mActDetailClassInfo.setText(getCurUserNumClassStr());

            mActDetailClass.setVisibility(View.VISIBLE);
            mActDetailClassView.setVisibility(View.VISIBLE);
            mActDetailClassInfo.setVisibility(View.VISIBLE);
            mActDetailClassInfoLayout.setVisibility(View.VISIBLE);
        } else {
            mActDetailClassInfo.setText(mActItem.getDetailCurUserNumStr(this));

            mActDetailClass.setVisibility(View.GONE);
            mActDetailClassView.setVisibility(View.GONE);
            mActDetailClassInfo.setVisibility(View.GONE);
            mActDetailClassInfoLayout.setVisibility(View.GONE);
        }


        // 房间
        if (mActDetailTalkItems.size() <= 0) {
            mActDetailTalkLabel.setVisibility(View.GONE);
            mActDetailTalkView.setVisibility(View.GONE);
        } else {
            mActDetailTalkLabel.setVisibility(View.VISIBLE);
            mActDetailTalkView.setVisibility(View.VISIBLE);
        }

        // 打卡
        if (mActDetailClockInItems.size() <= 0) {
            mActDetailClockInLabel.setVisibility(View.GONE);
            mActDetailClockInView.setVisibility(View.GONE);
        } else {
            mActDetailClockInLabel.setVisibility(View.VISIBLE);
            mActDetailClockInView.setVisibility(View.VISIBLE);
        }




        // Visitors get the buy bar and no send button; every other role gets the text input and
        // send button.
        if (mUserActRole == UserActRoleVisit) {
            mActDetailInputTextLayout.setVisibility(View.GONE);
            mActDetailInputBuyLayout.setVisibility(View.VISIBLE);
            mActDetailCommentSend.setVisibility(View.GONE);

            if (isFreeActivity()) {
                // 免费
                mActDetailInputVipPriceTag.setVisibility(View.GONE);
                mActDetailInputNormalPriceTag.setVisibility(View.GONE);

                // 会员/普通
                if (mActItem.getLiveType() == 2 || mActItem.getLiveType() == 4) {
                    mActDetailInputNormalPrice.setText(getText(R.string.act_detail_free));
                    mActDetailInputNormalBuy.setText(R.string.act_detail_buy);
                    mActDetailInputBuyNormalLayout.setVisibility(View.VISIBLE);
                    mActDetailInputBuyVipLayout.setVisibility(View.GONE);
                } else {
                    // 普通
                    mActDetailInputVipPrice.setText(getText(R.string.act_detail_free));
                    mActDetailInputBuyNormalLayout.setVisibility(View.GONE);
                    mActDetailInputBuyVipLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // 收费
                // 会员/普通
                if (mActItem.getLiveType() == 2 || mActItem.getLiveType() == 4) {
                    mActDetailInputNormalPriceTag.setVisibility(View.VISIBLE);
                    // Integer division truncates: a standard price of 2550 shows "25", and 50
                    // shows "0".
                    mActDetailInputNormalPrice.setText(Integer.toString(mActItem.getStandardPrice()  / 100));
                    mActDetailInputNormalBuy.setText(R.string.add_act_buy_tag);
                    mActDetailInputBuyVipLayout.setVisibility(View.GONE);
                    mActDetailInputBuyNormalLayout.setVisibility(View.VISIBLE);
                } else {
                    // 普通
                    mActDetailInputVipPrice.setText(Integer.toString(mActItem.getStandardPrice()  / 100));
                    mActDetailInputBuyVipLayout.setVisibility(View.VISIBLE);
                    mActDetailInputBuyNormalLayout.setVisibility(View.GONE);
                    mActDetailInputBuyNormalLayout.setVisibility(View.GONE);
                }
            }
        } else {
            mActDetailInputBuyLayout.setVisibility(View.GONE);
            mActDetailCommentSend.setVisibility(View.VISIBLE);
            mActDetailInputTextLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reads mActItem, so it is only reached after the detail has loaded; only getIsPay 0 counts as
     * free.
     */
    private boolean isFreeActivity() {
        return mActItem.getIsPay() == IsPayFree;
    }

    /**
     * Yields the user count string, then ", ", the pre tag, the class count and the end tag; with
     * 3 classes the count part reads pre-tag + "3" + end-tag.
     */
    private String getCurUserNumClassStr() {
        return mActItem.getDetailCurUserNumStr(this)
                + ", " + getResources().getString(R.string.act_detail_class_pre_tag)
                + mActDetailClassItems.size() + getResources().getString(R.string.act_detail_class_end_tag);
    }

    private boolean isVisitUser() {
        return mUserActRole == UserActRoleVisit;
    }

    /**
     * Shows a toast for visitors and returns true, so callers can simply return.
     */
    private boolean isAndHandleVisit() {
        if (isVisitUser()) {
            Toast.makeText(mContext, R.string.act_detail_visit_note, Toast.LENGTH_SHORT).show();
        }

        return isVisitUser();
    }

    @Override
    public void onClick(View v) {
        // Header views, bottom bar views and adapter row views share this handler; row handlers
        // read their item back from the view's tag.
        switch (v.getId()) {
            case R.id.mActDetailInputBuyNormalLayout:
                // The role is recorded before either path because requestFreeActBuy sends it as
                // sign_type and the paid order stores it for onOrderQuerySucc.
                mClickRoleType = UserActRoleTalker;

                if (isFreeActivity()) {
                    requestFreeActBuy();
                } else {
                    // Both buy buttons build the order from the same standard price and differ
                    // only in the role stored on it.
                    mOrderItem = new OrderItem(mActItem.getId(),
                            mActItem.getStandardPrice(), mActItem.getTitle());

                    mOrderItem.setCurrentRoleType(mClickRoleType);
                    requestOrder();
                }
                break;

            case R.id.mActDetailInputVipBuyLayout:
                // The VIP button uses the same flow as the normal one, with role
                // UserActRoleTalkVip.
                mClickRoleType = UserActRoleTalkVip;

                if (isFreeActivity()) {
                    requestFreeActBuy();
                } else {
                    mOrderItem = new OrderItem(mActItem.getId(),
                            mActItem.getStandardPrice(), mActItem.getTitle());

                    mOrderItem.setCurrentRoleType(mClickRoleType);
                    requestOrder();
                }
                break;

            case R.id.mActDetailCommentSend:
                if (isAndHandleVisit()) {
                    return;
                }

                // Only an empty string is rejected; any text of length above 0, spaces included,
                // is sent.
                String comment = mActDetailCommentInput.getText().toString();
                if (comment.length() <= 0) {
                    return;
                }

                requestSendComment(comment);
                break;

            case R.id.mActDetailCommentTop:
                // Requests the opposite of the current pin state; the list changes only when
                // onPutCommentTopSucc runs.
                ActDetailCommentItem item = (ActDetailCommentItem)v.getTag();

                if (item.isTop()) {
                    // 请求更新置顶状态
                    requestPutMessageToTop(item.getMessageId(), CommentNotTopFlag);
                } else {
                    requestPutMessageToTop(item.getMessageId(), CommentTopFlag);;
                }


                break;

            case R.id.mActDetailCommentPraise:
                // Requests the opposite of the current star state; onCommentStarSucc writes the
                // new flag.
                ActDetailCommentItem mActDetailCommentPraiseItem = (ActDetailCommentItem)v.getTag();

                if (mActDetailCommentPraiseItem.getIsStar() == CommentStarFlag) {
                    // 请求更新点赞状态
                    requestStarMessage(mActDetailCommentPraiseItem.getMessageId(), CommentNotStarFlag);
                } else {
                    requestStarMessage(mActDetailCommentPraiseItem.getMessageId(), CommentStarFlag);;
                }

                break;

            case R.id.mActDetailCommentDelete:
                // The row is removed locally only after onCommentDeleteSucc confirms the deletion.
                ActDetailCommentItem mActDetailCommentDeleteItem = (ActDetailCommentItem)v.getTag();

                // 请求删除评论
                requestDeleteMessage(mActDetailCommentDeleteItem.getMessageId());

                break;

            case R.id.mActDetailClockInLayout:
                if (isAndHandleVisit()) {
                    return;
                }

                // Method type 1 opens the text clock-in for a result; any other type goes through
                // onVideoClockClick, which checks permissions first.
                ActDetailClockInItem clockInItem = (ActDetailClockInItem)v.getTag();
                clockInInputParam = new ClockInInputParam.Builder()
                        .setActId(mActItem.getId())
                        .setAttendId(clockInItem.getAttendId())
                        .setUserActRole(mUserActRole)
                        .build();
                if (clockInItem.getMethodType() == 1) {
                    startActivityForResult(ClockInTextActivity.skipClockInTextActivity(mContext, clockInInputParam), ClockInInputParam.ClockInTextRequestCode);
                } else {
                    onVideoClockClick();
                }

                break;

            case R.id.mActDetailClassMore:
                // The group screen receives the whole class list, the activity id and the current
                // role.
                startActivity(GroupActivity.skipActGroupIntent(this,
                        new ActGroupInputParam.Builder()
                                .setActDetailClassArr(mActDetailClassItems)
                                .setActId(mActItem.getId())
                                .setUserRole(mUserActRole)
                                .build()));
                break;

            case R.id.mHeaderLeft:
                finish();
                break;

            case R.id.mActDetailTalkLayout:
                ActDetailRoomItem roomItem = (ActDetailRoomItem)v.getTag();
                // The room parameters are stored in the field before onRoomClick, which launches
                // the room with them.
                roomInputParam = new LearnRoomInputParam.Builder()
                        .setActId(mActItem.getId())
                        .setRoomId(roomItem.getRoomId())
                        .setPageSource("page_source_act_detail")
                        .build();

                onRoomClick(roomItem);
                break;

            case R.id.mActDetailClockInMore:
                startActivity(HisVideoActivity.skipHisVideoActivityIntent(this,
                        new HisVideoInputParam.Builder()
                                .setActId(mActItem.getId())
                                .setType(HisVideoInputParam.INTENT_VALUE_TYPE_HIS_CLOCK_VIDEO)
                                .build()));
                break;

            case R.id.mActItemPicLayout:
                // Reads the ActItem tagged in onActItemLoaded; non-video items return without
                // opening anything.
                ActItem playActItem = (ActItem)mActItemPicLayout.getTag();
                if (playActItem.isVideo()) {
                    startActivity(HisVideoActivity.skipHisVideoActivityIntent(this,
                            new HisVideoInputParam.Builder()
                                    .setType(HisVideoInputParam.INTENT_VALUE_TYPE_INTRO_VIDEO)
                                    .setVodId(playActItem.getVodId())
                                    .build()));
                } else {
                    return;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Visitors enter only rooms whose item allows it and otherwise get a toast; every other role
     * always enters.
     */
    private void onRoomClick(ActDetailRoomItem roomItem) {

        // 游客没有进入小组的权利
        if ((mUserActRole == UserActRoleVisit) && !roomItem.isGoToRoom()) {
            Toast.makeText(mContext, R.string.act_detail_no_enter_note, Toast.LENGTH_LONG).show();
        } else {
            startActivity(LearnRoomActivity.skipLearnRoomIntent(this, roomInputParam));
        }

    }

    /**
     * If either check returns false the flow stops here; onRequestPermissionsResult resumes it for
     * codes 86 (storage) and 82 (camera and audio).
     */
    private void onVideoClockClick() {
        if (!checkAndApplyExternalStorage(86)) {
            return;
        }

        if (!checkAndApplyCameraAudioPermission(82)) {
            return;
        }


        startActivityForResult(ClockInVideoActivity.skipClockInVideoActivity(mContext, clockInInputParam), ClockInInputParam.ClockInVideoRequestCode);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // INVISIBLE keeps the tag layout's space while typing; losing focus restores it and hides
        // the soft keyboard using the decor view's window token.
        if (hasFocus) {
            mActDetailCommentInputTagLayout.setVisibility(View.INVISIBLE);
        } else {
            mActDetailCommentInputTagLayout.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }


    }

    @Override
    public void onStartPay() {
        LogUtils.i("onStartPay");
    }

    /**
     * Needs mOrderItem from onClick and its response info from onRequestOrderSucc; the role
     * changes only after validateOrder's query reports a successful trade.
     */
    @Override
    public void onPaySuccess() {
        LogUtils.i("onPaySuccess");
        // 前端支付完成后统计一下
        StaticsController.getInstance().orderPayResult(this, 0, "succ", mOrderItem.getOrderRespInfo().getOrderId());
        mOrderItem.updateOrderStatus(OrderItem.OrderStatusAboutValidate);

        // 只需要校验即可
        validateOrder();
    }

    /**
     * Reports the failure with the order id; the role and the buy bar stay unchanged.
     */
    @Override
    public void onPayFail(int code, String errMsg) {
        LogUtils.i("onPay fail code = " + code + " msg = " + errMsg);
        StaticsController.getInstance().orderPayResult(this, code, errMsg, mOrderItem.getOrderRespInfo().getOrderId());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either clock-in request code is paired with either clock-in result code; the finished
        // item's id is read from "attend_id", defaulting to 0.
        if ((requestCode == ClockInInputParam.ClockInTextRequestCode || requestCode == ClockInInputParam.ClockInVideoRequestCode) &&
                (resultCode == ClockInInputParam.ClockInTextResultCode || resultCode == ClockInInputParam.ClockInVideoResultCode)) {
            long attendId = data.getLongExtra("attend_id",
                    0L);
            handleClockSucc(attendId);
        }
    }

    /**
     * Removes the first clock-in whose attend id matches, so the completed entry disappears; with
     * no match, nothing changes.
     */
    private void handleClockSucc(long attendId) {

        for (int i = 0; i < mActDetailClockInItems.size(); i++) {
            if (mActDetailClockInItems.get(i).getAttendId() == attendId) {
                mActDetailClockInItems.remove(i);
                mActDetailClockInAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * GET with action addFree, sign_type set to the clicked role and the activity id; the callback
     * also receives the role.
     */
    private void requestFreeActBuy() {
        // 调用活动购买接口实现
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "activity" + utils.getApiCommonParams(this);
        Map<String, Object> params = new HashMap<>();
        params.put("action", "addFree");
        params.put("sign_type", mClickRoleType);
        params.put("activity_id", mActDetailInputParam.getActId());
        url += utils.getQueryStr(params);

        NetController.getInstance().AsynGet(url, new ActBuyFreeCallback(this, mClickRoleType));
    }

    /**
     * Builds the same addFree request as requestFreeActBuy, using the same role and activity id.
     */
    private void requestActBuy() {
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "activity" + utils.getApiCommonParams(this);
        Map<String, Object> params = new HashMap<>();
        params.put("action", "addFree");
        params.put("sign_type", mClickRoleType);
        params.put("activity_id", mActDetailInputParam.getActId());
        url += utils.getQueryStr(params);

        NetController.getInstance().AsynGet(url, new ActBuyFreeCallback(this, mClickRoleType));
    }


    /**
     * Here action goes in the query string, while content and activity_id go in the POST body on
     * top of the common post params; the callback keeps the text for onUserCommentSucc.
     */
    private void requestSendComment(String content) {
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "activity" + utils.getApiCommonParams(this);
        Map<String, Object> params = new HashMap<>();
        params.put("action", "addMessage");
        Map<String, Object> postParams = utils.getApiCommonParamsPost(this);
        postParams.put("content", content);
        postParams.put("activity_id", mActDetailInputParam.getActId());
        url += utils.getQueryStr(params);

        NetController.getInstance().AsynPost(url, postParams, new ActSendCommentCallback(this, content));
    }

    /**
     * POSTs message_id and is_top; the callback carries both so onPutCommentTopSucc can reorder
     * the list locally.
     */
    private void requestPutMessageToTop(long msgId, int isTop) {
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "activity" + utils.getApiCommonParams(this);
        Map<String, Object> params = new HashMap<>();
        params.put("action", "topMessage");
        Map<String, Object> postParams = utils.getApiCommonParamsPost(this);
        postParams.put("message_id", msgId);
        postParams.put("is_top", isTop);
        url += utils.getQueryStr(params);

        NetController.getInstance().AsynPost(url, postParams, new ActPutTopCallback(this, msgId, isTop));
    }

    /**
     * POSTs message_id and the star option; the callback carries both for onCommentStarSucc.
     */
    private void requestStarMessage(long msgId, int starOption) {
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "activity" + utils.getApiCommonParams(this);
        Map<String, Object> params = new HashMap<>();
        params.put("action", "starMessage");
        Map<String, Object> postParams = utils.getApiCommonParamsPost(this);
        postParams.put("message_id", msgId);
        postParams.put("option", starOption);
        url += utils.getQueryStr(params);

        NetController.getInstance().AsynPost(url, postParams, new ActStarCallback(this, msgId, starOption));
    }

    /**
     * POSTs message_id with option fixed at 1; the callback carries the id for
     * onCommentDeleteSucc.
     */
    private void requestDeleteMessage(long msgId) {
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "activity" + utils.getApiCommonParams(this);
        Map<String, Object> params = new HashMap<>();
        params.put("action", "delMessage");
        Map<String, Object> postParams = utils.getApiCommonParamsPost(this);
        postParams.put("message_id", msgId);
        postParams.put("option", 1);
        url += utils.getQueryStr(params);

        NetController.getInstance().AsynPost(url, postParams, new ActDeleteCallback(this, msgId));
    }

    /**
     * Returns until the detail has loaded because the activity id comes from mActItem here; size
     * 10 matches the end-of-data check in onCommentPreLoaded.
     */
    private void requestPreMessage(long messageId) {
        if (mActItem == null) {
            return;
        }

        LogUtils.i("requestPreMessage messsageId = " + messageId);
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "activity" + utils.getApiCommonParams(this);
        Map<String, Object> params = new HashMap<>();
        params.put("action", "preMessage");
        Map<String, Object> postParams = utils.getApiCommonParamsPost(this);
        postParams.put("activity_id", mActItem.getId());
        postParams.put("message_id", messageId);
        postParams.put("size", 10);
        url += utils.getQueryStr(params);

        NetController.getInstance().AsynPost(url, postParams, new ActDetailPreCommentCallback(this));
    }

    private void requestNewMessage(long messageId) {
        // Copied into a final local so the anonymous Runnable can capture it; the request is built
        // on a background thread from ThreadUtils.
        final long msgId = messageId;
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("requestNewMessage messsageId = " + msgId);
                Utils utils = Utils.getInstance();
                String url = utils.getApiCommonPart() + "activity" + utils.getApiCommonParams(mContext);
                Map<String, Object> params = new HashMap<>();
                params.put("action", "newMessage");
                Map<String, Object> postParams = utils.getApiCommonParamsPost(mContext);
                postParams.put("activity_id", mActItem.getId());
                postParams.put("message_id", msgId);
                postParams.put("size", 10);
                url += utils.getQueryStr(params);

                NetController.getInstance().AsynPost(url, postParams, new ActDetailNewCommentCallback(mContext));
            }
        });
    }

    /**
     * onRefresh is empty because pull-to-refresh is disabled in initView; onLoadMore asks for the
     * page before mCommentLastId until a short page sets the no-more flag.
     */
    class LoadingListener implements XRecyclerView.LoadingListener {

        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            if (!mCommentPreNoMoreDataFlag) {
                requestPreMessage(mCommentLastId);
            }
        }
    }

    // 产生订单
    public void requestOrder() {
        // Requires mOrderItem to be set by onClick; toParams writes the order fields into the
        // common post params for the orderPay action.
        LogUtils.i("requestOrder");
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "activity" + utils.getApiCommonParams(this);
        Map<String, Object> params = new HashMap<>();
        params.put("action", "orderPay");
        url += utils.getQueryStr(params);

        Map<String, Object> postParams = utils.getApiCommonParamsPost(this);
        mOrderItem.toParams(postParams);

        NetController.getInstance().AsynPost(url, postParams, new ActDetailRequestOrderCallback(this));
    }

    public void onRequestOrderSucc(OrderRespInfo orderRespInfo) {
        LogUtils.i("OrderActivity respInfo = " + orderRespInfo);

        // The response is stored first so onPaySuccess, onPayFail and validateOrder can read the
        // order id; WxPay then reports back through this listener.
        mOrderItem.setOrderRespInfo(orderRespInfo);
        wxPay.pay(orderRespInfo.getPrepayId(), this);
    }

    /**
     * The role becomes the one chosen at click time only when the query reports a successful
     * trade; otherwise the response is just stored.
     */
    public void onOrderQuerySucc(OrderQueryRespInfo respInfo) {
        mOrderItem.setOrderQueryRespInfo(respInfo);
        if (respInfo.isTradeSuccess()) {
            mUserActRole = mOrderItem.getCurrentRoleType();
            updateView();
        }

        LogUtils.i("succ = " + respInfo.isTradeSuccess() + " respInfo = " + respInfo);
    }

    /**
     * GET on the "pay" path with action query and the order id as a decimal string;
     * ActOrderQueryCallback leads to onOrderQuerySucc.
     */
    public void validateOrder() {
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "pay" + utils.getApiCommonParams(this);
        Map<String, Object> params = new HashMap<>();
        params.put("action", "query");
        params.put("order_id", Long.toString(mOrderItem.getOrderRespInfo().getOrderId()));
        url += utils.getQueryStr(params);

        NetController.getInstance().AsynGet(url, new ActOrderQueryCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i("ActDetail onDestroy unregister");
        // Unregistering stops EventBus delivery to the shared dispatcher once this screen is gone.
        EventBus.getDefault().unregister(messageDispatcher);
        LogUtils.i("ActDetail onDestroy unregister finish");
        mTimer.destroy();
    }

    /**
     * Both codes match those used in onVideoClockClick; the 82 branch launches with
     * clockInInputParam stored by the clock-in click.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean operSucc = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                operSucc = false;
                break;
            }
        }

        // Code 86 reruns the whole flow only if every permission was granted. Code
        // 82 continues only if every permission was granted. An empty result array (a cancelled
        // request) leaves operSucc false.
        if (requestCode == 86) {
            if (operSucc) {
                onVideoClockClick();
            }
        } else if (requestCode == 82) {
            if (operSucc) {
                startActivityForResult(ClockInVideoActivity.skipClockInVideoActivity(mContext, clockInInputParam), ClockInInputParam.ClockInVideoRequestCode);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtils.i("ActDetail onBackPressed");
        finish();
    }
}
