/*
 * Shows one YouTube feed as a grid of video tiles with a 16:9 aspect, taking its feed URL and
 * title from string resources. It fills in the hooks of YouTubeActivityBase with fixed layout,
 * decoration and analytics values. onCreate wires two swipe gestures: a pull at the top calls
 * refreshFeed and a pull at the bottom calls loadFeed(true, true). The onLoadingStarted and
 * onLoadingFinished overrides switch the indicators on and off, and after a bottom load the list
 * is scrolled down a short distance.
 */
package com.mivorio.dev136619.app191154;

import android.os.Bundle;
import android.support.v4.widget.BottomSwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;

public class Youtube20695 extends YouTubeActivityBase {

    private SwipeRefreshLayout swipeRefresh = null;
	private BottomSwipeRefreshLayout bottomSwipeRefresh = null;
	/**
	 * Static, so one checker is shared by every instance of this activity.
	 */
	private static MivorioActivity.ParentReachabilityChecker parentChecker = new MivorioActivity.ParentReachabilityChecker();
	/**
	 * Static and created on the first getItemBindingUtils call, then reused by later instances.
	 */
	private static DefaultItemBinder itemBinder = null;

	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Youtube20695_activity_title);
	}
	
	protected String getActivityTypeForAnalytics() {
		return "YouTube";
	}

	/**
	 * The URL comes from a string resource, so changing the feed needs no code change. final stops
	 * subclasses from replacing it.
	 */
	@Override
	protected final String getFeedUrl() {
		return getString(R.string.Youtube20695_youtube_feed_url);
	}

	protected float getDecorationSize() {
		return 4;
	}
	
	protected int getDecorationType() {
		return 1;
	}
	
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	/**
	 * Builds the DefaultItemBinder only while the static field is still null, and returns that
	 * same object on each later call.
	 */
	public ItemBinder getItemBindingUtils() {
		if (itemBinder == null)
			itemBinder = new DefaultItemBinder();
		return itemBinder;
	}

	protected int getLayoutColumns() {
		return 4;

	}
	
	protected boolean getLayoutMatchNaturalSpanSize() {
		return true;
	}
	
	protected float getLayoutMaxSpanSize() {
		return 0;
	}
	
	/**
	 * Landscape allows up to 5 spans, one more than the portrait maximum and the minimum of 4.
	 */
	protected int getLayoutMaxSpansLandscape() {
		return 5;
	}
	
	protected int getLayoutMaxSpansPortrait() {
		return 4;
	}
	
	protected float getLayoutMinSpanSize() {
		return 180;
	}
	
	protected int getLayoutMinSpans() {
		return 4;
    }

	protected int getLayoutStyle() {
		return 0;
	}

	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected boolean isDetailActivity() {
		return false;
	}

	/**
	 * Delegates to the shared static checker, passing this activity and the key "material".
	 */
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}
	
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	/**
	 * Each call builds a new VideoAdapter for this activity with the aspect string "16:9".
	 */
	@Override
	protected RecyclerView.Adapter createAdapter() {
		return new VideoAdapter(this, "16:9");
	}
	
    /**
     * The view lookups follow super.onCreate. Either view may be absent from the layout, and its
     * listener is then simply not attached.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Youtube20695_activity_title);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        if (swipeRefresh != null)
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    refreshFeed();
                }
            });
        bottomSwipeRefresh = (BottomSwipeRefreshLayout) findViewById(R.id.bottom_swipe_container);
        if (bottomSwipeRefresh != null) {
            bottomSwipeRefresh.setOnBottomRefreshListener(new BottomSwipeRefreshLayout.OnBottomRefreshListener() {
                @Override
                public final void onBottomRefresh() {
                    // Pulling at the bottom calls loadFeed with both flags set, while the top
                    // pull calls refreshFeed.
                    loadFeed(true, true);
                }
            });
        }
    }

    /**
     * The runnable reads bottomSwipeRefresh and recyclerView when it runs, 350 ms later, not when
     * it is posted.
     */
    @Override
    protected final void onLoadingFinished() {
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
        // The bottom indicator is cleared only while it is refreshing. The work waits 350 ms, then
        // clears the indicator and scrolls the list down 64 dp, converted to pixels by dpToPx.
        if ((bottomSwipeRefresh != null) && (bottomSwipeRefresh.refreshing) && (recyclerView != null)) {
            recyclerView.postDelayed(new Runnable() {
                public final void run() {
                    bottomSwipeRefresh.setRefreshing(false);
                    recyclerView.smoothScrollBy(0, DisplayUtils.dpToPx(Youtube20695.this, 64.0F));
                }
            }, 350L);
        }
    }

    /**
     * Only the top indicator is switched on here; the bottom indicator is not touched.
     */
    @Override
    protected final void onLoadingStarted() {
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(true);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

	/**
	 * Uses the youtube_main layout, in which onCreate looks up swipe_container and
	 * bottom_swipe_container.
	 */
	protected void setContentView() {
		setContentView(R.layout.youtube_main);
	}

    /**
     * Inflates youtube_list_options_menu before calling super, so the superclass sees these items,
     * and returns the superclass's result.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.youtube_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
