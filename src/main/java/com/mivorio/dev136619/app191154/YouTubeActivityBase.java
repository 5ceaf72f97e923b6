/*
 * Subclasses supply the feed URL, the grid settings and the adapter. onCreate builds a grid in
 * which every item takes the same span size, adds even spacing, and starts a refresh on first
 * creation. YouTubeService is started with the feed's URL and a channel id hashed from it, and it
 * reports back through two broadcasts. While the screen is resumed, feedReceiver turns them into
 * onLoadingStarted, or into a reloadRows followed by onLoadingFinished. Rows are read from
 * FeedItemsProvider filtered by that same id, so getFeedId must give one value for both the
 * service request and the query.
 */
package com.mivorio.dev136619.app191154;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.mivorio.dev136619.app191154.YouTubeContract.FeedItems;

import java.util.UUID;

/**
 * Base of the YouTube feed screens: shows the feed's stored videos in a grid and has YouTubeService
 * load the feed. The screens show its progress in onLoadingStarted and onLoadingFinished.
 */
public abstract class YouTubeActivityBase extends MivorioActivity {

    /**
     * The broadcast actions the receiver listens for; any action other than FEED_STARTING is taken
     * as the end of a load.
     */
    static final String FEED_STARTING = "com.mivorio.dev136619.app191154.intent.action.FEED_STARTING";
    static final String FEED_PROCESSED = "com.mivorio.dev136619.app191154.intent.action.FEED_PROCESSED";

    protected RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    private final BroadcastReceiver feedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (FEED_STARTING.equals(intent.getAction())) {
                onLoadingStarted();
            } else {
                reloadRows();
                onLoadingFinished();
            }
        }
    };

    protected abstract int getLayoutStyle();

    protected abstract String getFeedUrl();

    protected abstract RecyclerView.Adapter createAdapter();

    protected abstract int getLayoutMinSpans();

    protected abstract int getLayoutMaxSpansPortrait();

    protected abstract int getLayoutMaxSpansLandscape();

    protected abstract float getLayoutMinSpanSize();

    protected abstract float getLayoutMaxSpanSize();

    protected abstract boolean getLayoutMatchNaturalSpanSize();

    protected abstract int getDecorationType();

    protected abstract float getDecorationSize();

    protected abstract int getLayoutColumns();

    public abstract ItemBinder getItemBindingUtils();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        // The span count and the per-item span size are fixed at creation; a configuration change
        // that recreates the activity recomputes them.
        final int spans = getSpanCount();
        final int spanSize = getItemSpanSize(spans);
        GridLayoutManager layoutManager = new GridLayoutManager(this, spans);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanSize;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        if (getDecorationType() != 0) {
            // Half the size goes on every side, so two neighbouring items end up a full size
            // apart. For example, 8 dp gives 4 dp per side, which is 8 px at density 2.
            final int spacing = DisplayUtils.dpToPx(this, getDecorationSize() / 2);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.set(spacing, spacing, spacing, spacing);
                }
            });
        }
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        // A restored activity skips the network refresh; onResume still reloads the rows from the
        // database.
        if (savedInstanceState == null)
            refreshFeed();
    }

    private int getSpanCount() {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The orientation's maximum, but never below the minimum: a minimum of 2 with a portrait
        // maximum of 1 gives 2.
        return Math.max(getLayoutMinSpans(), landscape ? getLayoutMaxSpansLandscape() : getLayoutMaxSpansPortrait());
    }

    /**
     * The spans an item takes: with natural span sizes, the fewest whole spans at least
     * getLayoutMinSpanSize() dp wide; else the share of getLayoutColumns() columns.
     */
    private int getItemSpanSize(int spans) {
        // With 6 spans and 3 columns each item takes 2 spans; more columns than spans still gives
        // 1.
        if (!getLayoutMatchNaturalSpanSize())
            return Math.max(1, spans / getLayoutColumns());
        // For example, 4 spans on a 400 dp screen are 100 dp wide each, so a 150 dp minimum takes
        // ceil(1.5) = 2 spans. The result is capped at the span count.
        float spanWidth = (float) getResources().getConfiguration().screenWidthDp / spans;
        return Math.min(spans, Math.max(1, (int) Math.ceil(getLayoutMinSpanSize() / spanWidth)));
    }

    /**
     * A stable id for the feed, made from its URL.
     */
    long getFeedId() {
        // A name-based UUID of the URL bytes, so the same URL gives the same id on every run; its
        // upper 64 bits serve as the channel id.
        return UUID.nameUUIDFromBytes(getFeedUrl().getBytes()).getMostSignificantBits();
    }

    protected void loadFeed(boolean nextPage, boolean removeItemsNotInFeed) {
        Intent intent = new Intent(this, YouTubeService.class);
        intent.putExtra("URL", getFeedUrl());
        intent.putExtra("CHANNEL_ID", getFeedId());
        intent.putExtra("NEXT_PAGE", nextPage);
        intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", removeItemsNotInFeed);
        // YouTubeService receives the URL, the channel id and both flags as extras.
        startService(intent);
    }

    protected void refreshFeed() {
        // Asks for the first page, with removeItemsNotInFeed set.
        loadFeed(false, true);
    }

    protected void onLoadingStarted() {
    }

    protected void onLoadingFinished() {
    }

    /**
     * Replaces the adapter's cursor with this feed's rows, highest published value first. Adapters
     * of any other type are left alone.
     */
    private void reloadRows() {
        if (adapter instanceof VideoAdapter)
            ((VideoAdapter) adapter).changeCursor(getContentResolver().query(FeedItems.CONTENT_URI, null,
                    FeedItems.CHANNEL_ID + " = ?", new String[] {String.valueOf(getFeedId())},
                    FeedItems.PUBLISHED + " DESC"));
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(FEED_STARTING);
        filter.addAction(FEED_PROCESSED);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // On Android 13 and later the receiver is registered as not exported, so other apps cannot
        // send it these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(feedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(feedReceiver, filter);
        // Picks up rows written while the screen was paused and its receiver was unregistered.
        reloadRows();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(feedReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the last cursor.
        if (adapter instanceof VideoAdapter)
            ((VideoAdapter) adapter).changeCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            refreshFeed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
