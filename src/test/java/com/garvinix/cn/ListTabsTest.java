/*
 * Drives the main screen's live list tab and activity list tab against the seeded API server, and
 * checks which screen a row tap opens. row scrolls a list until the row with a given title is laid
 * out. started takes the next launched intent and checks its class. One test acts as a logged-in
 * user, the other as a logged-out user.
 */
package com.garvinix.cn;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.act.clockin.his.HisVideoActivity;
import com.garvinix.cn.act.detail.ActDetail;
import com.garvinix.cn.learnroom.LearnRoomActivity;
import com.garvinix.cn.learnroom.LearnRoomInputParam;
import com.garvinix.cn.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The live list tab and the activity list tab. */
public class ListTabsTest extends AppTest {

    /** The row of the list whose title is title, scrolling down to it. */
    private View row(MainActivity main, int listId, String title) {
        RecyclerView list = main.findViewById(listId);
        View[] found = new View[1];
        // RecyclerView lays out only the visible rows, so each pass searches the current children
        // and scrolls 200 px when the title is absent. waitFor fails the test after about ten
        // seconds if the title never appears.
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View title1 = list.getChildAt(i).findViewById(R.id.mActItemTitle);
                if (title1 != null && title.contentEquals(((android.widget.TextView) title1).getText())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            list.scrollBy(0, 200);
            return false;
        });
        // The one-slot array lets the lambda hand the row out, since a captured local must be
        // effectively final.
        return found[0];
    }

    private Intent started(MainActivity main, Class<?> cls) {
        // Robolectric removes the intent it returns here, so consecutive calls check consecutive
        // launches in order.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void liveListOpensRoomOrActivityByPurchaseAndTrials() {
        // A uid above zero stores that seeded user as logged in before MainActivity starts.
        MainActivity main = launchMain(1002);
        main.findViewById(R.id.mHmLive).performClick();
        View going = row(main, R.id.mLiveListView, "21天晨读计划");
        assertEquals("进行中", text(going, R.id.mActItemStatus));
        assertEquals("即将开始", text(row(main, R.id.mLiveListView, "英语口语营"), R.id.mActItemStatus));

        // a member of a free activity enters its room
        going.findViewById(R.id.mActItemLayout).performClick();
        Intent room = started(main, LearnRoomActivity.class);
        // The room extra must carry the room id that the seed data gives this activity.
        assertEquals(11, room.getLongExtra(LearnRoomInputParam.INTENT_KEY_ROOM_ID, 0));
        // a paid activity not bought, its trial visit used: its detail page instead
        row(main, R.id.mLiveListView, "英语口语营").findViewById(R.id.mActItemLayout).performClick();
        assertEquals(2, started(main, ActDetail.class).getLongExtra("act_id", 0));
    }

    @Test
    public void activityListNeedsLoginButIntroVideoDoesNot() {
        // uid 0 launches with no user logged in.
        MainActivity main = launchMain(0);
        main.findViewById(R.id.mHmAct).performClick();
        View ended = row(main, R.id.mActListView, "寒假书法班");
        assertEquals("已结束", text(ended, R.id.mActItemStatus));

        ended.findViewById(R.id.mActItemLayout).performClick();
        // A logged-out tap on the row body shows the not-logged-in toast, and the next assertion
        // checks that it also opens LoginActivity.
        assertEquals(main.getString(R.string.home_unlogin_note), ShadowToast.getTextOfLatestToast());
        started(main, LoginActivity.class);

        View withVideo = row(main, R.id.mActListView, "21天晨读计划");
        // Tapping the picture area, unlike the row body, opens the intro video even while logged
        // out.
        withVideo.findViewById(R.id.mActItemPicLayout).performClick();
        Intent video = started(main, HisVideoActivity.class);
        assertEquals(101, video.getLongExtra("vod_id", 0));
    }
}
