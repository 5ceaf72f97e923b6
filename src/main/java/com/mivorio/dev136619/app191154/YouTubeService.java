/*
 * Runs one feed download per incoming intent on the IntentService worker thread, reading the
 * channel id, feed URL and paging flag from the intent extras. It broadcasts FEED_STARTING,
 * records the request time for a full refresh, and checks connectivity. It then picks a
 * YouTubeFeedFetcher method from the last path segment of the URL and passes it the content
 * resolver. Failures appear as toasts posted to the main thread through a Handler created in
 * onCreate. Afterwards it may delete stale feed items for the channel, and once the static pending
 * counter reads zero it broadcasts FEED_PROCESSED.
 */
package com.mivorio.dev136619.app191154;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

public class YouTubeService extends IntentService {
    /**
     * Set from each intent's CHANNEL_ID extra. It keys both the refresh-date preference and the
     * delete query.
     */
    private long channelId = -1;
    private String feedUrl = "";
    /**
     * Created in onCreate, which runs on the main thread, so runnables posted through it run there
     * and not on the worker thread.
     */
    private Handler handler = null;
    /**
     * Keeps the application context rather than the service, so a toast that is still pending
     * holds no reference to the service.
     */
    static final class ToastRunnable implements Runnable {
        private final String message;
        private final Context context;

        public ToastRunnable(String message, Context context) {
            this.message = message;
            this.context = context.getApplicationContext();
        }

