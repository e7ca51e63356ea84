package com.garvinix.cn.util.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garvinix.cn.AppTest;
import com.garvinix.cn.MainActivity;
import com.garvinix.cn.R;
import com.garvinix.cn.act.detail.ActDetail;
import com.garvinix.cn.learnroom.LearnRoomActivity;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.util.SharedPreferenceController;
import com.garvinix.cn.util.helper.mfr.MfrMessageActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Push: the device token reaches the server; notification clicks open a room or an activity. */
public class PushTest extends AppTest {

    @Test
    public void tokenReachesServerAndClicksOpenRoomOrActivity() throws Exception {
        SharedPreferenceController prefs = SharedPreferenceController.getInstance();
        prefs.storeBoolean("not_first_install", true);
        prefs.storeBoolean("user_private_agreement", false);
        new Gson().fromJson(server.store.userInfo(1001), Userinfo.class).store();
        Context app = RuntimeEnvironment.getApplication();

        // a vendor channel's click with the app not running: MfrMessageActivity starts it with the body
        String room = "{\"display_type\":\"notification\",\"body\":{\"title\":\"直播开始\",\"text\":\"晨读\"},"
                + "\"extra\":{\"type\":\"2\",\"roomid\":\"11\",\"actid\":\"1\"}}";
        MfrMessageActivity mfr = start(MfrMessageActivity.class, new Intent(app, MfrMessageActivity.class).putExtra("body", room));
        MainActivity main = next(mfr, MainActivity.class);
        Intent learn = started(main, LearnRoomActivity.class);
        assertEquals(11, learn.getLongExtra("room_id", 0));
        assertEquals(1, learn.getLongExtra("act_id", 0));
        // the same click while the app runs: the running MainActivity (singleTask) gets it as a new intent
        MfrMessageActivity again = start(MfrMessageActivity.class, new Intent(app, MfrMessageActivity.class).putExtra("body", room));
        java.lang.reflect.Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(main, shadowOf(again).getNextStartedActivity());
        assertEquals(11, started(main, LearnRoomActivity.class).getLongExtra("room_id", 0));

        // the consented app registers for push: the device token reaches the server
        String token = app.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).getString("device_token", null);
        assertNotNull(token);
        waitFor(() -> !pushIds().isEmpty());
        assertEquals(1001, pushIds().get(0).get("uid").getAsLong());
        assertEquals(token, new JSONObject(pushIds().get(0).get("extra").getAsString()).getString("value"));

        // a click on a Umeng notification while the app runs: the click handler launches the app
        String activity = "{\"display_type\":\"notification\",\"body\":{\"title\":\"新活动\",\"text\":\"快来报名\"},"
                + "\"extra\":{\"type\":\"3\",\"actid\":\"2\"}}";
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, new UMessage(new JSONObject(activity)));
        ActDetail detail = start(ActDetail.class, started(main, ActDetail.class));
        waitFor(() -> text(detail, R.id.mActDetailTitle).equals("英语口语营"));
    }

    private List<JsonObject> pushIds() {
        synchronized (server.store) {
            return server.store.where("events", e -> e.get("type").getAsString().equals("upload_push_id"));
        }
    }

    /** The first activity of class cls that from started. */
    private static Intent started(Activity from, Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }
}
