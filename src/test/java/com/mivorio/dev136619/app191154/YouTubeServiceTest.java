/*
 * Tests YouTubeService by calling onHandleIntent directly with hand-built intents. It reads the
 * results from the FeedItems table through the content resolver, from recorded broadcasts and from
 * toasts. The URLs name the public API base. The 404 case, which points youtube.api.url elsewhere,
 * shows that the service sends requests to the base in that property. Each test stores under its
 * own local channel id, so rows left by one test do not affect another.
 */
package com.mivorio.dev136619.app191154;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.mivorio.dev136619.app191154.YouTubeContract.FeedItems;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YouTubeServiceTest {

    private static final String API = "https://www.googleapis.com/youtube/v3/";
    /**
     * Three results per page from fixture channel 1, whose videos are those with i % 3 == 0: v3,
     * v6 … v24. Newest first, that is v24, v21, v18.
     */
    private static final String SEARCH = API + "search?part=snippet&channelId=" + FeedFixture.CHANNEL + "&maxResults=3";
    private Application app;
    private YouTubeService service;

    @Before
    public void startService() throws Exception {
        FeedFixture.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // The flag is static and so outlives a test. Clearing it makes each test start from the
        // same state.
        NetworkUtils.permissionChecked = false;
        service = Robolectric.buildService(YouTubeService.class).create().get();
    }

    /**
     * channelId is the local value stored in the channel_id column, not the API channel id. The
     * looper is idled so posted toasts and broadcasts are recorded before checks.
     */
    private void run(String url, long channelId, boolean nextPage, boolean removeItemsNotInFeed) {
        service.onHandleIntent(new Intent().putExtra("URL", url).putExtra("CHANNEL_ID", channelId)
                .putExtra("NEXT_PAGE", nextPage).putExtra("REMOVE_ITEMS_NOT_IN_FEED", removeItemsNotInFeed));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lists the stored video ids of one channel, newest first by publish time.
     */
    private List<String> videos(long channelId) {
        List<String> ids = new ArrayList<String>();
        try (Cursor cursor = app.getContentResolver().query(FeedItems.CONTENT_URI, null, "channel_id = ?",
                new String[] {String.valueOf(channelId)}, FeedItems.PUBLISHED + " DESC")) {
            while (cursor.moveToNext())
                ids.add(cursor.getString(cursor.getColumnIndexOrThrow(FeedItems.VIDEO_ID)));
        }
        return ids;
    }

    @Test
    public void searchPlaylistAndChannelFeedsStoreTheirVideosBetweenTheTwoBroadcasts() {
        run(SEARCH, 1, false, true);
        assertEquals("[v24, v21, v18]", videos(1).toString());
        // All 24 videos are in the featured playlist, so two results give v24 and v23.
        run(API + "playlistItems?part=snippet&playlistId=PLmivorioFeatured0000001&maxResults=2", 2, false, true);
        assertEquals("[v24, v23]", videos(2).toString());
        // Channel 2 holds the videos with i % 3 == 1, so four results give v22, v19, v16, v13.
        run(API + "channels?part=contentDetails&id=UCmivorioChannel00000002&maxResults=4", 3, false, true);
        assertEquals("[v22, v19, v16, v13]", videos(3).toString());

        // Three runs each send FEED_STARTING and then FEED_PROCESSED, which makes six. The first
        // run's second broadcast carries its URL.
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(6, broadcasts.size());
        assertEquals(YouTubeActivityBase.FEED_STARTING, broadcasts.get(0).getAction());
        assertEquals(YouTubeActivityBase.FEED_PROCESSED, broadcasts.get(5).getAction());
        assertEquals(SEARCH, broadcasts.get(1).getStringExtra("URL"));
    }

    @Test
    public void nextPagesAddToPageOneUntilNoneIsLeftAndARefreshPrunesRowsNotInTheFeed() throws InterruptedException {
        // Page two adds v15, v12 and v9 after page one's three. A third page adds only v6 and v3,
        // and a fourth finds none left, still without any toast.
        run(SEARCH, 4, false, true);
        run(SEARCH, 4, true, true);
        assertEquals("[v24, v21, v18, v15, v12, v9]", videos(4).toString());
        run(SEARCH, 4, true, true);
        run(SEARCH, 4, true, true);
        assertEquals(8, videos(4).size());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        Thread.sleep(2); // the stored rows' last_update is then before the refresh's start
        // A page-one refresh that prunes rows keeps only the three videos it returned.
        run(SEARCH, 4, false, true);
        assertEquals("[v24, v21, v18]", videos(4).toString());
    }

    @Test
    public void failuresToastTheirMessagesAndKeepTheStoredVideos() throws InterruptedException {
        run(SEARCH, 5, false, true);
        Thread.sleep(2); // the stored rows' last_update is then before each failed refresh's start
        // A null URL gives error 50, and an endpoint the service does not handle gives 51.
        run(null, 5, false, true);
        assertEquals("Could not load the feed (error 50)", ShadowToast.getTextOfLatestToast());

        run(API + "videos?part=snippet", 5, false, true);
        assertEquals("Could not load the feed (error 51)", ShadowToast.getTextOfLatestToast());

        String server = System.getProperty("youtube.api.url");
        // The server answers this path with 404. The finally block restores the base even if the
        // run throws, so later tests reach the real paths.
        System.setProperty("youtube.api.url", server.replace("/youtube/v3/", "/files/missing/"));
        try {
            run(SEARCH, 5, false, true);
        } finally {
            System.setProperty("youtube.api.url", server);
        }
        assertEquals("Could not load the feed (error 404)", ShadowToast.getTextOfLatestToast());

        // With no active network, the service toasts before making any request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        run(SEARCH, 5, false, true);
        assertEquals("No data connection", ShadowToast.getTextOfLatestToast());
        // After five failed refreshes, the first run's three rows are still stored.
        assertEquals("[v24, v21, v18]", videos(5).toString());
    }
}
