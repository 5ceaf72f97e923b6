/*
 * Stand-in for the support-library class android.support.v4.widget.BottomSwipeRefreshLayout,
 * which no registry serves: a container around a list that starts a refresh when the user drags up
 * past a threshold while the list can scroll no further down. It is written on the platform's
 * FrameLayout and ProgressBar.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class BottomSwipeRefreshLayout extends FrameLayout {

    /** The listener told when a bottom refresh starts. */
    public interface OnBottomRefreshListener {
        void onBottomRefresh();
    }

    /** True while a bottom refresh is under way. */
    public boolean refreshing;

    private OnBottomRefreshListener listener;
    private final int touchSlop;
    private final float threshold;
    private final ProgressBar indicator;
    private float downY;
    private boolean dragging;

    public BottomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public BottomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 64 * context.getResources().getDisplayMetrics().density;
        indicator = new ProgressBar(context);
        indicator.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the list, so that it is drawn over it.
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnBottomRefreshListener(OnBottomRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        indicator.setVisibility(refreshing ? VISIBLE : GONE);
    }

    private View list() {
        return getChildAt(0);
    }

    /** Reports the list's scrolling, so that a SwipeRefreshLayout around this pulls only at the top. */
    @Override
    public boolean canScrollVertically(int direction) {
        return list() != null && list().canScrollVertically(direction);
    }

    /** A drag up starts once it passes the touch slop while the list can scroll no further down. */
    private void checkDrag(MotionEvent ev) {
        if (!refreshing && listener != null && !canScrollVertically(1) && downY - ev.getY() > touchSlop)
            dragging = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging && downY - ev.getY() > threshold) {
                    setRefreshing(true);
                    listener.onBottomRefresh();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
