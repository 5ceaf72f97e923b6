/*
 * Opens every screen the launcher lists, through the intent each row click starts, and checks its
 * action bar and its Up navigation. A second test checks which style names
 * ParentReachabilityChecker accepts for a themed screen.
 */
package com.mivorio.dev136619.app191154;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MivorioActivityTest {

    @Test
    public void eachScreenFromTheLauncherShowsItsTitleAndUpWhichReturnsToTheLauncher() throws Exception {
        MainActivity launcher = MainActivityTest.launch();
        ListView list = launcher.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shadowOf(list).performItemClick(i);
            Intent intent = shadowOf(launcher).getNextStartedActivity();
            // The class comes from the intent's component, and asSubclass fails at once if that
            // class is not an Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            ActionBar actionBar = activity.getActionBar();
            assertEquals(list.getAdapter().getItem(i), actionBar.getTitle().toString());
            assertTrue(actionBar.isShowing());
            // The screen's class name is the failure message, so a failing row can be identified
            // inside the loop.
            assertTrue(screen.getName(), (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

            // Up must be handled. It starts the launcher with CLEAR_TOP, so the existing launcher
            // is reused rather than stacked, and it finishes this screen.
            assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
            Intent up = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
            assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void parentIsUnreachableForAStyleNameTheAppThemeDoesNotBear() {
        Activity activity = Robolectric.buildActivity(Youtube20694.class).setup().get();
        MivorioActivity.ParentReachabilityChecker checker = new MivorioActivity.ParentReachabilityChecker();
        // The app theme bears "material" but not "holo", so only the first counts as reachable.
        assertTrue(checker.isReachable(activity, "material"));
        assertFalse(checker.isReachable(activity, "holo"));
    }
}
