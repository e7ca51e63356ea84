/*
 * Drives the app's start flow end to end under Robolectric. The first MainActivity starts the
 * guide for a result, and the test hands the guide's result back by hand. The privacy overlay then
 * needs its checkbox ticked before agreeing closes it. A second MainActivity, built after the
 * first is destroyed, must start no guide and show no overlay, which holds only if the agreement
 * outlives the first activity.
 */
package com.garvinix.cn;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First launch runs the guide, then the privacy overlay, then the main screen; later launches skip the guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchGuidePrivacyThenMainScreenAndLaterLaunchSkipsGuide() {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // anything onCreate starts is already recorded on its shadow.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = first.get();
        // Taking the guide intent off the shadow's queue means the later null check sees only
        // starts made after this point.
        ShadowActivity.IntentForResult guideIntent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GuideActivity.class.getName(), guideIntent.intent.getComponent().getClassName());

        // The guide is built from the very intent the main screen sent, so it gets the same extras
        // and request data.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent.intent).setup().get();
        ((ViewPager) guide.findViewById(R.id.mViewPager)).setCurrentItem(2);
        // The go button is pressed only after the pager has been moved to index 2.
        guide.findViewById(R.id.mViewPagerGo).performClick();
        assertTrue(guide.isFinishing());
        // Robolectric does not deliver activity results itself, so the guide's result code is
        // passed to the main activity by hand, with no data intent.
        shadowOf(main).receiveResult(guideIntent.intent, shadowOf(guide).getResultCode(), null);

        View privacy = main.findViewById(R.id.mMainPrivateLayout);
        assertEquals(View.VISIBLE, privacy.getVisibility());
        // With the box unchecked, agreeing only shows the note toast; the overlay stays and
        // nothing new is started.
        main.findViewById(R.id.mMainPrivateAgree).performClick();
        assertEquals(main.getString(R.string.home_private_agree_note), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, privacy.getVisibility());
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        ((CheckBox) main.findViewById(R.id.mMainPrivateCheck)).setChecked(true);
        // The same click with the box checked hides the overlay, and the four bottom tabs then
        // show their labels.
        main.findViewById(R.id.mMainPrivateAgree).performClick();
        assertEquals(View.GONE, privacy.getVisibility());
        assertEquals("首页", ((TextView) main.findViewById(R.id.mHmHome)).getText().toString());
        assertEquals("直播", ((TextView) main.findViewById(R.id.mHmLive)).getText().toString());
        assertEquals("活动", ((TextView) main.findViewById(R.id.mHmAct)).getText().toString());
        assertEquals("我的", ((TextView) main.findViewById(R.id.mHmMine)).getText().toString());
        // The first activity is destroyed before the second is built, so the second run is a later
        // launch of the same app state.
        first.pause().stop().destroy();

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains every intent the second launch started; intents without a component are allowed,
        // and only the guide is not.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(again).getNextStartedActivityForResult()) != null; ) {
            assertTrue(next.intent.getComponent() == null || !next.intent.getComponent().getClassName().equals(GuideActivity.class.getName()));
        }
        assertEquals(View.GONE, again.findViewById(R.id.mMainPrivateLayout).getVisibility());
    }
}
