/*
 * Drives the publish screen and the upload screen under Robolectric against the test server. The
 * runs cover a styled text post and recording with the camera controls and a text material. They
 * also cover an album pick, a cover-and-upload run, and a new activity with a talk, a clock-in and
 * an intro video. openAdd resets state an earlier test could leave and opens the screen from the
 * main screen's add button. The main activity is kept in a field so feedShows and the activity
 * list can be read afterwards. Tap waits out the app's double-tap guard, and small finders locate
 * pages and texts in the view tree.
 */
package com.garvinix.cn.add;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.garvinix.cn.AppTest;
import com.garvinix.cn.MainActivity;
import com.garvinix.cn.R;
import com.garvinix.cn.StartApp;
import com.garvinix.cn.add.video.upload.UploadInputParam;
import com.garvinix.cn.common.UserActionController;
import com.garvinix.cn.add.video.upload.UploadVideo;
import com.garvinix.cn.util.FileUtils;
import com.garvinix.cn.util.ZipUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish (AddActivity): text post, record and upload, album, create an activity. */
public class PublishTest extends AppTest {

    /**
     * The main screen each test started from; the feed and the activity list are read from it
     * after the publish screen finishes.
     */
    private MainActivity main;

    /** The publish screen as the main screen's "+" opens it, permissions allowed. */
    private AddActivity openAdd(long uid) throws Exception {
        // a finger on the screen: a cleared text box keeps no focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // a fresh app process: no user actions held from an earlier test's user
        Field actions = UserActionController.class.getDeclaredField("actionController");
        // The static field is private, so reflection sets it to null and drops the instance an
        // earlier test left.
        actions.setAccessible(true);
        actions.set(null, null);
        main = launchMain(uid);
        // the filters were unzipped at the first launch's consent
        File zip = FileUtils.getPublicExternalDiretory("filter.zip");
        Files.copy(main.getAssets().open("filter.zip"), zip.toPath());
        ZipUtils.unzipFile(zip.getPath(), FileUtils.getPublicExternalDiretory("filter_dir").getPath());
        // Storage, camera and audio are granted up front, so the screen opens without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        main.findViewById(R.id.mHmAddLayout).performClick();
        // next builds the activity that the main screen's click asked for.
        return next(main, AddActivity.class);
    }

    @Test
    public void textPostWithBackgroundAndStyleShowsInTheFeed() throws Exception {
        AddActivity add = openAdd(1002);
        ViewPager pager = add.findViewById(R.id.mAddPager);
        // without CreateActivity in user_func there is no act page
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(0);
        settle(200);
        // The page is found by the view it holds, since the pager's child order need not follow
        // page index.
        View page = page(add, R.id.mAddTextContent);
        EditText content = page.findViewById(R.id.mAddTextContent);
        content.requestFocus();
        content.setText("今天读完了一本书");
        // The big size choice is what lands as text_info size 2.
        page.findViewById(R.id.mAddTextSizeBig).performClick();
        settle(100);
        RecyclerView backgrounds = page.findViewById(R.id.mAddTextBgListView);
        // The background at adapter position 2 becomes the post's oss_id, the third entry of
        // R.array.vods.
        backgrounds.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The first header tap turns the button into the publish label, and the second one
        // publishes.
        page.findViewById(R.id.mHeaderRight).performClick();
        assertEquals("发布", text(page, R.id.mHeaderRight));
        page.findViewById(R.id.mHeaderRight).performClick();
        waitFor(add::isFinishing);

        // The new post is read straight from the store by its id, 114.
        JsonObject post = server.store.find("videos", "id", 114);
        assertEquals(1002, post.get("uid").getAsLong());
        assertEquals(add.getResources().getStringArray(R.array.vods)[2], post.get("oss_id").getAsString());
        assertEquals(2, post.getAsJsonObject("text_info").get("size").getAsInt());
        // the feed gives each device the videos after those it was given, then the newest again
        feedShows(R.id.aliyun_item_text, "今天读完了一本书");
    }

