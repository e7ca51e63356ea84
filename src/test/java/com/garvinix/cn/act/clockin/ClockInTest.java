/*
 * Exercises the clock-in screens against the test server's store. The clockIn helper opens
 * activity 1's detail as a given user, taps the first card of a type and waits for the task title.
 * Each test then checks what the screens show and what lands in the store. The detail field holds
 * the detail opened by the last clockIn, and cards() and returnResult work on it. The video test
 * feeds the platform's frame decoder by hand, and the last test walks the clock-in video list and
 * the intro video.
 */
package com.garvinix.cn.act.clockin;

import android.Manifest;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.R;
import com.garvinix.cn.act.ActTestBase;
import com.garvinix.cn.act.clockin.his.HisVideoActivity;
import com.garvinix.cn.act.detail.ActDetail;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Text clock-in, video clock-in, the clock-in and intro videos. */
public class ClockInTest extends ActTestBase {

    ActDetail detail;

    /** uid's detail of activity 1, then the first clock-in card of the type (文字打卡 / 视频打卡) opened. */
    <T extends ClockInBaseActivity> T clockIn(long uid, String type, Class<T> cls) {
        // open logs in as uid first, so each call switches the signed-in user before the detail
        // loads.
        detail = open(uid, 1);
        // row scrolls the clock-in list until a card's type text matches, and the click then goes
        // to that row's card layout.
        row(detail, R.id.mActDetailClockIns, R.id.mActDetailClockInType, type).findViewById(R.id.mActDetailClockInLayout).performClick();
        T screen = next(detail, cls);
        // Waiting for a non-empty title means the task has arrived from the server before callers
        // read it.
        waitFor(() -> text(screen, R.id.mClockInContentShowTitle).length() > 0);
        return screen;
    }

    /** The vod of uid's clock-in in the attend, once there is one. */
    JsonObject clockedIn(long attendId, long uid) {
        // A one-element array, because the lambda below may only write through an effectively
        // final local.
        long[] vod = new long[1];
        // The scan runs inside store, which locks the store while server threads change it. It
        // keeps the vod_id of uid's done entry, and a vod of 0 or no entry at all counts as not
        // yet.
        waitFor(() -> store(s -> {
            for (var e : s.find("attends", "attend_id", attendId).getAsJsonArray("done")) {
                if (e.getAsJsonObject().get("uid").getAsLong() == uid) vod[0] = e.getAsJsonObject().get("vod_id").getAsLong();
            }
            return vod[0] > 0;
        }));
        // The clip itself is then looked up in the videos table by that vod id.
        return find("videos", "id", vod[0]);
    }

    int cards() {
        // Counts adapter items rather than child views, so cards scrolled out of view are counted
        // too.
        return ((RecyclerView) detail.findViewById(R.id.mActDetailClockIns)).getAdapter().getItemCount();
    }

    @Test
    public void authorSetsTheTaskAndAMemberClocksInWithText() {
        ClockInTextActivity author = clockIn(1001, "文字打卡", ClockInTextActivity.class);
        // Before any task is set, the author sees the note asking to set one.
        assertEquals(author.getString(R.string.clock_in_author_set), text(author, R.id.mClockInContentShowTitle));
        author.findViewById(R.id.mActAddVideoEditLayout).performClick();
        ((TextView) author.findViewById(R.id.mClockInContentTitleContent)).setText("读");
        author.findViewById(R.id.mClockInContentCommit).performClick();
        // A one-character title is refused with the invalid-title toast and is not saved.
        assertEquals(author.getString(R.string.clock_in_content_title_invalid), ShadowToast.getTextOfLatestToast());
        ((TextView) author.findViewById(R.id.mClockInContentTitleContent)).setText("读《春晓》写感想");
        author.findViewById(R.id.mClockInContentCommit).performClick();
        waitFor(() -> text(author, R.id.mClockInContentShowTitle).equals("读《春晓》写感想"));
        // The saved task is stored on attend 1 as instruct_content.
        assertEquals("读《春晓》写感想", find("attends", "attend_id", 1).get("instruct_content").getAsString());

        ClockInTextActivity member = clockIn(1002, "文字打卡", ClockInTextActivity.class);
        assertEquals("读《春晓》写感想", text(member, R.id.mClockInContentShowTitle));
        // The member starts with three cards, and posting must bring the count down to two.
        assertEquals(3, cards());
        TextView content = member.findViewById(R.id.mAddTextContent);
        // Focus is given as a finger would give it before typing.
        content.requestFocus();
        content.setText("春眠");
        member.findViewById(R.id.mHeaderRight).performClick();
        member.findViewById(R.id.mHeaderRight).performClick();
        // After the two taps with the short text, the latest toast is the length note, so nothing
        // was posted.
        assertEquals(member.getString(R.string.clock_in_text_size_note), ShadowToast.getTextOfLatestToast());
        content.setText("春眠不觉晓，读完心情很好。");
        member.findViewById(R.id.mHeaderRight).performClick();
        waitFor(() -> shown(member, R.id.mClockSuccLayout));
        JsonObject post = clockedIn(1, 1002);
        assertEquals("春眠不觉晓，读完心情很好。", post.getAsJsonObject("text_info").get("content").getAsString());
        // The post is tied to activity 1, the activity whose detail opened the screen.
        assertEquals(1, post.get("activity_id").getAsInt());
        member.findViewById(R.id.mClockSuccShare).performClick();

        // back on the detail, the card is gone
        member.findViewById(R.id.mClockSuccClose).performClick();
        // The finished screen's result goes to the detail and its controller is destroyed; the
        // detail then lists one card fewer.
        returnResult(member, detail);
        assertEquals(2, cards());
    }

