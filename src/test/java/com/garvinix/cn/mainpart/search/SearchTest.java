/*
 * Checks search from the home page. Typing a name fills the results from the test server, and the
 * follow button there updates the store. Tapping the user's icon starts that user's page, and Back
 * closes the search layer instead of leaving the main screen.
 */
package com.garvinix.cn.mainpart.search;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garvinix.cn.AppTest;
import com.garvinix.cn.MainActivity;
import com.garvinix.cn.R;
import com.garvinix.cn.homepage.HomePageActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search users from the home page, follow one from the results, open its page. */
public class SearchTest extends AppTest {

    @Test
    public void searchFollowsAndOpensTheUser() {
        MainActivity main = launchMain(1004);
        main.findViewById(R.id.homeSearchIcon).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.homeSearchLayout).getVisibility());
        ((EditText) main.findViewById(R.id.homeSearchInput)).setText("林");
        XRecyclerView results = main.findViewById(R.id.homeSearchContent);
        // One user matches the typed character, and the count adds one item before that row and
        // one after it.
        waitFor(() -> results.getAdapter().getItemCount() == 1 + 1 + 1);
        assertEquals("林老师", text(main, R.id.mSearchUserName));
        assertEquals("2", text(main, R.id.mSearchFollowNum));
        assertEquals("关注", text(main, R.id.mSearchUserState));

        main.findViewById(R.id.mSearchUserState).performClick();
        waitFor(() -> text(main, R.id.mSearchUserState).equals("已关注"));
        // This is the same store check as the feed's follow button: user 1004 now follows 1001.
        assertTrue(server.store.follows(1004, 1001));

        main.findViewById(R.id.mSearchUserItemIconLayout).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), page.getComponent().getClassName());
        // The user's page receives the tapped result's uid as a long extra.
        assertEquals(1001, page.getLongExtra("uid", 0));

        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.homeSearchLayout).getVisibility());
    }
}
