/*
 * Checks ActDetail against the test server for three users of activity 1 and a buyer of activity
 * 2. It covers the bottom bar each role sees, a visitor joining the free activity and a paid
 * purchase that waits on WeChat's answer. It also covers the comment actions and the author
 * setting a class teacher in GroupActivity. Each test drives the UI, then reads the effect from
 * the server's store, polling wherever the server answers on its own threads.
 */
package com.garvinix.cn.act.detail;

import android.view.View;
import android.widget.TextView;

import com.garvinix.cn.MainActivity;
import com.garvinix.cn.R;
import com.garvinix.cn.act.ActTestBase;
import com.garvinix.cn.act.group.GroupActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Activity detail by role, joining, buying, comments, class teachers. */
public class ActDetailTest extends ActTestBase {

    /**
     * The comment row whose content text matches, found by scrolling the detail's comment list.
     */
    static View comment(ActDetail detail, String content) {
        return row(detail, R.id.mActDetailCommentView, R.id.mActDetailCommentContent, content);
    }

    @Test
    public void bottomBarFollowsTheRoleFromTheServer() {
        // User 1003 comes in through the main screen's activity tab, as a visitor would.
        MainActivity main = launchMain(1003);
        main.findViewById(R.id.mHmAct).performClick();
        row(main, R.id.mActListView, R.id.mActItemTitle, "21天晨读计划").findViewById(R.id.mActItemLayout).performClick();
        ActDetail visitor = next(main, ActDetail.class);
        loaded(visitor);
        // A visitor gets the buy bar with a free price and no comment input.
        assertTrue(shown(visitor, R.id.mActDetailInputBuyLayout));
        assertEquals("免费", text(visitor, R.id.mActDetailInputNormalPrice));
        assertFalse(shown(visitor, R.id.mActDetailInputTextLayout));
        assertEquals("晨读二班", text(row(visitor, R.id.mActDetailClasses, R.id.mActDetailClassName, "晨读二班"), R.id.mActDetailClassName));

        ActDetail member = open(1002, 1);
        assertFalse(shown(member, R.id.mActDetailInputBuyLayout));
        assertTrue(shown(member, R.id.mActDetailInputTextLayout));
        // As a member, the delete button shows only on the member's own comment; the author also
        // sees it on others' comments.
        View others = comment(member, "收到老师");
        assertFalse(others.findViewById(R.id.mActDetailCommentDelete).isShown());
        assertTrue(comment(member, "明天继续加油").findViewById(R.id.mActDetailCommentDelete).isShown());

        ActDetail author = open(1001, 1);
        assertTrue(shown(author, R.id.mActDetailInputTextLayout));
        assertTrue(comment(author, "收到老师").findViewById(R.id.mActDetailCommentDelete).isShown());
    }

    @Test
    public void visitorJoinsAFreeActivity() {
        ActDetail detail = open(1003, 1);
        // A visitor is turned away from clock-in cards with the visit note toast.
        row(detail, R.id.mActDetailClockIns, R.id.mActDetailClockInType, "文字打卡").findViewById(R.id.mActDetailClockInLayout).performClick();
        assertEquals(detail.getString(R.string.act_detail_visit_note), ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.mActDetailInputBuyNormalLayout).performClick();
        waitFor(() -> shown(detail, R.id.mActDetailInputTextLayout));
        assertFalse(shown(detail, R.id.mActDetailInputBuyLayout));
        // Joining gives role 2 in the activity's member list and adds 1003 to class 1's students.
        assertEquals(2, role(1, 1003));
        assertTrue(store(st -> Store.contains(st.find("act_classes", "class_id", 1), "student_uids", 1003)));
    }

