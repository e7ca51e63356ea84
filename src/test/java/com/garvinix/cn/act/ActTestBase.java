package com.garvinix.cn.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.AppTest;
import com.garvinix.cn.R;
import com.garvinix.cn.act.detail.ActDetail;
import com.garvinix.cn.act.detail.ActDetailInputParam;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.util.GlobalStatus;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import apiserver.Store;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the activity tests: logging in, the detail page, lists, the server's store. */
public abstract class ActTestBase extends AppTest {
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** Also keeps the controller, so that a finished activity can be destroyed as Android does. */
    @Override
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        controllers.add(controller);
        return controller.setup().get();
    }

    /** The first row of the list (scrolled to) whose view textId shows text. */
    protected static View row(View parent, int listId, int textId, String text) {
        RecyclerView list = parent.findViewById(listId);
        View[] found = new View[1];
        list.scrollToPosition(0);
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView v = list.getChildAt(i).findViewById(textId);
                if (v != null && v.isShown() && text.contentEquals(v.getText())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            list.scrollBy(0, 300);
            return false;
        });
        return found[0];
    }

    protected static View row(Activity activity, int listId, int textId, String text) {
        return row(activity.getWindow().getDecorView(), listId, textId, text);
    }

    protected static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Logs in as uid, as a stored login does at the app's start. */
    protected void login(long uid) {
        new Gson().fromJson(server.store.userInfo(uid), Userinfo.class).store();
        GlobalStatus.getInstance().init();
    }

    /** Logged in as uid, the detail opened as the activity list opens it, loaded. */
    protected ActDetail open(long uid, long actId) {
        login(uid);
        ActDetail detail = start(ActDetail.class, ActDetail.skipActDetailIntent(RuntimeEnvironment.getApplication(),
                new ActDetailInputParam.Builder().setActId(actId).build()));
        loaded(detail);
        return detail;
    }

    protected static void loaded(ActDetail detail) {
        waitFor(() -> text(detail, R.id.mActDetailTitle).length() > 0);
        settle(300);
    }

    /** The activity from asked for last, its intent passed through a Parcel as Android passes it. */
    protected <T extends Activity> T nextParceled(Activity from, Class<T> cls) {
        Parcel parcel = Parcel.obtain();
        shadowOf(from).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return start(cls, Intent.CREATOR.createFromParcel(parcel));
    }

    /** As Android does after a finish: the result goes to the activity that asked for it, the finished one is destroyed. */
    protected void returnResult(Activity finished, Activity to) {
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == finished) {
                controllers.remove(controller);
                controller.pause().stop().destroy();
                return;
            }
        }
    }

    /** f applied to the server's store, which the server changes meanwhile on its own threads. */
    protected <T> T store(Function<Store, T> f) {
        synchronized (server.store) {
            return f.apply(server.store);
        }
    }

    protected JsonObject find(String table, String key, long id) {
        return store(s -> s.find(table, key, id));
    }

    protected JsonObject waitForRow(String table, String key, long id) {
        waitFor(() -> find(table, key, id) != null);
        return find(table, key, id);
    }

    protected int role(long actId, long uid) {
        return store(s -> {
            JsonObject member = Store.member(s.find("activities", "activity_id", actId), uid);
            return member == null ? 0 : member.get("role").getAsInt();
        });
    }

    /** Lets the last events reach the main looper (none is left queued for the next test), then ends the activities. */
    @After
    public void drain() {
        settle(200);
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }
}
