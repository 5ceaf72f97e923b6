/*
 * Serves one SQLite table through the content resolver, and every operation ignores the URI's
 * path. The URI is used only to notify observers. A UNIQUE (channel, video) constraint plus
 * replace-on-conflict inserts makes a refetched video overwrite its row. Every change that touches
 * a row notifies the URI, so cursors returned by query refresh.
 */
package com.mivorio.dev136619.app191154;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.mivorio.dev136619.app191154.YouTubeContract.FeedItems;

/**
 * Keeps the feed items in SQLite: one row per channel and video, so that a fetched video replaces
 * its row.
 */
public class FeedItemsProvider extends ContentProvider {

    private static final String TABLE = "feed_items";

    static final class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Version 1; raising it runs onUpgrade, which drops and recreates the table and
            // discards all stored items.
            super(context, "youtube_feeds.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + FeedItems._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + FeedItems.CHANNEL_ID + " INTEGER NOT NULL, " + FeedItems.VIDEO_ID + " TEXT NOT NULL, "
                    + FeedItems.TITLE + " TEXT, " + FeedItems.DESCRIPTION + " TEXT, " + FeedItems.PUBLISHED + " TEXT, "
                    + FeedItems.THUMBNAIL + " TEXT, " + FeedItems.LAST_UPDATE + " TEXT, "
                    + "UNIQUE (" + FeedItems.CHANNEL_ID + ", " + FeedItems.VIDEO_ID + "))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    private DatabaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        // Lets the returned cursor hear the notifyChange calls that insert, update and delete make
        // on the same URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The same directory type, whatever the URI.
        return "vnd.android.cursor.dir/vnd.mivorio.feed_item";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // On a duplicate (channel, video), SQLite deletes the old row and inserts this one, which
        // gets a new _ID. An id of -1 means the insert failed, and then no change is notified.
        long id = helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        notifyChange(uri, id >= 0 ? 1 : 0);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return notifyChange(uri, helper.getWritableDatabase().delete(TABLE, selection, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return notifyChange(uri, helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs));
    }

    private int notifyChange(Uri uri, int count) {
        // A count of zero, such as a delete that matched nothing, sends no notification.
        if (count > 0)
            getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
