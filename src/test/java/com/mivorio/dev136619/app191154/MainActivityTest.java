/*
 * Tests the launcher list. launch() builds MainActivity from the package's own launch intent, the
 * way a device launcher starts it, and AppStart and MivorioActivityTest reuse it. The test expects
 * ten titles with fixed first and last entries, and expects a row click to start the matching
 * screen.
 */
package com.mivorio.dev136619.app191154;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @Test
    public void listsTheTenScreensByTitleAndOpensTheChosenOne() {
        MainActivity launcher = launch();
        ListView list = launcher.getListView();
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("About Mivorio", list.getAdapter().getItem(0));
        assertEquals("Community Channel", list.getAdapter().getItem(9));

        // Row 5 is expected to open Youtube20698.
        shadowOf(list).performItemClick(5);
        assertEquals(Youtube20698.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
