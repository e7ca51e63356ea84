/*
 * Exercises the three lists opened from the mine tab: the message centre, the user's own comments,
 * and liked videos. Each test first creates its data through the app or the test server, then
 * opens the list with openFromMine and checks its rows through the BaseQuickAdapter's data and
 * views. It then taps the first row with assertOpensVideo, which reads the activity the list's
 * screen started. EventBus is reset before each test so that one test's events don't reach the
 * next.
 */
package com.garvinix.cn.messagecenter.view;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.AppTest;
import com.garvinix.cn.MainActivity;
import com.garvinix.cn.R;
import com.garvinix.cn.act.clockin.his.HisVideoActivity;
import com.garvinix.cn.messagecenter.bean.MyLikeVideoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.net.URL;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The message centre, my comments, liked videos, each opened from the mine tab. */
public class MessageCenterTest extends AppTest {

    /** A fresh event bus for each test: one whose main-thread delivery was pending as a test ended delivers no more. */
    @Before
    public void freshEventBus() throws Exception {
        // Nulling greenrobot EventBus's static default instance makes getDefault() create a new
        // bus for this test.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Opens the mine tab's entry and answers the list of the screen it starts, once filled. */
    private RecyclerView openFromMine(MainActivity main, int entry, Class<? extends android.app.Activity> screen, int listId) {
        main.findViewById(R.id.mHmMineLayout).performClick();
        // The entry view exists only once the mine tab's content is in place, so the click waits
        // for it.
        waitFor(() -> main.findViewById(entry) != null);
        main.findViewById(entry).performClick();
        RecyclerView list = next(main, screen).findViewById(listId);
        // Returns only once the adapter holds at least one row, so callers can read getData() and
        // row positions straight away.
        waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0);
        return list;
    }

    private static void assertOpensVideo(RecyclerView list, long vodId) {
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The list's context must be the activity hosting it, because the started intent is read
        // from that activity's shadow.
        Intent video = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        assertEquals(HisVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(vodId, video.getLongExtra("vod_id", 0));
    }

    @Test
    public void messageCentreShowsOthersLikesAndCommentsPagedAndOpensTheVideo() throws Exception {
        // Ten comments by user 1003 on video 104 are seeded, each two days old (172,800,000 ms),
        // to fill the author's first page of notices.
        for (int i = 0; i < 10; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("comment_id", 100 + i);
            c.addProperty("vod_id", 104);
            c.addProperty("uid", 1003);
            c.addProperty("content", "加油" + i);
            c.addProperty("create_time", System.currentTimeMillis() - 172_800_000L + i);
            c.addProperty("reply_id", 0);
            c.add("star_uids", new JsonArray());
            server.store.table("comments").add(c);
        }
        // another user likes the author's video, as the feed's like button does
        new URL("http://localhost:" + port() + "/vod?action=starVod&uid=1004&vod_id=101&option=1").openStream().close();

        MainActivity main = launchMain(1001);
        RecyclerView list = openFromMine(main, R.id.img_xiaoxi, MessageCenterActivity.class, R.id.recyclerview);
        BaseQuickAdapter<?, ?> news = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Ten comments plus one like make 11 notices. The first page holds 10 of them, and the
        // newest, the like, comes first.
        assertEquals(10, news.getData().size());
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("王助教，点赞了您的视频", text(first, R.id.tv_notificationContent));
        assertOpensVideo(list, 101);
        list.scrollToPosition(10);
        // Scrolling to row 10 asks for the next page, which brings in the remaining notice.
        waitFor(() -> news.getData().size() > 10);
    }

    @Test
    public void newCommentLeadsMyCommentsAndOpensItsVideo() {
        MainActivity main = launchMain(1002);
        main.findViewById(R.id.aliyun_item_comment).performClick();
        ((EditText) main.findViewById(R.id.mMainCommentInput)).setText("今天也读完了");
        main.findViewById(R.id.mMainCommentSend).performClick();
        // Video 101, the first in the feed, had two comments, so the title counts the new one as
        // the third.
        waitFor(() -> text(main, R.id.mMainCommentTitle).equals("3条评论"));
        main.findViewById(R.id.mMainCommentClose).performClick();

        RecyclerView list = openFromMine(main, R.id.img_pinglun, CommentActivity.class, R.id.xrecv);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("今天也读完了", text(first, R.id.tv_content));
        // The row shows the comment's text, the title of the video it was made on and the
        // commenter's name.
        assertEquals("晨读：春晓", text(first, R.id.tv_subject));
        assertEquals("小周", text(first, R.id.tv_name));
        assertOpensVideo(list, 101);
    }

    @Test
    public void newLikeLeadsLikedVideosAndOpensIt() {
        MainActivity main = launchMain(1004);
        main.findViewById(R.id.aliyun_item_like).performClick();
        // The like button's count rises to 3 at once. The store is checked afterwards with
        // waitFor, because the request completes later.
        assertEquals("3", text(main, R.id.aliyun_item_like));
        waitFor(() -> Store.contains(server.store.find("videos", "id", 101), "star_uids", 1004));

        RecyclerView list = openFromMine(main, R.id.img_dianzan, MyVideoActivity.class, R.id.recyclerview);
        BaseQuickAdapter<?, ?> liked = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // There are two liked videos, with the new like on 101 ahead of 111.
        assertEquals(2, liked.getData().size());
        assertEquals(101, (int) ((MyLikeVideoBean.DataDTO.ListDTO) liked.getData().get(0)).id);
        assertEquals(111, (int) ((MyLikeVideoBean.DataDTO.ListDTO) liked.getData().get(1)).id);
        assertOpensVideo(list, 101);
    }
}
