package com.garvinix.cn.learnroom;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvinix.cn.AppTest;
import com.garvinix.cn.MainActivity;
import com.garvinix.cn.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** What the learn room tests share: entering a room from the live list, the room's texts, the server's reports. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class RoomTestBase extends AppTest {

    /**
     * The room's timer posts to the main thread every second, so a test can end with such a post
     * dropped from the looper, which leaves the process-wide EventBus waiting for it: a fresh one.
     */
    @Before
    public void freshEventBus() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** uid opens the room of the live list row titled title, past the camera / mic permission. */
    LearnRoomActivity enter(long uid, String title) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        MainActivity main = launchMain(uid);
        main.findViewById(R.id.mHmLive).performClick();
        RecyclerView list = main.findViewById(R.id.mLiveListView);
        View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.mActItemTitle);
                if (t != null && title.contentEquals(t.getText())) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        row[0].findViewById(R.id.mActItemLayout).performClick();
        LearnRoomActivity room = next(main, LearnRoomActivity.class);
        waitFor(() -> server.store.find("relay_members", "user", uid) != null);
        return room;
    }

    boolean reported(String type, String roomId) {
        return !server.store.where("events", e -> e.get("type").getAsString().equals(type)
                && e.get("roomid").getAsString().equals(roomId)).isEmpty();
    }

    static String status(LearnRoomActivity room) {
        return text(room, R.id.learnStatusNoteView);
    }

    /** The row of the list listId whose view textId shows text (or starts with it), or null. */
    static View row(LearnRoomActivity room, int listId, int textId, String text) {
        RecyclerView list = room.findViewById(listId);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null && t.getText().toString().startsWith(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Clicks the choose button of name's row in the open user chooser. */
    static void choose(LearnRoomActivity room, String name) {
        choose(room, R.id.learnRoomUserSelectListView, name);
    }

    /** Clicks the choose button of name's row in the list listId. */
    static void choose(LearnRoomActivity room, int listId, String name) {
        RecyclerView list = room.findViewById(listId);
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                View button = row.findViewById(R.id.mLearnRoomChoose);
                if (name.equals(text(row, R.id.mLearnRoomChooseUserName)) && button.getVisibility() == View.VISIBLE) {
                    button.performClick();
                    return true;
                }
            }
            return false;
        });
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
