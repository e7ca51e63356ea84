/*
 * Checks the follow page's fan tab for user 1001 against the server store: it seeds ten extra
 * fans, opens the page from the mine tab, pages through the fans, follows one back and unfollows
 * another. The assertions read both the visible rows and the store, so the screen and the stored
 * follow records must agree.
 */
package com.garvinix.cn.follow;

import android.view.View;

import com.garvinix.cn.AppTest;
import com.garvinix.cn.MainActivity;
import com.garvinix.cn.R;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The follow and fan lists: paging, follow back, unfollow. */
public class FollowTest extends AppTest {

    @Test
    public void fansPageOnFollowBackAndUnfollowKeepsTheFan() {
        // Ten fans with uids 2001 to 2010, named 学员0 to 学员9, each a deep copy of user 1003's
        // record so that stored user is not changed; with the two fans already stored, 1001 ends
        // up with 12.
        for (int i = 0; i < 10; i++) {
            JsonObject user = server.store.userInfo(1003).deepCopy();
            user.addProperty("uid", 2001 + i);
            user.addProperty("name", "学员" + i);
            server.store.table("users").add(user);
            JsonObject follow = new JsonObject();
            follow.addProperty("from", 2001 + i);
            follow.addProperty("to", 1001);
            server.store.table("follows").add(follow);
        }
        MainActivity main = launchMain(1001);
        main.findViewById(R.id.mHmMineLayout).performClick();
        waitFor(() -> main.findViewById(R.id.mMineFanNum) != null && text(main, R.id.mMineFanNum).equals("12"));
        main.findViewById(R.id.mMineFollowNum).performClick();
        FollowActivity page = next(main, FollowActivity.class);
        XRecyclerView list = page.findViewById(R.id.mFollowUserView);
        // The follow tab lists only the one followed user, and the adapter count has one extra row
        // before and one after the users, hence 1 + 1 + 1.
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 1 + 1);

        // the fan tab after the short follow tab still pages on: 10 newest fans, then the 2 older ones
        page.findViewById(R.id.mFanNumLayout).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 10 + 1);
        assertEquals("学员9", text(list.getLayoutManager().findViewByPosition(1), R.id.mSearchUserName));
        // Reaching position 10, near the end of the first page of ten, loads the two older fans,
        // making 1 + 12 + 1 rows.
        list.scrollToPosition(10);
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 12 + 1);
        list.scrollToPosition(13);
        waitFor(() -> list.getLayoutManager().findViewByPosition(12) != null);
        View amei = list.getLayoutManager().findViewByPosition(11), xiaozhou = list.getLayoutManager().findViewByPosition(12);
        assertEquals("阿美", text(amei, R.id.mSearchUserName));
        assertEquals("互相关注", text(amei, R.id.mFollowUserState));
        assertEquals("回关", text(xiaozhou, R.id.mFollowUserState));

        xiaozhou.findViewById(R.id.mFollowUserState).performClick();
        // The row at position 12 is looked up again after the click rather than reused, and the
        // follow count then goes from 1 to 2.
        waitFor(() -> text(list.getLayoutManager().findViewByPosition(12), R.id.mFollowUserState).equals("互相关注"));
        assertTrue(server.store.follows(1001, 1002));
        assertEquals("2", text(page, R.id.mFollowNum));

        // unfollowing a fan keeps the fan listed, to be followed back again
        list.getLayoutManager().findViewByPosition(11).findViewById(R.id.mFollowUserState).performClick();
        waitFor(() -> text(page, R.id.mFollowNum).equals("1"));
        assertFalse(server.store.follows(1001, 1003));
        assertEquals(1 + 12 + 1, list.getAdapter().getItemCount());
        assertEquals("回关", text(list.getLayoutManager().findViewByPosition(11), R.id.mFollowUserState));
    }
}
