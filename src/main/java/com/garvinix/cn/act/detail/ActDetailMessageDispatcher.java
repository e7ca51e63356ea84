/*
 * Listens on EventBus for ActDetailMessageEvent and, on the main thread, passes each event's
 * payload to the ActDetail callback that matches its type string. The payload travels in mObject
 * and, for some types, a second value in mExtra; each case casts them to the types its callback
 * takes. The instance receives events only after it is registered with EventBus, and setActDetail
 * must be called before the first event, because every handled case calls mActDetail directly.
 */
package com.garvinix.cn.act.detail;

import com.garvinix.cn.act.ActItem;
import com.garvinix.cn.pay.OrderQueryRespInfo;
import com.garvinix.cn.pay.OrderRespInfo;
import com.garvinix.cn.util.LogUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActDetailMessageDispatcher {

    private static ActDetailMessageDispatcher mDispatcher;

    /**
     * Event types are compared as strings, so a sender must use these exact constants; a type not
     * listed in the switch is ignored.
     */
    public static final String ActDetailConfig = "act_detail_config";

    public static final String ActUserActInitSucc = "act_user_init_succ";

    public static final String ActRequestOrderSucc = "act_user_request_order";
    public static final String ActOrderQuerySucc = "act_order_query_succ";

    public static final String ActClassListSucc = "act_class_list_succ";
    public static final String ActRoomListSucc = "act_room_list_succ";
    public static final String ActClockInListSucc = "act_clock_in_list_succ";
    public static final String ActCommentListSucc = "act_comment_list_succ";

    public static final String ActPreCommentListSucc = "act_pre_comment_list_succ";
    public static final String ActNewCommentListSucc = "act_new_comment_list_succ";
    public static final String ActCommentTopSucc = "act_comment_top_succ";

    public static final String ActUserActRoleSucc = "act_user_role_succ";
    public static final String ActUserBuySucc = "act_user_buy_succ";

    public static final String ActSendCommentSucc = "act_user_send_comment_succ";
    public static final String ActPutCommentTopSucc = "act_user_put_comment_top_succ";
    public static final String ActPutCommentStarSucc = "act_user_put_comment_star_succ";
    public static final String ActDeleteCommentSucc = "act_delete_comment_succ";

    public static final String ActCommentTimerCountDown = "act_comment_timer";
    /**
     * Receives every routed callback; it is null until setActDetail is called.
     */
    private ActDetail mActDetail;

    private ActDetailMessageDispatcher() {

    }


    /**
     * Each call builds a new dispatcher and overwrites mDispatcher, so the instance registered
     * with EventBus must be the same one given to setActDetail.
     */
    public static ActDetailMessageDispatcher getInstance() {
        mDispatcher = new ActDetailMessageDispatcher();
        return mDispatcher;
    }

    public void setActDetail(ActDetail actDetail) {
        this.mActDetail = actDetail;
    }


    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the ActDetail callbacks can update
     * views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActDetailMessageEvent event) {
        LogUtils.i("MessageDispatcher mType = " + event.mType);
        // A switch on a String matches with equals(), so the type must equal a constant's text
        // exactly.
        switch (event.mType) {

            case ActDetailConfig:
                this.mActDetail.onActItemLoaded(
                        (ActItem) event.mObject
                );
                break;
            case ActClassListSucc:
                LogUtils.i("class list succ");
                // Generic types are erased, so this cast succeeds for any ArrayList; a list
                // holding the wrong element type fails only later, when its elements are read.
                this.mActDetail.onClassesLoaded((ArrayList<ActDetailClassItem>) event.mObject);
                break;
            case ActRoomListSucc:
                this.mActDetail.onRoomsLoaded((ArrayList<ActDetailRoomItem>) event.mObject);
                break;
            case ActClockInListSucc:
                this.mActDetail.onClockInsLoaded((ArrayList<ActDetailClockInItem>) event.mObject);
                break;
            case ActCommentListSucc:
                // The first argument is always -1 for this event type.
                this.mActDetail.onCommentsLoaded(-1, (ArrayList<ActDetailCommentItem>) event.mObject);
                break;
            case ActPreCommentListSucc:
                this.mActDetail.onCommentPreLoaded((ArrayList<ActDetailCommentItem>) event.mObject);
                break;
            case ActNewCommentListSucc:
                this.mActDetail.onCommentNewLoaded((ArrayList<ActDetailCommentItem>) event.mObject);
                break;
            case ActCommentTopSucc:
                this.mActDetail.onCommentTopLoad((ActDetailCommentItem) event.mObject);
                break;
            case ActUserActRoleSucc:
                this.mActDetail.onUserActRoleReceived((Integer) event.mObject);
                break;

            case ActUserBuySucc:
                this.mActDetail.onUserBuySucc((Integer) event.mObject);
                break;
            case ActSendCommentSucc:
                // This event needs both parts: the comment text in mObject and a Long in mExtra.
                this.mActDetail.onUserCommentSucc((String) event.mObject, (Long) event.mExtra);
                break;
            case ActPutCommentTopSucc:
                // The id arrives in mObject and an Integer in mExtra; onCommentStarSucc below uses
                // the same pair.
                this.mActDetail.onPutCommentTopSucc((Long) event.mObject, (Integer) event.mExtra);
                break;
            case ActPutCommentStarSucc:
                this.mActDetail.onCommentStarSucc((Long) event.mObject, (Integer) event.mExtra);
                break;


            case ActDeleteCommentSucc:
                this.mActDetail.onCommentDeleteSucc((Long) event.mObject);
                break;

            case ActUserActInitSucc:
                this.mActDetail.onInitSucc();
                break;

            case ActRequestOrderSucc:
                this.mActDetail.onRequestOrderSucc(
                        (OrderRespInfo) event.mObject
                );
                break;
            case ActOrderQuerySucc:
                this.mActDetail.onOrderQuerySucc(
                        (OrderQueryRespInfo) event.mObject
                );
                break;

            // Carries no payload; it only triggers the periodic comment callback.
            case ActCommentTimerCountDown:
                this.mActDetail.onCommentTimer();
                break;
            default:
                break;
        }

    }
}
