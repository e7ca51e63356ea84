package com.garvinix.cn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.util.SharedPreferenceController;
import com.garvinix.cn.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh stand-in API server (seeded) for each test on the app's configured
 * port, and the app started the way Android starts it, past the first-launch guide and consent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // A main-thread delivery that was still queued when the last test's looper was reset is gone:
        // EventBus must not go on waiting for it (it would never deliver on the main thread again).
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        Object mainThreadPoster = poster.get(EventBus.getDefault());
        Field active = mainThreadPoster.getClass().getDeclaredField("handlerActive");
        active.setAccessible(true);
        active.setBoolean(mainThreadPoster, false);
        File data = Files.createTempDirectory("api-server").toFile();
        server = new ApiServer(port(), new File("stubs/api-server/seed"), data).start();
    }

    /** The port of the app's api_base_url setting. */
    protected static int port() {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort();
    }

    @After
    public void stopAll() {
        // deliver what is still queued (a dropped EventBus main-thread delivery stops later ones)
        settle(300);
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        server.stop();
    }

    /** MainActivity after the guide and the consent of an earlier launch; uid > 0 is logged in. */
    protected MainActivity launchMain(long uid) {
        SharedPreferenceController prefs = SharedPreferenceController.getInstance();
        prefs.storeBoolean("not_first_install", true);
        prefs.storeBoolean("user_private_agreement", false);
        if (uid > 0) {
            new Gson().fromJson(server.store.userInfo(uid), Userinfo.class).store();
        }
        MainActivity main = start(MainActivity.class, null);
        waitFor(() -> main.findViewById(R.id.aliyun_item_title) != null
                || main.findViewById(R.id.mMainNet).getVisibility() == View.VISIBLE);
        return main;
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        started.add(controller);
        return controller.setup().get();
    }

    /** Starts the activity that from asked for last, which must be of class cls. */
    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("no activity started", next);
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        return start(cls, next.intent);
    }

    /** Runs the main looper (its clock moving on) until the condition holds; background calls answer meanwhile. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending calls answer for a while (for checks that something does not happen). */
    protected static void settle(int millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            waitFor(() -> true);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The pull-down gesture on a refresh layout: the spinner shows and its listener is told. */
    protected static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        layout.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** What the WeChat app hands to the app's entry activity (WXEntryActivity, WXPayEntryActivity) with its answer. */
    protected <T extends Activity> T weChatAnswers(Activity from, BaseResp resp, Class<T> entry) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        return next(from, entry);
    }

    /** WeChat's answer after a payment (errCode 0: paid). */
    protected void weChatPayAnswers(Activity payer, int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        assertNotNull(weChatAnswers(payer, resp, WXPayEntryActivity.class));
    }
}
