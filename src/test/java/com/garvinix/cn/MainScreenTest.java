/*
 * Robolectric tests that drive the main activity through its splash, bottom tabs, "+" button,
 * storage permission request, network error panel and update download. Each test starts the
 * activity with launchMain and acts on views found by id. It then polls with waitFor until the
 * asynchronous feed, server or download work shows on screen. The network test stops and replaces
 * the shared server, so its steps depend on the state of server left by the step before.
 */
package com.garvinix.cn;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.home.AppUpdateManager;
import com.garvinix.cn.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main screen (splash, tabs, "+" for a guest and for a user who refuses storage, network error and retry) and app update. */
public class MainScreenTest extends AppTest {

    @Test
    public void splashTabsAndPlusSendsGuestToLogin() {
        MainActivity main = launchMain(0);
        // The splash view is looked up once, so the polling lambda keeps checking that same view
        // until it is gone.
        View splash = main.findViewById(R.id.mMainStartAnim);
        waitFor(() -> splash.getVisibility() == View.GONE);

        main.findViewById(R.id.mHmLive).performClick();
        RecyclerView live = main.findViewById(R.id.mLiveListView);
        // Both the adapter and its item count are polled, because getAdapter returns null until
        // the tab has set one on the list.
        waitFor(() -> live.getAdapter() != null && live.getAdapter().getItemCount() > 3);
        main.findViewById(R.id.mHmAct).performClick();
        RecyclerView acts = main.findViewById(R.id.mActListView);
        waitFor(() -> acts.getAdapter() != null && acts.getAdapter().getItemCount() > 3);

        main.findViewById(R.id.mHmAddLayout).performClick();
        // With no user signed in, the tap is expected to start LoginActivity.
        next(main, LoginActivity.class);
    }

    @Test
    public void plusAsksForStorageOnceWhenTheUserRefuses() {
        MainActivity main = launchMain(1001);
        main.findViewById(R.id.mHmAddLayout).performClick();
        // The tap must have requested permissions; its request code is checked and its permission
        // names are reused for the refusal.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(85, asked.requestCode);
        // Every requested permission is answered as denied, through the activity's own callback,
        // in the way the system would call it.
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(85, asked.requestedPermissions, refused);
        // assertSame passes only if no newer request was made after the refusal, so the activity
        // must not ask a second time.
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void networkErrorPanelRetryLoadsTheFeed() throws Exception {
        // The server is stopped before launch, so the first feed request fails and the error panel
        // shows.
        server.stop();
        MainActivity main = launchMain(0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mMainNet).getVisibility());

        // A new server on the same port, with the seed folder and the stopped server's data
        // directory, so the retry reads the same data.
        server = new ApiServer(port(), new File("stubs/api-server/seed"), server.store.dataDir).start();
        main.findViewById(R.id.mMainNetRefresh).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.mMainNet).getVisibility());
        // The feed counts as reloaded once a list item shows the seeded title; the null check
        // covers the time before the first row exists.
        waitFor(() -> main.findViewById(R.id.aliyun_item_title) != null
                && text(main, R.id.aliyun_item_title).equals("晨读：春晓"));
    }

    @Test
    public void updatePanelDownloadsWithProgressAndReachesInstall() {
        MainActivity main = launchMain(0);
        waitFor(() -> main.findViewById(R.id.mMainUpdateLayout).getVisibility() == View.VISIBLE);
        assertEquals(2, ((ListView) main.findViewById(R.id.mMainUpdateContent)).getAdapter().getCount());

        main.findViewById(R.id.mMainUpdate).performClick();
        File apk = new File(AppUpdateManager.getInstance().getFileDownloadPath(main));
        ShadowActivity.IntentForResult[] settings = new ShadowActivity.IntentForResult[1];
        // The one-element array lets the lambda store the started request so it can be read after
        // waitFor returns; the download is expected to end by asking for the unknown-sources
        // setting.
        waitFor(() -> (settings[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings[0].intent.getAction());
        // At that point the whole file is on disk and the progress bar stands at its full value of
        // 100.
        assertEquals(40960, apk.length());
        assertEquals(100, ((android.widget.ProgressBar) main.findViewById(R.id.mMainDownloadBar)).getProgress());

        // the user allows installing from this app: the installer is asked to open the file
        shadowOf(main).receiveResult(settings[0].intent, Activity.RESULT_OK, null);
        // Answering the settings request with RESULT_OK is what makes the activity start the
        // install intent read here.
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the finished download no longer holds the back key
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