        @Override
        public final void run() {
            if (context != null)
                Toast.makeText(context, this.message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static, so it is shared by every instance of the service. It is raised after FEED_STARTING
     * is sent and lowered after the fetch, and FEED_PROCESSED is sent only when it reads zero.
     */
    private static int pendingRequests = 0;

    public YouTubeService() {
        super("YouTubeService");
    }

    /**
     * Posts the toast instead of showing it directly because onHandleIntent runs on a worker
     * thread. It does nothing while the handler is still null, that is, before onCreate.
     */
    private void showToast(String message) {
        if (handler != null)
            handler.post(new ToastRunnable(message, getApplicationContext()));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * When the intent carries no extras, nothing is fetched and neither broadcast is sent.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        boolean success = false;
        int endpointType;
        Bundle extras = intent.getExtras();
        this.feedUrl = "";
        if (extras != null) {
            this.channelId = extras.getLong("CHANNEL_ID");
            // This is null when the URL extra is absent. Null is then sent in both broadcasts, and
            // the empty-URL check below leaves success false.
            this.feedUrl = extras.getString("URL");
            Intent feedStartingIntent = new Intent();
            feedStartingIntent.setAction("com.mivorio.dev136619.app191154.intent.action.FEED_STARTING");
            feedStartingIntent.addCategory(Intent.CATEGORY_DEFAULT);
            feedStartingIntent.putExtra("URL", this.feedUrl);
            feedStartingIntent.putExtra("STARTING", true);
            sendBroadcast(feedStartingIntent);
            pendingRequests++;
            boolean loadNextPage = extras.getBoolean("NEXT_PAGE", false);
            // One timestamp serves as both the saved refresh date and the cutoff for the delete
            // further down, so the two always hold the same value.
            String requestDate = TimeUtils.getTimestamp();
            // A next-page load leaves the stored date alone; only a full load records it, keyed by
            // the channel id as a string.
            if (!loadNextPage) {
                String channelKey = String.valueOf(this.channelId);
                SharedPreferences lastUpdated = getSharedPreferences("com.mivorio.dev136619.app191154.YouTubeRefreshDates", 0);
                if (lastUpdated != null) {
                    SharedPreferences.Editor lastUpdatedEditor = lastUpdated.edit();
                    if (lastUpdatedEditor != null) {
                        lastUpdatedEditor.putString(channelKey, requestDate);
                        // commit writes synchronously, which blocks only this worker thread.
                        lastUpdatedEditor.commit();
                    }
                }
            }
            ContentResolver contentResolver = getContentResolver();
            // When this check returns false, the code falls back to the system's active network
            // state.
            boolean connectionOK = NetworkUtils.requestIsHostSuspended("http://www.youtube.com/");
            if (!connectionOK) {
                // The permission lookup is done once and cached.
                if (!NetworkUtils.permissionChecked) {
                    NetworkUtils.hasNetworkStatePermission = getApplicationContext()
                            .checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED;
                    NetworkUtils.permissionChecked = true;
                }
                connectionOK = false;
                // Without the permission, connectionOK stays false and the user sees the
                // no-data-connection toast.
                if (NetworkUtils.hasNetworkStatePermission) {
                    NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    if (activeNetwork != null) {
                        connectionOK = activeNetwork.isConnected();
                    }
                }
            }
            if (connectionOK) {
                YouTubeFeedFetcher fetchHandler = new YouTubeFeedFetcher(this);
                // An empty or null URL, or a null API key, leaves success false, and the toast
                // below then shows the fetcher's errorMessage.
                if (this.feedUrl != null && !this.feedUrl.equals("")) {
                    if (fetchHandler.apiKey != null) {
                        Uri startUri = Uri.parse(this.feedUrl);
                        if (startUri != null) {
                            // The last path segment of the feed URL selects the API request.
                            String startPoint = startUri.getLastPathSegment();
                            // For example, a URL whose path ends in /playlistItems, followed by a
                            // query string, gives the segment "playlistItems", so endpoint 1 and
                            // fetchPlaylistItems. Any other segment, or none at all, gives -1.
                            if (startPoint != null && !startPoint.equals("")) {
                                if (startPoint.equals("channels")) {
                                    endpointType = 0;
                                }
                                else if (startPoint.equals("playlistItems")) {
                                    endpointType = 1;
                                }
                                else if (startPoint.equals("search")) {
                                    endpointType = 2;
                                }
                                else {
                                    endpointType = -1;
                                }
                            }
                            else {
                                endpointType = -1;
                            }
                            switch (endpointType) {
                                case 0: {
                                    success = fetchHandler.fetchChannel(startUri, this.channelId, contentResolver, loadNextPage);
                                    break;
                                }
                                case 1: {
                                    success = fetchHandler.fetchPlaylistItems(startUri, this.channelId, contentResolver, loadNextPage);
                                    break;
                                }
                                case 2: {
                                    success = fetchHandler.fetchSearch(startUri, this.channelId, contentResolver, loadNextPage);
                                    break;
                                }
                                default: {
                                    // An unknown endpoint sets error 51 on the fetcher before the
                                    // toast below reads its errorMessage.
                                    fetchHandler.setError(51);
                                    success = false;
                                    break;
                                }
                            }
                        }
                        else {
                            success = false;
                        }
                    }
                    else {
                        success = false;
                    }
                }
                else {
                    success = false;
                }
                if (!success) {
                    showToast(fetchHandler.errorMessage);
                }
            }
            else {
                // When offline, the fetcher's error message is never consulted.
                showToast(getString(R.string.no_data_connection));
            }
            // This is reached on both the online and offline paths, so every increment above is
            // matched by one decrement.
            pendingRequests--;
            boolean removeItemsMissingFromFeed = extras.getBoolean("REMOVE_ITEMS_NOT_IN_FEED", false);
            if (removeItemsMissingFromFeed) {
                // Pruning runs only on a full refresh that succeeded, so items from earlier pages
                // survive a next-page load and stored items survive a failed or offline refresh.
                if (!loadNextPage && success) {
                    // This deletes rows of this channel whose last_update compares less than
                    // requestDate.
                    String[] selectionArgs = {String.valueOf(this.channelId), requestDate};
                    contentResolver.delete(YouTubeContract.FeedItems.CONTENT_URI,
                                           "channel_id= ? AND last_update < ?",
                                           selectionArgs);
                }
            }
            if (pendingRequests == 0) {
                Intent feedProcessedIntent = new Intent();
                feedProcessedIntent.setAction("com.mivorio.dev136619.app191154.intent.action.FEED_PROCESSED");
                feedProcessedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                feedProcessedIntent.putExtra("URL", this.feedUrl);
                feedProcessedIntent.putExtra("STARTING", false);
                sendBroadcast(feedProcessedIntent);
            }
        }
    }
}
