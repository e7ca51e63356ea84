/*
 * Drives the home feed through Robolectric and checks both the screens and the test server's
 * store: following and unfollowing a video's author, paging, liking and replying in a comment
 * list, and sharing to WeChat. Each test starts the main screen with launchMain and clicks views.
 * Server answers arrive asynchronously, so it then polls with waitFor until the UI or the store
 * shows them. The EventBus reset before each test keeps deliveries queued by an earlier test from
 * reaching these screens.
 */
package com.garvinix.cn.mainpart;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.AppTest;
import com.garvinix.cn.MainActivity;
import com.garvinix.cn.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Following a video's author, its comments, sharing it, from the home feed. */
public class FeedSocialTest extends AppTest {

    /** A fresh event bus for each test: one whose main-thread delivery was pending as a test ended delivers no more. */
    @Before
    public void freshEventBus() throws Exception {
        // Clearing the static defaultInstance field makes the next EventBus.getDefault() call
        // build a new bus, so the previous test's subscribers and pending posts are dropped.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @Test
    public void followAndUnfollowTheAuthor() {
        MainActivity main = launchMain(1004);
        TextView follow = main.findViewById(R.id.aliyun_item_follow);
        // The number given to launchMain is also the first argument of follows below, with 1001 as
        // the user being followed.
        assertEquals("关注", follow.getText().toString());

        follow.performClick();
        // The label changes only once the server has answered, so the test polls for it before
        // reading the store.
        waitFor(() -> follow.getText().toString().equals("已关注"));
        assertTrue(server.store.follows(1004, 1001));

        follow.performClick();
        waitFor(() -> follow.getText().toString().equals("关注"));
        assertFalse(server.store.follows(1004, 1001));
    }

    @Test
    public void commentsPageOnThenLikeAndReply() {
        // Seeds 25 comments by user 1003 on video 102, with ids 100 to 124. Each create_time is an
        // hour ago plus i milliseconds, so comment 124 is the newest and should come first in the
        // list.
        for (int i = 0; i < 25; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("comment_id", 100 + i);
            c.addProperty("vod_id", 102);
            c.addProperty("uid", 1003);
            c.addProperty("content", "第" + i + "条");
            c.addProperty("create_time", System.currentTimeMillis() - 3_600_000L + i);
            c.addProperty("reply_id", 0);
            c.add("star_uids", new JsonArray());
            server.store.table("comments").add(c);
        }
        MainActivity main = launchMain(1004);
        // the first video's two comments are all it has; the next video's list goes on past its first 20
        main.findViewById(R.id.aliyun_item_comment).performClick();
        assertEquals("2条评论", text(main, R.id.mMainCommentTitle));
        main.findViewById(R.id.mMainCommentClose).performClick();
        RecyclerView pages = main.findViewById(R.id.aliyun_recycler);
        pages.scrollToPosition(1);
        waitFor(() -> text(main, R.id.aliyun_item_title).equals("我的第一次打卡"));
        pages.getLayoutManager().findViewByPosition(1).findViewById(R.id.aliyun_item_comment).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mMainCommentLayout).getVisibility());
        // 26 is one more than the 25 comments seeded here.
        assertEquals("26条评论", text(main, R.id.mMainCommentTitle));
        XRecyclerView list = main.findViewById(R.id.mMainCommentListView);
        // Scrolling to row 20 asks for the next page. The count then expects all 26 comments, plus
        // one item before them and one after.
        list.scrollToPosition(20);
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 26 + 1);

        // like the newest comment, then reply to it
        list.scrollToPosition(0);
        // Position 1 is the first comment row, after the list's leading item. Since the newest
        // comes first, it holds comment 124.
        waitFor(() -> list.getLayoutManager().findViewByPosition(1) != null);
        View row = list.getLayoutManager().findViewByPosition(1);
        row.findViewById(R.id.mCommentItemPraiseIcon).performClick();
        waitFor(() -> Store.contains(server.store.find("comments", "comment_id", 124), "star_uids", 1004));
        // The praise count shows 1 once the server has added user 1004 to star_uids.
        assertEquals("1", text(list.getLayoutManager().findViewByPosition(1), R.id.mCommentItemPraiseNum));

        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.mCommentItemReply).performClick();
        EditText input = main.findViewById(R.id.mMainCommentInput);
        // Reply mode puts the name of comment 124's author, user 1003, into the input's hint.
        assertEquals("回复 阿美", input.getHint().toString());
        input.setText("谢谢鼓励");
        main.findViewById(R.id.mMainCommentSend).performClick();
        waitFor(() -> text(main, R.id.mMainCommentTitle).equals("27条评论"));
        // The reply gets the next id, 125, and points at 124 through reply_id. Being the newest,
        // it now takes row 1.
        JsonObject added = server.store.find("comments", "comment_id", 125);
        assertEquals("谢谢鼓励", added.get("content").getAsString());
        assertEquals(1004, added.get("uid").getAsLong());
        assertEquals(124, added.get("reply_id").getAsLong());
        assertEquals("谢谢鼓励", text(list.getLayoutManager().findViewByPosition(1), R.id.mCommentItemContent));

        // the next comment is a comment of its own again
        assertEquals(main.getString(R.string.home_comment_input_hint), input.getHint().toString());
        input.setText("我也来读");
        main.findViewById(R.id.mMainCommentSend).performClick();
        waitFor(() -> text(main, R.id.mMainCommentTitle).equals("28条评论"));
        // Sending clears the reply target, so comment 126 carries reply_id 0.
        assertEquals(0, server.store.find("comments", "comment_id", 126).get("reply_id").getAsLong());
    }

    @Test
    public void shareSendsTheRequestToWeChat() {
        MainActivity main = launchMain(1002);
        main.findViewById(R.id.aliyun_item_share).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mMainShareLayout).getVisibility());
        // Clearing the log first makes the counts below cover only the two taps. The WeChat option
        // and the moments option each send one request.
        ShadowLog.clear();
        main.findViewById(R.id.mMainSHareWeChatLayout).performClick();
        main.findViewById(R.id.mMainShareFriendsLayout).performClick();
        // both requests reach the OpenSDK, which finds no WeChat app to send them to
        assertEquals(2, ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().filter(l -> l.msg.startsWith("sendReq")).count());
        assertEquals(2, ShadowLog.getLogsForTag("garvinix").stream().filter(l -> l.msg.equals("sharePic sendFlag = false")).count());
    }
}
