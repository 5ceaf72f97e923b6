/*
 * Shows a video feed as a grid screen built on YouTubeActivityBase, filling in its settings
 * through overrides: the feed address, a new adapter, span and decoration values, analytics labels
 * and the parent-reachability check. In onCreate a pull at the top of the list calls refreshFeed
 * and a pull at the bottom calls loadFeed(true, true). The onLoadingStarted and onLoadingFinished
 * overrides switch the two refresh indicators on and off. The item binder and the reachability
 * checker sit in static fields, so every instance of this class shares them.
 */
package com.mivorio.dev136619.app191154;

import android.os.Bundle;
import android.support.v4.widget.BottomSwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;

public class Youtube25397 extends YouTubeActivityBase {

    /**
     * Static, so one checker serves all instances of this class; isParentReachable asks it with
     * the key "material".
     */
    private static MivorioActivity.ParentReachabilityChecker reachabilityChecker = new MivorioActivity.ParentReachabilityChecker();
    /**
     * Stays null until the first call to getItemBindingUtils; from then on that single binder is
     * handed to every instance.
     */
    private static DefaultItemBinder itemBindingUtils;

    /**
     * Both fields are filled in onCreate and stay null when no view with the matching id exists,
     * which is why each use checks for null first.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private BottomSwipeRefreshLayout bottomSwipeRefreshLayout;

    @Override
    protected int getLayoutStyle() {
        return 0;
    }

    @Override
    protected final String getFeedUrl() {
        // Final, so the address can only come from this string resource, which is read again on
        // every call.
        return getString(R.string.Youtube25397_youtube_feed_url);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Each call builds a new adapter bound to this activity and passes it the string "16:9".
        return new VideoAdapter(this, "16:9");
    }

    @Override
    protected final void onLoadingFinished() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // After a bottom refresh, hide its indicator and scroll the list by 64dp once a short delay has passed
        if (bottomSwipeRefreshLayout != null && bottomSwipeRefreshLayout.refreshing && recyclerView != null) {
            // The delayed step runs only if the bottom indicator is still marked refreshing when
            // loading ends; otherwise only the top indicator is cleared. The bottom indicator
            // therefore stays visible for 350 ms after the data arrives.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomSwipeRefreshLayout.setRefreshing(false);
                    // The runnable reads the fields when it fires rather than when it was posted,
                    // and converts 64dp to pixels for this activity's display.
                    recyclerView.smoothScrollBy(0, DisplayUtils.dpToPx(Youtube25397.this, 64.0F));
                }
            }, 350);
        }
    }

    @Override
    protected final void onLoadingStarted() {
        if (swipeRefreshLayout != null) {
            // Only the top indicator is switched on here; this class never turns the bottom one on
            // and only clears it in onLoadingFinished.
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    protected int getLayoutMinSpans() {
        // The minimum and the portrait maximum are both 4, landscape allows up to 5, and
        // getLayoutColumns also returns 4.
        return 4;
    }

    @Override
    protected int getLayoutMaxSpansPortrait() {
        return 4;
    }

    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        // Passes 180 as the minimum span size, together with 0.0 as the maximum and natural size
        // matching turned on.
        return 180.0F;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0.0F;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    @Override
    protected float getDecorationSize() {
        return 4;
    }

    @Override
    protected int getLayoutColumns() {
        return 4;
    }

    @Override
    public ItemBinder getItemBindingUtils() {
        // Lazy creation: whichever instance calls first creates the binder, and later calls return
        // it unchanged.
        if (itemBindingUtils == null) {
            itemBindingUtils = new DefaultItemBinder();
        }
        return itemBindingUtils;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.youtube_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Youtube25397_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "YouTube";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Reads the string array resource again on every call.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return reachabilityChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Youtube25397_activity_title);


        // The lookup comes after super.onCreate returns; if the id is absent the field stays null
        // and no top-pull listener is set.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshFeed();
                }
            });
        }

        bottomSwipeRefreshLayout = (BottomSwipeRefreshLayout) findViewById(R.id.bottom_swipe_container);
        if (bottomSwipeRefreshLayout != null) {
            bottomSwipeRefreshLayout.setOnBottomRefreshListener(new BottomSwipeRefreshLayout.OnBottomRefreshListener() {
                @Override
                public void onBottomRefresh() {
                    // The bottom pull goes through loadFeed with both flags true, unlike the top
                    // pull, which uses refreshFeed.
                    loadFeed(true, true);
                }
            });
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the options menu from XML
        MenuInflater inflater = getMenuInflater();
        // The items are added before the base call, so the base class receives a menu that already
        // holds them.
        inflater.inflate(R.menu.youtube_list_options_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the base class state is saved; the two layout fields are found again in onCreate
        // rather than restored.
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
