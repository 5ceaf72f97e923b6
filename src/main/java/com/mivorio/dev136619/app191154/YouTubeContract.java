/*
 * Names the provider authority, the content URI and the column names that the provider, the
 * fetcher and the feed screens share.
 */
package com.mivorio.dev136619.app191154;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The feed items that YouTubeService stores and the feed screens show, kept by FeedItemsProvider.
 */
public final class YouTubeContract {

    public static final String AUTHORITY = "com.mivorio.dev136619.app191154.feeds";

    public static final class FeedItems implements BaseColumns {
        /**
         * The provider ignores the path, so this one URI serves queries and writes alike and is
         * the URI that change notifications use.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/feed_items");
        public static final String CHANNEL_ID = "channel_id";
        public static final String VIDEO_ID = "video_id";
        public static final String TITLE = "title";
        public static final String DESCRIPTION = "description";
        public static final String PUBLISHED = "published";
        public static final String THUMBNAIL = "thumbnail";
        public static final String LAST_UPDATE = "last_update";
    }
}
