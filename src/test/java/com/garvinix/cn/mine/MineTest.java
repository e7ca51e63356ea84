/*
 * Checks the mine tab of the user started with launchMain(1004): its header, its paged list of
 * activities, and the videos tab of its pager after leaving the tab and coming back. Activities
 * are seeded into the test server's store before launch so that the list needs a second page. The
 * video tap is checked through the intent the main activity starts.
 */
package com.garvinix.cn.mine;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garvinix.cn.AppTest;
import com.garvinix.cn.MainActivity;
import com.garvinix.cn.R;
import com.garvinix.cn.act.clockin.his.HisVideoActivity;
import com.garvinix.cn.mine.adapter.bean.MineVideoDataBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab: own activities (paged), counts, and the "my videos" grid after leaving the tab. */
public class MineTest extends AppTest {

    @Test
    public void mineTabPagesActivitiesAndShowsOwnVideos() {
        for (int i = 0; i < 9; i++) {
            // deepCopy leaves activity 3 unchanged in the store. Each copy gets a new id from 10
            // to 18, sponsor 1001, and a members array holding only user 1004 with role 2.
            JsonObject act = server.store.find("activities", "activity_id", 3).deepCopy();
            act.addProperty("activity_id", 10 + i);
            act.addProperty("sponsor_uid", 1001);
            JsonObject member = new JsonObject();
            member.addProperty("uid", 1004);
            member.addProperty("role", 2);
            act.add("members", new JsonArray());
            act.getAsJsonArray("members").add(member);
            server.store.table("activities").add(act);
        }
        MainActivity main = launchMain(1004);
        main.findViewById(R.id.mHmMineLayout).performClick();
        waitFor(() -> main.findViewById(R.id.mMineActListView) != null
                && ((RecyclerView) main.findViewById(R.id.mMineActListView)).getAdapter().getItemCount() == 1 + 10 + 1);
        assertEquals("王助教", text(main, R.id.mMineUserName));
        assertEquals("0", text(main, R.id.mMineFanNum));
        RecyclerView acts = main.findViewById(R.id.mMineActListView);
        acts.scrollToPosition(10);
        // Scrolling to row 10 loads one more, so 1004 belongs to 11 activities: the nine seeded
        // here and two others.
        waitFor(() -> acts.getAdapter().getItemCount() == 1 + 11 + 1);

        // after a visit to the next tab, the videos tab still shows the user's videos, newest first
        main.findViewById(R.id.mHmActLayout).performClick();
        settle(300);
        main.findViewById(R.id.mHmMineLayout).performClick();
        ViewPager tabs = main.findViewById(R.id.vp);
        // Page 1 of the pager is the videos tab, and its grid is looked up under the pager.
        tabs.setCurrentItem(1);
        RecyclerView grid = tabs.findViewById(R.id.recyclerview);
        BaseQuickAdapter<?, ?> videos = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        waitFor(() -> videos.getData().size() == 3);
        assertEquals(105, (int) ((MineVideoDataBean.DataDTO.ListDTO) videos.getData().get(0)).id);
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(HisVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(105, video.getLongExtra("vod_id", 0));
    }
}