    /** Pulls the home feed down until its first page starts with the newest post, showing text. */
    private void feedShows(int id, String text) throws Exception {
        // The refresh runs twice, so the device's feed comes round to the newest post again, and
        // each refresh must end before the next.
        for (int i = 0; i < 2; i++) {
            pullToRefresh(main.findViewById(R.id.aliyun_refresh));
            waitFor(() -> !((SwipeRefreshLayout) main.findViewById(R.id.aliyun_refresh)).isRefreshing());
        }
        // text reads the view with that id on the main screen, which holds the newest post after
        // the refreshes.
        assertEquals(text, text(main, id));
    }

    @Test
    public void recordWithRateCameraLightAspectBeautyFilterAndMaterialGoesToUpload() throws Exception {
        AddActivity add = openAdd(1001);
        View page = page(add, R.id.aliyun_record_bg);
        tap(page.findViewById(R.id.aliyun_rate_double));
        // The double-rate choice stays selected.
        assertTrue(page.findViewById(R.id.aliyun_rate_double).isSelected());
        // on the back camera the light can be switched on
        tap(page.findViewById(R.id.aliyun_switch_camera));
        ImageView light = page.findViewById(R.id.aliyun_switch_light);
        tap(light);
        assertTrue(light.isClickable());
        assertNull(light.getColorFilter());
        tap(page.findViewById(R.id.alivc_record_change_aspect_ratio_layout));
        ViewGroup.LayoutParams preview = page.findViewById(R.id.mAddPreView).getLayoutParams();
        // The preview switches to 3:4, height = width * 4 / 3; for example a width of 720 gives
        // 960.
        assertEquals(preview.width * 4 / 3, preview.height);
        tap(page.findViewById(R.id.alivc_record_change_beauty_layout));
        // The beauty level labelled 三级; find climbs to the clickable parent a finger would hit.
        tap(find(page, "三级"));
        tap(page.findViewById(R.id.alivc_record_effect_filter));
        tap(find(page, "hailan"));
        // The chosen filter shows its select mark.
        assertEquals(View.VISIBLE, find(page, "hailan").findViewById(R.id.mAddVideoFilterSelect).getVisibility());
        tap(page.findViewById(R.id.aliyun_complete));

        // materials: the second page of a category comes from vod?action=tempList
        tap(page.findViewById(R.id.alivc_record_add_text_layout));
        XRecyclerView contents = page.findViewById(R.id.mAddVideoMaterialContentListView);
        // The listener is called directly, and the second page brings the category to 14 items.
        loadMore(contents);
        waitFor(() -> contents.getAdapter().getItemCount() == 14);
        // Scrolling to position 12 lays out the wanted item so findText can see it.
        contents.scrollToPosition(12);
        settle(100);
        tap(find(page, "种一棵树最好的时间是现在"));
        EditText overlay = page.findViewById(R.id.mAddVideoTextContent);
        assertEquals("种一棵树最好的时间是现在", overlay.getText().toString());
        // The centre position is what arrives as intent_key_text_location 3.
        tap(page.findViewById(R.id.mAddTextPosCenter));

        tap(page.findViewById(R.id.aliyun_record_bg));
        waitFor(() -> text(page, R.id.aliyun_record_duration).startsWith("3s"));
        tap(page.findViewById(R.id.aliyun_record_bg));
        // the controls come back when the recording stops, and an edit after it leaves Next usable
        assertEquals(View.VISIBLE, page.findViewById(R.id.alivc_record_effect_filter).getVisibility());
        tap(page.findViewById(R.id.alivc_record_effect_filter));
        // Complete is tapped twice after the edit, and the next started intent must then be
        // UploadVideo.
        tap(page.findViewById(R.id.aliyun_complete));
        tap(page.findViewById(R.id.aliyun_complete));
        Intent upload = shadowOf(add).getNextStartedActivity();
        assertEquals(UploadVideo.class.getName(), upload.getComponent().getClassName());
        assertEquals("种一棵树最好的时间是现在", upload.getStringExtra("intent_key_text"));
        assertEquals(1, upload.getIntExtra("intent_key_video_has_text", 0));
        assertEquals(3, upload.getIntExtra("intent_key_text_location", 0));
        // The recorded file named in the extras must exist with some content.
        assertTrue(new File(upload.getStringExtra("intent_key_video_path")).length() > 0);
        assertTrue(add.isFinishing());
    }

