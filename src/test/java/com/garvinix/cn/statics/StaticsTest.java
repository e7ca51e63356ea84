/*
 * Drives the app against the server that AppTest provides and checks that statistics end up in
 * that server's store. The first test scrolls the home video pager, opens the mine tab and clicks
 * into settings and profile, then reads the "events" and "views" tables. The second runs a
 * learn-room lesson from start to end and reads the "durations" table. The events and views
 * helpers hold the store's lock while they read, and extra decodes the JSON string that each event
 * keeps in its "extra" field.
 */
package com.garvinix.cn.statics;

import android.Manifest;
import android.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.AppTest;
import com.garvinix.cn.MainActivity;
import com.garvinix.cn.R;
import com.garvinix.cn.learnroom.LearnRoomActivity;
import com.garvinix.cn.setting.ProfileActivity;
import com.garvinix.cn.setting.SettingActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Statistics: tab switches, mine clicks, the feed's video views, changes and play time, room stage time reach the server. */
public class StaticsTest extends AppTest {

    @Test
    public void tabMineAndVideoEventsReachServer() {
        MainActivity main = launchMain(1001);
        RecyclerView pages = main.findViewById(R.id.aliyun_recycler);
        // the first look at a video marks a view (its play count grows); leaving it reports the play time
        pages.scrollToPosition(1);
        // A view is recorded by a request to the server, so waitFor polls until that request has
        // landed instead of asserting straight after the scroll.
        waitFor(() -> views(102) == 1);
        // 13 is the play count expected after this single view, so showing the page also updates
        // the video row itself and not only the views table.
        assertEquals(13, server.store.find("videos", "id", 102).get("play_num").getAsLong());
        pages.scrollToPosition(2);
        // Moving from 102 to 103 records a view of 103 and sends the play-time event for 102, so
        // the test waits for both before it reads the first duration event.
        waitFor(() -> views(103) == 1 && !events("aliyun_list_play_video_dura").isEmpty());
        JsonObject played = extra(events("aliyun_list_play_video_dura").get(0));
        assertEquals(102, played.get("id").getAsLong());
        assertEquals("home", played.get("page").getAsString());
        assertTrue(played.get("value").getAsLong() > 0);
        // coming back to a video already seen is a change, not another view
        pages.scrollToPosition(1);
        // Returning to position 1 must produce a change event, and the check that 102 still has
        // one view shows that a revisit is not counted again.
        waitFor(() -> !events("aliyun_list_play_video_change").isEmpty());
        assertEquals(102, extra(events("aliyun_list_play_video_change").get(0)).get("id").getAsLong());
        assertEquals(1, views(102));

        main.findViewById(R.id.mHmMine).performClick();
        waitFor(() -> !events("main_page_switch").isEmpty());
        // The mine tab is reported as page 3 inside the event's extra JSON.
        assertEquals(3, extra(events("main_page_switch").get(0)).get("page").getAsInt());
        main.findViewById(R.id.mMineHeaderSetting).performClick();
        // next checks that the click started SettingActivity; the following click still goes to a
        // view of main, which stays the activity under test.
        next(main, SettingActivity.class);
        main.findViewById(R.id.mMineUserIcon).performClick();
        next(main, ProfileActivity.class);
        // Both counts must be exactly 1, so each click is reported once, and the profile click
        // also carries the logged-in uid.
        waitFor(() -> events("mine_setting_click").size() == 1 && events("mine_profile_click").size() == 1);
        assertEquals(1001, events("mine_profile_click").get(0).get("uid").getAsLong());
    }

    @Test
    public void roomStageTimeReachesServerWhenTheLiveEnds() {
        // Granted before launch so the live room runs with camera and audio permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = launchMain(1001);
        waitFor(() -> text(main, R.id.homeLivingText).contains("21天晨读计划"));
        main.findViewById(R.id.homeLivingView).performClick();
        LearnRoomActivity room = next(main, LearnRoomActivity.class);
        waitFor(() -> text(room, R.id.learnStatusNoteView).equals("等待老师开始上课"));
        room.findViewById(R.id.liveStart).performClick();
        // The duration >= 1 assertion below depends on this wait between starting and ending the
        // live.
        settle(1100);
        room.findViewById(R.id.liveEnd).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> {
            // Reads the table under the store's monitor, as the helpers below do, so a row being
            // recorded at the same moment does not interleave with the check.
            synchronized (server.store) {
                return !server.store.table("durations").isEmpty();
            }
        });
        JsonObject listened = server.store.table("durations").get(0);
        assertEquals("room_student_listen", listened.get("type").getAsString());
        // roomid arrives as the string "11", not as a number.
        assertEquals("11", listened.get("roomid").getAsString());
        assertEquals(1001, listened.get("uid").getAsLong());
        assertTrue(listened.get("duration").getAsInt() >= 1);
    }

    private List<JsonObject> events(String type) {
        synchronized (server.store) {
            // Returns every event row of the given type in store order; get(0) in the tests is
            // therefore the earliest report of that type.
            return server.store.where("events", e -> e.get("type").getAsString().equals(type));
        }
    }

    private int views(long vodId) {
        synchronized (server.store) {
            // Counts the rows in "views" for one video, which is how the test tells a first view
            // from a revisit.
            return server.store.where("views", v -> v.get("vod_id").getAsLong() == vodId).size();
        }
    }

    private static JsonObject extra(JsonObject event) {
        // extra is stored as a JSON string inside the event row, so it is parsed a second time to
        // read fields such as id and page.
        return JsonParser.parseString(event.get("extra").getAsString()).getAsJsonObject();
    }
}
