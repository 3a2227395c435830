/*
 * Measuring sizes the content to the full row width and sums the widths of the visible menu
 * children into menuWidth. Layout places the children side by side, so the menu starts off the
 * right edge. Opening the menu means scrolling the view's own content by up to menuWidth.
 * onInterceptTouchEvent decides when a horizontal drag begins, and onTouchEvent then moves scrollX
 * within 0 to menuWidth. On release, a 200 ms Scroller animation, stepped by computeScroll,
 * settles the row at 0 or menuWidth.
 */
package com.example.excellent_branch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row whose first child is the content and whose other children are menu buttons placed to
 * the right of it. Swiping left reveals the buttons, swiping right hides them; on release the row
 * settles open or closed, whichever is nearer. The buttons take their clicks as usual.
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Distance in pixels a finger must move before the motion counts as a swipe, scaled for the
     * device.
     */
    private final int touchSlop;
    private final Scroller scroller;
    private boolean swipeEnable = true;
    /**
     * Sum of the measured widths of the visible menu children, and the upper limit for scrollX. A
     * value of 0 turns swiping off.
     */
    private int menuWidth;
    /**
     * downX and downY hold the gesture's start for the slop test; lastX holds the previous x for
     * incremental scrolling.
     */
    private float downX, downY, lastX;
    /**
     * Set once a horizontal drag is detected. While it is true, onInterceptTouchEvent takes the
     * event stream from the children.
     */
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /**
     * Called on every bind of a row, so the row starts closed either way. With swipe off, drags are
     * left to the children.
     */
    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        // Stops any settle animation in progress; otherwise computeScroll would keep scrolling the
        // rebound row.
        scroller.forceFinished(true);
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            // The content is forced to exactly the row width, so the menu children always start
            // outside the visible area. The row's height follows the content.
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // Gone buttons are skipped here and in onLayout, so hiding a button shortens the
            // distance the row opens.
            if (menu.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = menu.getLayoutParams();
            // A fixed width is used as given; match_parent or wrap_content gets an unbounded
            // measure and the child takes its wrapped width. For example, buttons of 80 and 120 px
            // give menuWidth 200.
            int childWidth = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Buttons get exactly the content's height so they fill the row.
            menu.measure(childWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // With content 1080 px wide and buttons of 80 and 120 px, the buttons land at 1080 to
            // 1160 and 1160 to 1280.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // If the menu got narrower while open, scrollX is clamped back so that no gap shows past
        // the last button.
        if (getScrollX() > menuWidth) {
            scrollTo(menuWidth, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable || menuWidth == 0) {
            // Returning false leaves every event to the children.
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN that a child consumes never reaches onTouchEvent, so the gesture start is
                // recorded here. Stopping the scroller lets the finger catch a row that is still
                // settling.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // Only a mostly horizontal move beyond touchSlop counts. With slop 16, dx 20 and
                // dy 5 start a swipe, while dx 20 and dy 30 is left to vertical scrolling.
                if (dx > touchSlop && dx > dy) {
                    dragging = true;
                    // Restarting from the current x keeps the row from jumping by the slop
                    // distance.
                    lastX = ev.getX();
                    // Keeps the parent list from intercepting the rest of this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Once this returns true, the child that had the gesture gets ACTION_CANCEL, and the
        // following events come to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable || menuWidth == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumed DOWN; returning true claims the gesture so that
                // later MOVE events arrive here.
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A leftward move raises scrollX and pulls the menu in: lastX 500 and x 470 add
                // 30.
                int scrollX = getScrollX() + (int) (lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth, scrollX)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                // The threshold is half the menu. With menuWidth 200, a release at 101 opens the
                // row fully and a release at 100 closes it.
                settle(getScrollX() > menuWidth / 2 ? menuWidth : 0);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void settle(int targetX) {
        // startScroll only records the motion; invalidate triggers the drawing in which
        // computeScroll applies each step.
        scroller.startScroll(getScrollX(), 0, targetX - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Runs during drawing; each frame applies the next offset and invalidates again until the
        // scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }
}