    @Test
    public void uploadPicksACoverUploadsWithProgressAndPublishes() throws Exception {
        main = launchMain(1001);
        File video = new File(main.getCacheDir(), "rec.mp4");
        // The 200,000-byte file written here must arrive with the same length in the server's file
        // store.
        Files.write(video.toPath(), new byte[200_000]);
        // the frames the recorded video decodes to (1 s apart, 4 s long)
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        for (long t : new long[]{1, 1_000_000, 2_000_000, 3_000_000}) {
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), t, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        }
        UploadInputParam param = new UploadInputParam.Builder().setVideoPath(video.getPath()).setVideoHasText(0).build();
        UploadVideo upload = start(UploadVideo.class, UploadVideo.skipUploadIntent(main, param));
        RecyclerView covers = upload.findViewById(R.id.mUploadVideoCoverList);
        // One cover per registered frame, four in all.
        waitFor(() -> covers.getAdapter().getItemCount() == 4);
        settle(100);
        // The cover at position 2 is chosen, and its image is later expected as the post's
        // cover_img_url.
        tap(covers.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.mUploadVideoCoverItem));
        ((EditText) upload.findViewById(R.id.mUploadVideoTitle)).setText("周末骑行");
        upload.findViewById(R.id.mUploadVideoSend).performClick();
        waitFor(upload::isFinishing);
        assertEquals("视频上传成功", ShadowToast.getTextOfLatestToast());
        // The latest dialog is the progress dialog, left at its final message.
        assertEquals("视频上传进度100%...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        JsonObject stored = server.store.table("uploads").get(0);
        // The post is matched to the upload by oss_id equal to the upload's video_id.
        JsonObject posted = server.store.where("videos", v -> v.get("oss_id").equals(stored.get("video_id"))).get(0);
        assertEquals("周末骑行", posted.get("title").getAsString());
        assertEquals(stored.get("image_url"), posted.get("cover_img_url"));
        // video_url ends in /files/ and a name; stripping everything up to /files/ leaves the name
        // that server.store.file reads.
        assertEquals(200_000, server.store.file(stored.get("video_url").getAsString().replaceAll(".*/files/", "")).length());
        feedShows(R.id.aliyun_item_title, "周末骑行");
    }

    @Test
    public void albumVideoGoesToUpload() throws Exception {
        // the phone's gallery, as the start driver has it: VID_01.mp4 and the newer VID_02.mp4
        StartApp.DeviceAlbum.fill();
        // The provider is registered under the MediaStore authority, so the app's media queries
        // resolve to the filled album.
        Robolectric.setupContentProvider(StartApp.DeviceAlbum.class, MediaStore.AUTHORITY);
        AddActivity add = openAdd(1001);
        tap(page(add, R.id.aliyun_record_bg).findViewById(R.id.mActAddVideoAlbumLayout));
        View album = add.findViewById(R.id.mAddVideoAlbumLayout);
        GridView grid = album.findViewById(R.id.mAddChooseVideoGrid);
        // Both album videos must be listed before one is picked.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        settle(100);
        // the newest first
        tap(grid.getChildAt(0).findViewById(R.id.mAddChoseVideoItem));
        tap(album.findViewById(R.id.mAddChooseVideoFinish));
        Intent upload = shadowOf(add).getNextStartedActivity();
        assertEquals(UploadVideo.class.getName(), upload.getComponent().getClassName());
        assertTrue(upload.getStringExtra("intent_key_video_path").endsWith("DCIM/Camera/VID_02.mp4"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void createActivityWithTalkClockInAndIntroVideoShowsInTheList() throws Exception {
        AddActivity add = openAdd(1001);
        ViewPager pager = add.findViewById(R.id.mAddPager);
        // User 1001 has the third, act page.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        settle(200);
        View page = page(add, R.id.mAddActName);
        ((EditText) page.findViewById(R.id.mAddActName)).setText("读书");
        ((EditText) page.findViewById(R.id.mAddActExtra)).setText("每周一起读完一本书");
        ((EditText) page.findViewById(R.id.mAddActMaxNumber)).setText("30");
        // Start is tomorrow and end is 20 days after that; day keeps the end date for the end_date
        // check below.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(page.findViewById(R.id.mAddActStartDate), day);
        day.add(Calendar.DAY_OF_MONTH, 20);
        pickDate(page.findViewById(R.id.mAddActEndDate), day);
        // with no talk and no clock-in the form is refused, though all else is valid
        ((EditText) page.findViewById(R.id.mAddActName)).setText("读书会");
        tap(page.findViewById(R.id.mHeaderRight));
        assertEquals(add.getString(R.string.add_act_add_talk_note), ShadowToast.getTextOfLatestToast());
        settle(300);
        assertEquals(3, server.store.table("activities").size());
        assertFalse(add.isFinishing());
        ((EditText) page.findViewById(R.id.mAddActName)).setText("读书");

        // a talk on Mondays and Wednesdays, 19:00-20:30, for 20
        tap(((RecyclerView) page.findViewById(R.id.mAddActTalkListView)).getChildAt(0).findViewById(R.id.mAddActAdd));
        ((EditText) page.findViewById(R.id.mAddActTalkNum)).setText("20");
        pickTime(page.findViewById(R.id.mAddActTalkStartTime), 19, 0);
        pickTime(page.findViewById(R.id.mAddActTalkEndTime), 20, 30);
        // These two day buttons end up in live_date as "2" and "4".
        page.findViewById(R.id.mAddActTalkTwo).performClick();
        page.findViewById(R.id.mAddActTalkFour).performClick();
        tap(page.findViewById(R.id.mAddActTalkCommit));
        settle(100);
        // The talk's hours are summed up as 19:00 - 20:30 once committed.
        assertEquals("19:00 - 20:30", text(page, R.id.mAddActHour));
        // a daily text clock-in of 60 minutes
        tap(((RecyclerView) page.findViewById(R.id.mAddActClockInTextListView)).getChildAt(0).findViewById(R.id.mAddActAdd));
        // All seven day buttons are clicked, so the clock-in runs every day.
        for (int id : new int[]{R.id.mAddActClockInOne, R.id.mAddActClockInTwo, R.id.mAddActClockInThree, R.id.mAddActClockInFour,
                R.id.mAddActClockInFive, R.id.mAddActClockInSix, R.id.mAddActClockInSeven}) page.findViewById(id).performClick();
        ((EditText) page.findViewById(R.id.mAddActClockInDuration)).setText("60");
        tap(page.findViewById(R.id.mAddActClockInCommit));
        // the intro video, from the user's videos (activity?action=myVod)
        tap(page.findViewById(R.id.mAddActAddVideo));
        View choose = add.findViewById(R.id.mAddVideoChooseLayout);
        GridView videos = choose.findViewById(R.id.mAddChooseVideoGrid);
        settle(100);
        // The second video in the user's grid becomes the intro, stored as introduce_vod_id 104.
        tap(videos.getChildAt(1).findViewById(R.id.mAddChoseVideoItem));
        tap(choose.findViewById(R.id.mAddChooseVideoFinish));

        // a two-letter title is refused, and so is a paid activity without a price
        page.findViewById(R.id.mAddActConfigBuy).performClick();
        tap(page.findViewById(R.id.mHeaderRight));
        // The name field gets the error background, and no activity is added.
        assertEquals(R.drawable.add_act_input_err_bg, shadowOf(page.findViewById(R.id.mAddActName).getBackground()).getCreatedFromResId());
        assertEquals(3, server.store.table("activities").size());
        ((EditText) page.findViewById(R.id.mAddActName)).setText("读书会");
        ((EditText) page.findViewById(R.id.mAddActPrice)).setText("19");
        tap(page.findViewById(R.id.mHeaderRight));
        waitFor(add::isFinishing);

        // The new activity gets id 4, after the three seeded ones.
        JsonObject act = server.store.find("activities", "activity_id", 4);
        assertEquals("读书会", act.get("title").getAsString());
        assertEquals(1900, act.get("standard_price").getAsInt());
        assertEquals(104, act.get("introduce_vod_id").getAsLong());
        // end_date is the last second of the picked end day, 23:59:59, in seconds, so the Calendar
        // millis are divided by 1000.
        day.set(Calendar.HOUR_OF_DAY, 23);
        day.set(Calendar.MINUTE, 59);
        day.set(Calendar.SECOND, 59);
        assertEquals(day.getTimeInMillis() / 1000, act.get("end_date").getAsLong());
        assertEquals("[\"2\",\"4\"]", act.getAsJsonArray("lives_set").get(0).getAsJsonObject().get("live_date").toString());
        assertEquals(60, act.getAsJsonArray("attends_set").get(0).getAsJsonObject().get("duration").getAsInt());
        // its detail lists the talk's room on the next Monday or Wednesday, 19:00-20:30, and the 60-minute text clock-in
        JsonObject detail = JsonParser.parseString(new String(new URL("http://localhost:" + port() + "/activity?action=actDetail&uid=1001&activity_id=4")
                .openStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
        JsonObject room = detail.getAsJsonArray("room_items").get(0).getAsJsonObject(), attend = detail.getAsJsonArray("attends").get(0).getAsJsonObject();
        Calendar talk = Calendar.getInstance();
        talk.setTimeInMillis(room.get("start_time").getAsLong());
        assertTrue(talk.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || talk.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY);
        // 19:00 is 1140 minutes after midnight.
        assertEquals(19 * 60, talk.get(Calendar.HOUR_OF_DAY) * 60 + talk.get(Calendar.MINUTE));
        // 19:00 to 20:30 is 90 minutes, or 5,400,000 ms.
        assertEquals(90 * 60_000, room.get("end_time").getAsLong() - room.get("start_time").getAsLong());
        // method_int 1 is the value given for the text clock-in.
        assertEquals(1, attend.get("method_int").getAsInt());
        // The 60-minute clock-in spans 3,600,000 ms.
        assertEquals(60 * 60_000, attend.get("end_time").getAsLong() - attend.get("start_time").getAsLong());
        main.findViewById(R.id.mHmAct).performClick();
        RecyclerView list = main.findViewById(R.id.mActListView);
        // The list is polled until the new title shows.
        waitFor(() -> findText(list, "读书会") != null);
    }

    /** A tap on the date field, the day picked in the dialog it opens. */
    private static void pickDate(View field, Calendar day) throws Exception {
        tap(field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months count from 0, as DatePickerDialog's do, so the month passes through
        // unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Confirming with the positive button sends the date to the field's listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void pickTime(View field, int hour, int minute) throws Exception {
        tap(field);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        // Confirming with the positive button sends the time to the field's listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The list scrolled to its end: its load-more listener is told (as AppTest's pullToRefresh does). */
    private static void loadMore(XRecyclerView list) throws Exception {
        // loadingListener is private, so reflection reads it.
        Field listener = XRecyclerView.class.getDeclaredField("loadingListener");
        listener.setAccessible(true);
        ((XRecyclerView.LoadingListener) listener.get(list)).onLoadMore();
    }

    /** The pager's page holding the view id. */
    private static View page(AddActivity add, int id) {
        ViewPager pager = add.findViewById(R.id.mAddPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The first child whose subtree holds the id is taken.
            if (pager.getChildAt(i).findViewById(id) != null) return pager.getChildAt(i);
        }
        // No page holds the id, so the test fails here with that id in the message.
        throw new AssertionError("no page with " + id);
    }

    /** A tap, then the time to the next one that the app does not take as a double tap. */
    private static void tap(View view) throws InterruptedException {
        view.performClick();
        // Both a real-time sleep and 600 ms of main-looper time pass, so the next tap is not taken
        // as a double tap on either clock.
        Thread.sleep(510);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The shown view with that text, or its nearest clickable parent (what a finger hits). */
    private static View find(View root, String text) {
        View found = findText(root, text);
        assertNotNull("no " + text, found);
        while (!found.hasOnClickListeners() && found.getParent() instanceof View && found != root) found = (View) found.getParent();
        return found;
    }

    private static View findText(View v, String text) {
        // A hidden view's whole subtree is skipped, so only shown text can match.
        if (!v.isShown()) return null;
        // contentEquals compares the characters of any CharSequence, whatever spans the text
        // carries.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Depth-first: the first match in child order is returned.
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