    @Test
    public void memberRecordsAVideoClockIn() throws Exception {
        // Recording needs camera, audio and storage permissions, granted on the shadow application
        // before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the author's edit entry hides while a clip records and comes back when it stops
        ClockInVideoActivity author = clockIn(1001, "视频打卡", ClockInVideoActivity.class);
        // The record button toggles: the first tap starts a clip and hides the edit entry, and the
        // second stops it and shows the entry again.
        author.findViewById(R.id.aliyun_record_bg).performClick();
        assertFalse(shown(author, R.id.mActAddVideoEditLayout));
        author.findViewById(R.id.aliyun_record_bg).performClick();
        assertTrue(shown(author, R.id.mActAddVideoEditLayout));
        // The author leaves without posting, so it is finished by hand before returnResult
        // destroys it.
        author.finish();
        returnResult(author, detail);

        ClockInVideoActivity video = clockIn(1002, "视频打卡", ClockInVideoActivity.class);
        assertEquals("用一分钟朗读《春晓》", text(video, R.id.mClockInContentShowTitle));
        TextView duration = video.findViewById(R.id.aliyun_record_duration);
        video.findViewById(R.id.aliyun_record_bg).performClick();
        // The clip runs until the duration text reads 1s.
        waitFor(() -> duration.getText().toString().startsWith("1s"));
        video.findViewById(R.id.aliyun_record_bg).performClick();
        // too short: finishing does nothing yet
        video.findViewById(R.id.aliyun_complete).performClick();
        settle(300);
        // After the one-second clip, finishing creates no upload row.
        assertEquals(0, (int) store(s -> s.table("uploads").size()));

        video.findViewById(R.id.aliyun_record_bg).performClick();
        // A further clip runs until the duration text reads 3s.
        waitFor(() -> duration.getText().toString().startsWith("3s"));
        video.findViewById(R.id.aliyun_record_bg).performClick();
        // the platform's decoder gives the recorded file's first frame (Robolectric has none)
        Field path = ClockInVideoActivity.class.getDeclaredField("mRecordFilePath");
        path.setAccessible(true);
        ShadowMediaMetadataRetriever.addFrame((String) path.get(video), 1, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        video.findViewById(R.id.aliyun_complete).performClick();
        waitFor(() -> shown(video, R.id.mClockSuccLayout));
        JsonObject clip = clockedIn(2, 1002);
        JsonObject upload = store(s -> s.table("uploads").get(0));
        // The clip's oss_id and cover equal those of the single upload row, so what was uploaded
        // is what got posted.
        assertEquals(upload.get("video_id").getAsString(), clip.get("oss_id").getAsString());
        assertEquals(upload.get("image_url").getAsString(), clip.get("cover_img_url").getAsString());
        // is_text 0 marks the clock-in as a video rather than text.
        assertEquals(0, clip.get("is_text").getAsInt());
        returnResult(video, detail);
        assertEquals(2, cards());
    }

    @Test
    public void clockInVideosWithFollowCommentAndShare() {
        // 1003 is a visitor of activity 1, as ActDetailTest shows, so the list is of others'
        // clock-ins.
        ActDetail detail = open(1003, 1);
        detail.findViewById(R.id.mActDetailClockInMore).performClick();
        HisVideoActivity videos = next(detail, HisVideoActivity.class);
        // findViewById returns null until the list lays out its first item, hence the null check
        // before reading the title.
        waitFor(() -> videos.findViewById(R.id.aliyun_item_title) != null && text(videos, R.id.aliyun_item_title).equals("我的第一次打卡"));
        TextView follow = videos.findViewById(R.id.aliyun_item_follow);
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals("已关注"));
        // The store must record the follow as follows(1003, 1002) once the button reads 已关注.
        assertTrue(store(s -> s.follows(1003, 1002)));

        videos.findViewById(R.id.aliyun_item_comment).performClick();
        ((TextView) videos.findViewById(R.id.mMainCommentInput)).setText("读得真好");
        videos.findViewById(R.id.mMainCommentSend).performClick();
        // The new text must be the first comment of video 102.
        waitFor(() -> store(s -> s.comments(102).get(0).get("content").getAsString().equals("读得真好")));
        videos.findViewById(R.id.mMainCommentClose).performClick();
        videos.findViewById(R.id.aliyun_item_share).performClick();
        assertTrue(shown(videos, R.id.mMainShareLayout));
        // 阿美's own clock-in videos: none; then everyone's again
        videos.findViewById(R.id.mHeaderMineLayout).performClick();
        // With the mine filter there is no item title at all, so this user's own list is empty.
        settle(500);
        assertNull(videos.findViewById(R.id.aliyun_item_title));
        videos.findViewById(R.id.mHeaderAllLayout).performClick();
        waitFor(() -> videos.findViewById(R.id.aliyun_item_title) != null && text(videos, R.id.aliyun_item_title).equals("我的第一次打卡"));

        // the intro video, from the detail's picture
        detail.findViewById(R.id.mActItemPicLayout).performClick();
        HisVideoActivity intro = next(detail, HisVideoActivity.class);
        waitFor(() -> intro.findViewById(R.id.aliyun_item_title) != null && text(intro, R.id.aliyun_item_title).equals("晨读：春晓"));
    }
}
