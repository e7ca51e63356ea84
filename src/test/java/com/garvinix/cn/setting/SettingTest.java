/*
 * Walks the settings area with Robolectric. It covers the preferences, the about and cancel pages,
 * logout, and the profile editor with its picture uploads. It also covers the rule pages opened
 * from the privacy text, help topics, and feedback and reporting. Child screens are taken with
 * next, and returnTo passes each one's result back to its parent, which the profile and logout
 * checks rely on. pickAndClip answers the gallery request with a local file and confirms
 * ClipActivity, so the uploads land in the test server's store for the tests to read. The fixed
 * screen qualifiers give every test the same layout.
 */
package com.garvinix.cn.setting;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.AppTest;
import com.garvinix.cn.MainActivity;
import com.garvinix.cn.R;
import com.garvinix.cn.common.ClipActivity;
import com.garvinix.cn.landpage.LandPageActivity;
import com.garvinix.cn.setting.advise.AdviseActivity;
import com.garvinix.cn.setting.advise.AdviseInputParam;
import com.garvinix.cn.setting.help.HelpActivity;
import com.garvinix.cn.util.GlobalStatus;
import com.garvinix.cn.util.SharedPreferenceController;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, profile, rules, help, feedback and report. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingTest extends AppTest {

    /** Answers still on their way reach the screens before they close: EventBus's main-thread poster must not be left mid-delivery for the next test. */
    @After
    public void drain() {
        settle(500);
    }

    private static void returnTo(Activity parent, Activity child) {
        // The child's result is final only once it is finishing.
        waitFor(child::isFinishing);
        ShadowActivity s = shadowOf(child);
        // The parent receives the result as if answering the intent that started the child, with
        // the code and data the child set.
        shadowOf(parent).receiveResult(child.getIntent(), s.getResultCode(), s.getResultIntent());
    }

    private SettingActivity openSettings(MainActivity main) {
        main.findViewById(R.id.mHmMineLayout).performClick();
        // The settings icon sits in the mine tab's header, so the tab is opened first.
        main.findViewById(R.id.mMineHeaderSetting).performClick();
        return next(main, SettingActivity.class);
    }

    private static View popup(int id) {
        // Reads the application's latest popup, so call it right after the click that shows that
        // popup.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView().findViewById(id);
    }

    /** The user picks a picture in the gallery, then confirms the crop: the upload's URL comes back. */
    private void pickAndClip(Activity from, String file) {
        // The calling screen must have just asked for a picture with ACTION_PICK. The answer is a
        // file URI under the test server's files folder.
        ShadowActivity.IntentForResult pick = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picture = Uri.fromFile(new File("stubs/api-server/files/" + file).getAbsoluteFile());
        shadowOf(from).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        ClipActivity clip = next(from, ClipActivity.class);
        // The confirm tap waits until the picture shows in the drag view.
        waitFor(() -> ((android.widget.ImageView) clip.findViewById(R.id.edit_image_drag_view)).getDrawable() != null);
        clip.findViewById(R.id.btn_clip_confirm).performClick();
        returnTo(from, clip);
        assertEquals(0x49, shadowOf(clip).getResultCode());
    }

    @Test
    public void settingsAreKeptAboutPageAndLogoutReturnsToAGuest() {
        MainActivity main = launchMain(1002);
        SettingActivity setting = openSettings(main);
        SharedPreferenceController prefs = SharedPreferenceController.getInstance();
        setting.findViewById(R.id.mSettingBeautiSwitch).performClick();
        // Each switch tap is stored at once under set_beauti_switch, and turning it off also hides
        // the beauty details.
        assertFalse(prefs.getBooleanInDefault("set_beauti_switch", true));
        assertEquals(View.GONE, setting.findViewById(R.id.mSettingBeautiDetailLayout).getVisibility());
        setting.findViewById(R.id.mSettingBeautiSwitch).performClick();
        setting.findViewById(R.id.mSettingWhitenLevel).performClick();
        ListView list = (ListView) popup(R.id.mSettingPopupListView);
        // Picking row 2 of the whiten popup stores 2 as set_video_whiten_factor and shows entry 2
        // of setting_whitens as the label.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals(2, prefs.getInt("set_video_whiten_factor"));
        String[] whitens = setting.getResources().getStringArray(R.array.setting_whitens);
        assertEquals(whitens[2], text(setting, R.id.mSettingWhitenLevel));

        setting.findViewById(R.id.mSettingAboutLayout).performClick();
        assertEquals("Version 1.0.0", text(next(setting, CommonSetActivity.class), R.id.mAboutVersion));
        setting.findViewById(R.id.mSettingCancelLayout).performClick();
        CommonSetActivity cancel = next(setting, CommonSetActivity.class);
        assertEquals(setting.getString(R.string.setting_cancel), text(cancel, R.id.mCommonSetTitle));

        setting.findViewById(R.id.mSettingLogoutNote).performClick();
        // Logout finishes settings with result code 20 for the main screen and clears login_flag.
        // It also resets the cached uid to -1, and the mine tab shows its login view again.
        returnTo(main, setting);
        assertEquals(20, shadowOf(setting).getResultCode());
        assertFalse(prefs.getBoolean("login_flag"));
        assertEquals(-1, GlobalStatus.mUserinfo.getUid());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mMineLogin).getVisibility());
    }

    @Test
    public void profileNameSexAvatarAndAssistantQrAreSaved() {
        // Storage read permission is granted before the picture steps below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = launchMain(1004);
        main.findViewById(R.id.mHmMineLayout).performClick();
        main.findViewById(R.id.mMineUserName).performClick();
        ProfileActivity profile = next(main, ProfileActivity.class);
        profile.findViewById(R.id.mProfileNameLayout).performClick();
        ChangeNameActivity name = next(profile, ChangeNameActivity.class);
        ((EditText) name.findViewById(R.id.mChangeNameInput)).setText("助教小王");
        name.findViewById(R.id.mChangeNameSave).performClick();
        returnTo(profile, name);
        profile.findViewById(R.id.mProfileSexLayout).performClick();
        // Choosing the female option in the sex popup is saved as sex 2.
        popup(R.id.mProfileSexFemaleLayout).performClick();
        profile.findViewById(R.id.mProfileIconLayout).performClick();
        // The avatar and the QR picture each upload one file, and the first is stored as
        // uploads/1-usericon.png.
        pickAndClip(profile, "cover1.png");
        profile.findViewById(R.id.mProfileQrLayout).performClick();
        pickAndClip(profile, "cover2.png");

        profile.findViewById(R.id.mHeaderRight).performClick();
        returnTo(main, profile);
        // The header's right button finishes the profile with result code 14. The main screen
        // shows the new name once it has refreshed.
        assertEquals(14, shadowOf(profile).getResultCode());
        List<JsonObject> uploads = server.store.table("uploads");
        assertEquals(2, uploads.size());
        assertNotNull(server.store.file("uploads/1-usericon.png"));
        JsonObject user = server.store.user(1004);
        assertEquals("助教小王", user.get("name").getAsString());
        assertEquals(2, user.get("sex").getAsInt());
        // Uploads follow the pick order: the first URL becomes headimgurl and the second becomes
        // qrUrl.
        assertEquals(uploads.get(0).get("fileurl"), user.get("headimgurl"));
        assertEquals(uploads.get(1).get("fileurl"), user.get("qrUrl"));
        waitFor(() -> text(main, R.id.mMineUserName).equals("助教小王"));
    }

    @Test
    public void rulesPagesFromThePrivacyOverlay() {
        // Both flags are stored before MainActivity starts, so the screen is created with them
        // already set.
        SharedPreferenceController.getInstance().storeBoolean("not_first_install", true);
        SharedPreferenceController.getInstance().storeBoolean("user_private_agreement", true);
        MainActivity main = start(MainActivity.class, null);
        Spanned content = (Spanned) ((android.widget.TextView) main.findViewById(R.id.mMainPrivateContent)).getText();
        // The text's first two clickable spans open the rule page with pagetype 0 and then 1.
        ClickableSpan[] links = content.getSpans(0, content.length(), ClickableSpan.class);
        for (int type = 0; type <= 1; type++) {
            links[type].onClick(main.findViewById(R.id.mMainPrivateContent));
            RuleActivity rules;
            // The lock is held only while next() picks up the new page, and it is released before
            // the page's list is polled.
            synchronized (server.store) { // the answer comes once the page is up, as over a real network
                rules = next(main, RuleActivity.class);
            }
            assertEquals(type, rules.getIntent().getIntExtra("pagetype", -1));
            RecyclerView list = rules.findViewById(R.id.mRuleListView);
            waitFor(() -> list.findViewById(R.id.mRuleTitle) != null);
            // pagetype 0 shows the user agreement title and 1 the privacy policy title, both in
            // the list and in the header.
            assertEquals(type == 0 ? "用户协议" : "隐私政策", text(list, R.id.mRuleTitle));
            assertEquals(type == 0 ? "用户协议" : "隐私政策", text(rules, R.id.mSettingTitle));
        }
    }

    @Test
    public void helpTopicOpensItsLandingPage() {
        MainActivity main = launchMain(1003);
        SettingActivity setting = openSettings(main);
        setting.findViewById(R.id.mSettingHelpLayout).performClick();
        HelpActivity help = next(setting, HelpActivity.class);
        ListView topics = help.findViewById(R.id.mHelpContentList);
        // Three topics come from the server. Row 1's view is built from the adapter and tapped.
        waitFor(() -> topics.getAdapter().getCount() == 3);
        topics.getAdapter().getView(1, null, topics).findViewById(R.id.mHelpContentItemLayout).performClick();
        LandPageActivity land = next(help, LandPageActivity.class);
        assertEquals("如何参加活动和打卡？", text(land, R.id.mHeaderMid));
        String url = shadowOf((WebView) land.findViewById(R.id.mLandContent)).getLastLoadedUrl();
        // The landing page loads a URL ending with the topic's id and action=help.
        assertTrue(url, url.endsWith("?id=10&action=help"));
    }

    @Test
    public void feedbackWithAPictureAndARoomReportAreKept() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = launchMain(1003);
        SettingActivity setting = openSettings(main);
        setting.findViewById(R.id.mSettingAdviseLayout).performClick();
        AdviseActivity advise = next(setting, AdviseActivity.class);
        EditText content = advise.findViewById(R.id.mAdviseContent);
        content.setText("太慢了");
        advise.findViewById(R.id.mAdviseSubmit).performClick();
        // The first submit, with brief text and no picture, is refused with the check note.
        assertEquals(advise.getString(R.string.setting_advise_check_note), ShadowToast.getTextOfLatestToast());
        AdapterView<?> grid = advise.findViewById(R.id.mAdvisePicGrid);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.mAdviseCreatePic).performClick();
        pickAndClip(advise, "cover3.png");
        // Before any picture is added, item 0 holds the add button. After one picture, the grid
        // counts 2.
        assertEquals(2, grid.getAdapter().getCount());
        content.setText("打卡页面的视频有时加载很慢");
        advise.findViewById(R.id.mAdviseSubmit).performClick();
        waitFor(advise::isFinishing);
        assertEquals(advise.getString(R.string.callback_submit_succ_note), ShadowToast.getTextOfLatestToast());
        // Feedback is stored in the rules table with type 2, and its content gets room and
        // report-type suffixes. Here they read roomid=0 and typeNum=0, since this path set
        // neither.
        JsonObject kept = server.store.where("rules", r -> r.get("type").getAsInt() == 2).get(0);
        assertEquals(1003, kept.get("uid").getAsLong());
        assertEquals("打卡页面的视频有时加载很慢_roomid=0_typeNum=0", kept.get("content").getAsString());
        assertEquals(server.store.table("uploads").get(0).get("fileurl"), kept.getAsJsonArray("imgs").get(0));

        // a report from learn room 11, as the room's menu opens it
        AdviseActivity report = start(AdviseActivity.class, AdviseActivity.skipAdviseActivity(main,
                new AdviseInputParam.Builder().setPage(AdviseInputParam.PAGE_REPORT).setRoomId(11).build()));
        report.findViewById(R.id.mReportTypeViolent).performClick();
        report.findViewById(R.id.mReportTypeGamble).performClick();
        ((EditText) report.findViewById(R.id.mAdviseContent)).setText("直播间里有人发赌博广告");
        report.findViewById(R.id.mAdviseSubmit).performClick();
        waitFor(report::isFinishing);
        List<JsonObject> reports = server.store.where("rules", r -> r.get("type").getAsInt() == 2);
        // The report is the second type-2 row. Room 11 and the two chosen types give the suffix
        // roomid=11_typeNum=10.
        assertEquals("直播间里有人发赌博广告_roomid=11_typeNum=10", reports.get(1).get("content").getAsString());
    }
}
