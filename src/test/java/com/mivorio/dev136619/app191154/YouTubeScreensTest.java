/*
 * Runs the feed path of a YouTube screen end to end. The screen starts a service intent, the test
 * runs YouTubeService on it synchronously against FeedFixture's server, and then it checks the
 * list. After that it pulls from the top, pages from the bottom and uses the refresh menu. Each
 * started service intent is consumed in order, so every request the screen makes must be taken off
 * the queue before the next runService call.
 */
package com.mivorio.dev136619.app191154;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.BottomSwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port")
public class YouTubeScreensTest {

    @Before
    public void startServer() throws Exception {
        // FeedFixture.start returns early once its server runs, so every test shares one server.
        FeedFixture.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** Runs the service on the intent that the screen started, as the device would. */
    private static Intent runService(YouTubeActivityBase screen) {
        // Takes the oldest queued service intent. Intents that are left queued shift which request
        // a later call runs.
        Intent intent = shadowOf(screen).getNextStartedService();
        Robolectric.buildService(YouTubeService.class, intent).create().get().onHandleIntent(intent);
        // Advancing the main looper a second lets the work posted from the service run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return intent;
    }

    /**
     * Sends a touch down, ten evenly spaced moves and an up 200 ms later, all at x = 100. For 100
     * to 600 the moves land at 150, 200, … 600.
     */
    private static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int step = 1; step <= 10; step++)
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * step / 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private void showsPullsAndPagesItsFeed(Class<? extends YouTubeActivityBase> screenClass, String firstTitle) throws Exception {
        YouTubeActivityBase screen = Robolectric.buildActivity(screenClass).setup().get();
        SwipeRefreshLayout top = (SwipeRefreshLayout) screen.findViewById(R.id.swipe_container);
        BottomSwipeRefreshLayout bottom = (BottomSwipeRefreshLayout) screen.findViewById(R.id.bottom_swipe_container);
        RecyclerView list = screen.recyclerView;

        // The first load asks for page one and prunes stored rows missing from the feed. It shows
        // 10 items.
        Intent first = runService(screen);
        assertEquals(screen.getFeedUrl(), first.getStringExtra("URL"));
        assertFalse(first.getBooleanExtra("NEXT_PAGE", true));
        assertTrue(first.getBooleanExtra("REMOVE_ITEMS_NOT_IN_FEED", false));
        assertFalse(top.isRefreshing());
        assertEquals(10, list.getAdapter().getItemCount());
        // Two whole cells of 180 dp in a row of a 360 dp wide phone.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup().getSpanSize(0));
        // The newest video, v24, comes first.
        assertEquals(firstTitle, ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        list.getChildAt(0).performClick();
        // A cell click opens the watch page of its video, and all of the fixture's ids start with
        // "v".
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().startsWith("https://www.youtube.com/watch?v=v"));

        // A 500-pixel drag down from the top starts the top refresh.
        drag(top, 100, 600);
        assertTrue(top.isRefreshing());
        // The platform tells the listener once the indicator's animation has been drawn; no frame
        // is drawn here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is a private field, so reading it ties this line to that field's name in
        // SwipeRefreshLayout.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(top)).onRefresh();
        // This page-one request is only taken off the queue and never run, so the next runService
        // call gets the bottom request.
        assertFalse(shadowOf(screen).getNextStartedService().getBooleanExtra("NEXT_PAGE", true));

        // After scrolling to the last item and laying out, the list can scroll no further down.
        // The bottom layout starts a drag only in that state.
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        // An upward drag of 500 pixels passes the bottom layout's threshold of 64 dp.
        drag(bottom, 600, 100);
        assertTrue(bottom.refreshing);
        Intent next = runService(screen);
        assertTrue(next.getBooleanExtra("NEXT_PAGE", false));
        // Page one's 10 items plus 10 more from the next page give 20.
        assertEquals(20, list.getAdapter().getItemCount());
        assertFalse(bottom.refreshing);
        assertFalse(top.isRefreshing());

        // The refresh menu item starts another page-one request.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        assertFalse(shadowOf(screen).getNextStartedService().getBooleanExtra("NEXT_PAGE", true));
    }

    @Test
    public void aScreenOfEachWordingShowsPullsAndPagesItsFeed() throws Exception {
        // Screens of both wordings show the same newest video first.
        showsPullsAndPagesItsFeed(Youtube20695.class, "Video 24 tutorial");
        showsPullsAndPagesItsFeed(Youtube20698.class, "Video 24 tutorial");
    }
}
