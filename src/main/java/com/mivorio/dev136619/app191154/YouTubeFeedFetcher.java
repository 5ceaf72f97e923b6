/*
 * Turns a feed URL into rows of one channel id. fetchPlaylistItems and fetchSearch call fetch
 * directly, while fetchChannel first asks for the channel's uploads playlist and then fetches
 * that. Each fetch makes one request, which adds the key and any page token and may reroute the
 * URL. It stores each video through the content resolver and saves the answer's nextPageToken
 * under the channel id, so the next call with nextPage continues where the last one stopped. Every
 * public fetch returns false on failure and leaves the reason in errorMessage. The requests block
 * on the network, so callers must run them off the main thread.
 */
package com.mivorio.dev136619.app191154;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.mivorio.dev136619.app191154.YouTubeContract.FeedItems;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a feed from the YouTube Data API into the feed items of its channel. The system property
 * youtube.api.url, when set, takes the place of everything before the feed URL's last path segment.
 */
public class YouTubeFeedFetcher {

    /** A failure found before any request, such as no feed URL or no API key. */
    static final int ERROR_NO_REQUEST = 50;
    /**
     * Codes shown through feed_error: a failed connection or read, and an answer that is not the
     * expected JSON. For any status other than 200, request uses the HTTP status itself as the
     * code.
     */
    static final int ERROR_CONNECTION = 52;
    static final int ERROR_ANSWER = 53;
    /**
     * Shared preferences that hold each channel's next page token under its id as text.
     */
    private static final String PAGE_TOKENS = "com.mivorio.dev136619.app191154.YouTubePageTokens";

    private final Context context;
    public String apiKey;
    public String errorMessage;

    public YouTubeFeedFetcher(Context context) {
        this.context = context;
        String key = context.getString(R.string.youtube_api_key);
        // An empty key resource becomes null.
        apiKey = key.equals("") ? null : key;
        // Starts with the no-request message, so errorMessage is never null, even before any
        // request is made.
        setError(ERROR_NO_REQUEST);
    }

    public void setError(int code) {
        errorMessage = context.getString(R.string.feed_error, code);
    }

    public boolean fetchPlaylistItems(Uri feedUri, long channelId, ContentResolver contentResolver, boolean nextPage) {
        return fetch(feedUri, channelId, contentResolver, nextPage, false);
    }

    public boolean fetchSearch(Uri feedUri, long channelId, ContentResolver contentResolver, boolean nextPage) {
        return fetch(feedUri, channelId, contentResolver, nextPage, true);
    }

    /**
     * A channel's feed is its uploads playlist, looked up first through the channels endpoint.
     */
    public boolean fetchChannel(Uri feedUri, long channelId, ContentResolver contentResolver, boolean nextPage) {
        // Without a stored token there is no next page, so the channels lookup is skipped as well.
        if (nextPage && pageToken(channelId) == null)
            return true;
        JSONObject answer = request(feedUri, null);
        if (answer == null)
            return false;
        String uploads;
        try {
            // An empty items array or any missing field throws JSONException, which is reported as
            // ERROR_ANSWER.
            uploads = answer.getJSONArray("items").getJSONObject(0)
                    .getJSONObject("contentDetails").getJSONObject("relatedPlaylists").getString("uploads");
        } catch (JSONException e) {
            setError(ERROR_ANSWER);
            return false;
        }
        String path = feedUri.getPath();
        // Keeps the scheme and host and swaps the last path segment, so /v3/channels becomes
        // /v3/playlistItems. The old query is dropped, and only maxResults is carried over.
        Uri.Builder playlist = feedUri.buildUpon().clearQuery()
                .path(path.substring(0, path.lastIndexOf('/') + 1) + "playlistItems")
                .appendQueryParameter("part", "snippet")
                .appendQueryParameter("playlistId", uploads);
        String maxResults = feedUri.getQueryParameter("maxResults");
        if (maxResults != null)
            playlist.appendQueryParameter("maxResults", maxResults);
        // Page tokens are saved under the same channel id, so a later nextPage call continues this
        // playlist.
        return fetch(playlist.build(), channelId, contentResolver, nextPage, false);
    }

    private SharedPreferences pageTokens() {
        return context.getSharedPreferences(PAGE_TOKENS, 0);
    }

