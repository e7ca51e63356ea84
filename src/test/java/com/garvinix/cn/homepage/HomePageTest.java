/*
 * Drives a user's home page opened from the home feed as user 1004: it checks the author's name
 * and fan count, pages the author's activity list, follows the author and opens an activity's
 * detail and its video. The store is seeded first and checked after the follow, so both the screen
 * and the stored follow record are asserted.
 */
package com.garvinix.cn.homepage;

import android.content.Intent;
import android.view.View;

import com.garvinix.cn.AppTest;
import com.garvinix.cn.MainActivity;
import com.garvinix.cn.R;
import com.garvinix.cn.act.clockin.his.HisVideoActivity;
import com.garvinix.cn.act.detail.ActDetail;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's home page from the feed: follow, its activities (paged), an activity and its video. */
public class HomePageTest extends AppTest {

    @Test
    public void authorPageFollowsAndPagesOnThroughActivities() {
        // Nine copies of activity 3 with ids 10 to 18 and sponsor 1001, each given an empty
        // members list; with the author's two stored activities this makes the 11 that the list
        // pages through.
        for (int i = 0; i < 9; i++) {
            JsonObject act = server.store.find("activities", "activity_id", 3).deepCopy();
            act.addProperty("activity_id", 10 + i);
            act.addProperty("title", "书法练习" + i);
            act.addProperty("sponsor_uid", 1001);
            act.add("members", new JsonArray());
            server.store.table("activities").add(act);
        }
        MainActivity main = launchMain(1004);
        main.findViewById(R.id.aliyun_item_avatar).performClick();
        HomePageActivity page = next(main, HomePageActivity.class);
        waitFor(() -> text(page, R.id.mHomePageUserName).equals("林老师"));
        assertEquals("2", text(page, R.id.mHomePageFanNum));
        assertEquals(View.VISIBLE, page.findViewById(R.id.mHomePageFollowText).getVisibility());

        // 11 activities of the author: the newest 10, then the last one
        XRecyclerView acts = page.findViewById(R.id.mHomePageActListView);
        // The adapter has one extra row before and one after the activities, so the first page
        // counts 1 + 10 + 1, and scrolling to position 10 loads the eleventh.
        waitFor(() -> acts.getAdapter().getItemCount() == 1 + 10 + 1);
        acts.scrollToPosition(10);
        waitFor(() -> acts.getAdapter().getItemCount() == 1 + 11 + 1);

        page.findViewById(R.id.mHomePageFollow).performClick();
        waitFor(() -> text(page, R.id.mHomePageFanNum).equals("3"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.mHomePageFollowedText).getVisibility());
        assertTrue(server.store.follows(1004, 1001));

        // Position 11 holds the last and oldest activity, id 1: its body opens the detail with
        // act_id 1 and its picture opens the video with vod_id 101.
        acts.scrollToPosition(12);
        waitFor(() -> acts.getLayoutManager().findViewByPosition(11) != null);
        View morning = acts.getLayoutManager().findViewByPosition(11);
        assertEquals("21天晨读计划", text(morning, R.id.mActItemTitle));
        morning.findViewById(R.id.mActItemLayout).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(ActDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getLongExtra("act_id", 0));
        morning.findViewById(R.id.mActItemPicLayout).performClick();
        Intent video = shadowOf(page).getNextStartedActivity();
        assertEquals(HisVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(101, video.getLongExtra("vod_id", 0));
    }
}