    @Test
    public void buyingStaysUnpaidWithoutPaymentAndJoinsOncePaid() {
        ActDetail detail = open(1002, 2);
        // The price shows as 99, and the order stores 9900, the same price in hundredths.
        assertEquals("99", text(detail, R.id.mActDetailInputVipPrice));
        detail.findViewById(R.id.mActDetailInputVipBuyLayout).performClick();
        waitFor(() -> store(st -> st.table("orders").size() == 1));
        JsonObject order = find("orders", "order_id", 1);
        assertEquals(9900, order.get("pay_price").getAsInt());
        assertEquals(3, order.get("sign_type").getAsInt());
        // the pay request went to the OpenSDK, which finds no WeChat here; nobody pays
        waitFor(() -> detail.getString(R.string.order_pay_wx_install_note).equals(ShadowToast.getTextOfLatestToast()));
        settle(500);
        // order is the store's own object, so this read sees the server's state; trade_state stays
        // 3 because nobody paid.
        assertEquals(3, order.get("trade_state").getAsInt());
        assertTrue(shown(detail, R.id.mActDetailInputBuyLayout));
        assertEquals(0, role(2, 1002));

        // WeChat reports a cancel: the result is counted, the order stays unpaid
        weChatPayAnswers(detail, -2);
        // The server logs the answer as an order_pay_ret event, and the buyer's role stays 0.
        waitFor(() -> store(st -> !st.where("events", e -> e.get("type").getAsString().equals("order_pay_ret")).isEmpty()));
        assertEquals(0, role(2, 1002));

        // test code marks the order paid, and WeChat would report the payment
        store(st -> {
            order.addProperty("trade_state", 1);
            return null;
        });
        weChatPayAnswers(detail, 0);
        waitFor(() -> shown(detail, R.id.mActDetailInputTextLayout));
        // A paid join gives role 3, where the free join gave 2.
        waitFor(() -> role(2, 1002) == 3);
    }

    @Test
    public void commentsSendLikePinOlderAndDelete() {
        ActDetail detail = open(1002, 1);
        detail.findViewById(R.id.mActDetailCommentSend).performClick();
        settle(300);
        // Sending with an empty input adds nothing: the table keeps its 13 messages, so the next
        // one gets id 14.
        assertEquals(13, (int) store(st -> st.table("act_messages").size()));

        ((TextView) detail.findViewById(R.id.mActDetailCommentInput)).setText("今天读了三遍");
        detail.findViewById(R.id.mActDetailCommentSend).performClick();
        JsonObject mine = waitForRow("act_messages", "message_id", 14);
        assertEquals(1002, mine.get("uid").getAsLong());

        comment(detail, "欢迎大家加入21天晨读计划！每天早上七点开始。").findViewById(R.id.mActDetailCommentPraise).performClick();
        // A like adds 1002 to star_uids on message 1.
        waitFor(() -> store(st -> Store.contains(st.find("act_messages", "message_id", 1), "star_uids", 1002)));

        comment(detail, "今天读了三遍").findViewById(R.id.mActDetailCommentTop).performClick();
        // Pinning sets is_top on the new message and leaves message 1 unpinned.
        waitFor(() -> store(st -> mine.get("is_top").getAsBoolean()));
        assertFalse(find("act_messages", "message_id", 1).get("is_top").getAsBoolean());

        // the oldest message comes with the next (older) page
        comment(detail, "报到！第一天读完了");

        comment(detail, "今天读了三遍").findViewById(R.id.mActDetailCommentDelete).performClick();
        // Deleting removes row 14 from the store.
        waitFor(() -> find("act_messages", "message_id", 14) == null);
    }

    @Test
    public void authorSetsAClassTeacher() {
        ActDetail detail = open(1001, 1);
        detail.findViewById(R.id.mActDetailClassMore).performClick();
        // The intent goes through a Parcel, so only extras that survive parceling reach
        // GroupActivity.
        GroupActivity groups = nextParceled(detail, GroupActivity.class);
        row(groups, R.id.mGroups, R.id.mActGroupUserName, "王助教").findViewById(R.id.mActGroupSetTeacher).performClick();
        // The confirm dialog names the chosen person before anything is sent.
        assertTrue(text(groups, R.id.mGroupDialogContent).contains("王助教"));
        groups.findViewById(R.id.mGroupDialogSure).performClick();
        JsonObject second = find("act_classes", "class_id", 2);
        waitFor(() -> store(st -> second.get("teacher_uid").getAsLong() == 1004));
        // Class 2 gets 1004 as teacher, and 1004 is not listed among its students.
        assertFalse(store(st -> Store.contains(second, "student_uids", 1004)));
    }
}