    private String pageToken(long channelId) {
        return pageTokens().getString(String.valueOf(channelId), null);
    }

    /**
     * Stores one page of playlist items or search results as rows of the channel. A next page with
     * no token left loads nothing and succeeds.
     */
    private boolean fetch(Uri uri, long channelId, ContentResolver contentResolver, boolean nextPage, boolean search) {
        String pageToken = nextPage ? pageToken(channelId) : null;
        if (nextPage && pageToken == null)
            return true;
        JSONObject answer = request(uri, pageToken);
        if (answer == null)
            return false;
        try {
            JSONArray items = answer.getJSONArray("items");
            // One timestamp serves all rows of this page.
            String timestamp = TimeUtils.getTimestamp();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject snippet = item.getJSONObject("snippet");
                String videoId;
                if (search) {
                    JSONObject id = item.getJSONObject("id");
                    // Search results may also be channels or playlists; only video results become
                    // rows.
                    if (!"youtube#video".equals(id.optString("kind")))
                        continue;
                    videoId = id.getString("videoId");
                } else {
                    videoId = snippet.getJSONObject("resourceId").getString("videoId");
                }
                ContentValues values = new ContentValues();
                values.put(FeedItems.CHANNEL_ID, channelId);
                values.put(FeedItems.VIDEO_ID, videoId);
                values.put(FeedItems.TITLE, snippet.optString("title"));
                values.put(FeedItems.DESCRIPTION, snippet.optString("description"));
                values.put(FeedItems.PUBLISHED, snippet.optString("publishedAt"));
                values.put(FeedItems.THUMBNAIL, thumbnailUrl(snippet.optJSONObject("thumbnails")));
                values.put(FeedItems.LAST_UPDATE, timestamp);
                // The provider replaces any existing row for the same channel and video, so a
                // refetch updates it.
                contentResolver.insert(FeedItems.CONTENT_URI, values);
            }
        } catch (JSONException e) {
            // Rows inserted before the bad item stay, and the page token is not advanced.
            setError(ERROR_ANSWER);
            return false;
        }
        // A null token, on the last page, removes the channel's token.
        pageTokens().edit().putString(String.valueOf(channelId), answer.optString("nextPageToken", null)).commit();
        return true;
    }

    private static String thumbnailUrl(JSONObject thumbnails) {
        if (thumbnails == null)
            return null;
        // Prefers the medium size, then default; the result is null when neither has a url.
        JSONObject thumbnail = thumbnails.optJSONObject("medium");
        if (thumbnail == null)
            thumbnail = thumbnails.optJSONObject("default");
        return thumbnail == null ? null : thumbnail.optString("url", null);
    }

    /**
     * Requests the URL with the key, and the page token when there is one. Null, with the error
     * set, when the answer is no JSON object with status 200.
     */
    private JSONObject request(Uri uri, String pageToken) {
        // The URL goes through serverUrl first, so the key and the page token land on the
        // rewritten URL.
        Uri.Builder builder = Uri.parse(serverUrl(uri.toString())).buildUpon().appendQueryParameter("key", apiKey);
        if (pageToken != null)
            builder.appendQueryParameter("pageToken", pageToken);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
            // Allows 15 s to connect and up to 15 s for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // A 403, for example, gives the feed error message with code 403.
                setError(status);
                return null;
            }
            return new JSONObject(read(connection.getInputStream()));
        } catch (IOException e) {
            setError(ERROR_CONNECTION);
        } catch (JSONException e) {
            setError(ERROR_ANSWER);
        } finally {
            // Runs on every path, including the error returns.
            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    private static String serverUrl(String url) {
        String server = System.getProperty("youtube.api.url");
        if (server == null || server.equals(""))
            return url;
        int query = url.indexOf('?');
        // Everything up to the last slash before the query is swapped for the property. For
        // example, a property of S/ and a URL ending in /v3/search?q=a give S/search?q=a. The
        // property is prefixed as is, so it needs its own trailing slash.
        return server + url.substring(url.lastIndexOf('/', query < 0 ? url.length() : query) + 1);
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until the stream reports its end.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            // Decodes the whole body as UTF-8 once all of its bytes are in.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
