package com.garvinix.cn.home;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvinix.cn.AppTest;
import com.garvinix.cn.MainActivity;
import com.garvinix.cn.R;
import com.garvinix.cn.learnroom.LearnRoomActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home feed (first page, refresh, load more) and the live-room ticker. */
public class HomeFeedTest extends AppTest {

    @Test
    public void feedRefreshReplacesPageAndLoadMoreAppendsNextPage() throws Exception {
        MainActivity main = launchMain(0);
        assertEquals("晨读：春晓", text(main, R.id.aliyun_item_title));
        assertEquals("林老师", text(main, R.id.aliyun_item_author));

        // the feed sends no offset: a refresh brings the videos after the first page, in place of it
        pullToRefresh(main.findViewById(R.id.aliyun_refresh));
        waitFor(() -> text(main, R.id.aliyun_item_title).equals("绘画日记"));
        RecyclerView pages = main.findViewById(R.id.aliyun_recycler);
        assertEquals(3, pages.getAdapter().getItemCount());
        assertTrue(!((SwipeRefreshLayout) main.findViewById(R.id.aliyun_refresh)).isRefreshing());

        // nearing the end loads the next page (the newest again once all were seen) behind it
        pages.scrollToPosition(1);
        waitFor(() -> pages.getAdapter().getItemCount() == 13);
        pages.scrollToPosition(3);
        waitFor(() -> text(main, R.id.aliyun_item_title).equals("晨读：春晓"));
    }

    @Test
    public void tickerFollowsTheVideoIndexAndOpensTheRoom() {
        MainActivity main = launchMain(0);
        waitFor(() -> text(main, R.id.homeLivingText).contains("21天晨读计划"));
        RecyclerView pages = main.findViewById(R.id.aliyun_recycler);
        pages.scrollToPosition(1);
        waitFor(() -> text(main, R.id.homeLivingText).contains("英语口语营"));
        pages.scrollToPosition(2);
        waitFor(() -> text(main, R.id.homeLivingText).contains("21天晨读计划"));

        main.findViewById(R.id.homeLivingView).performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(LearnRoomActivity.class.getName(), room.getComponent().getClassName());
    }
}
