/*
 * Lays its children side by side, one pager width each, and moves between them by scrolling its
 * own content. setCurrentPage jumps at once and reports the start and end of a switch together.
 * snapToPage reports the start, runs a Scroller, and lets computeScroll report the end once the
 * scroll stops; mNextPage carries the target between the two. Touch handling decides when a
 * horizontal drag begins and follows the finger within the page range. On release it snaps to the
 * nearest page or, after a fast fling, to a neighbour of the current one.
 */
package com.sec.android.cover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Pages laid side by side, one pager width each, switched by a horizontal swipe or fling that
 * snaps to a page. Listeners hear when a switch starts and when it ends.
 */
public abstract class PagedView extends ViewGroup {
    /**
     * Length of a snap scroll in milliseconds.
     */
    private static final int SNAP_DURATION = 300;
    /**
     * Fling threshold in pixels per second, because the velocity tracker is read with a 1000 ms
     * unit.
     */
    private static final int FLING_VELOCITY = 500;

    protected int mCurrentPage = 0;
    /**
     * Page that a running snap heads for; -1 while no snap is pending.
     */
    private int mNextPage = -1;
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private float mDownMotionX;
    private float mDownMotionY;
    private float mLastMotionX;
    private boolean mIsBeingDragged = false;
    private final ArrayList<PageSwitchListener> mPageSwitchListeners = new ArrayList<PageSwitchListener>();

    public interface PageSwitchListener {
        void onPageSwitching(View newPage, int newPageIndex);

        void onPageSwitched(View newPage, int newPageIndex);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public abstract void onAddView(View child, int index);

    public abstract void onRemoveView(View child, boolean immediate);

    public abstract void onRemoveViewAnimationCompleted();

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        onAddView(child, indexOfChild(child));
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Removal is reported as immediate and its animation as already complete, so both hooks
        // run back to back.
        onRemoveView(child, true);
        onRemoveViewAnimationCompleted();
    }

    /** Adds a listener; the pager and its page indicator both listen. */
    public void setPageSwitchListener(PageSwitchListener listener) {
        // A listener added twice is kept only once.
        if (listener != null && !mPageSwitchListeners.contains(listener)) {
            mPageSwitchListeners.add(listener);
        }
    }

    public int getPageCount() {
        return getChildCount();
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    private int validPage(int page) {
        // Clamps into the page range: with 3 pages, 5 becomes 2 and -1 becomes 0.
        return Math.max(0, Math.min(page, getPageCount() - 1));
    }

    /** Jumps to the page at once. */
    public void setCurrentPage(int page) {
        if (getPageCount() == 0) {
            return;
        }
        page = validPage(page);
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // Drops any pending snap target so computeScroll will not report a second switch.
        mNextPage = -1;
        scrollTo(page * getWidth(), 0);
        // Listeners hear nothing when the page does not change.
        if (page != mCurrentPage) {
            notifyPageSwitching(page);
            mCurrentPage = page;
            notifyPageSwitched();
        }
    }

    /** Scrolls to the page; the switch ends when the scroll does. */
    public void snapToPage(int page) {
        if (getPageCount() == 0) {
            return;
        }
        page = validPage(page);
        if (getWidth() == 0 || !isAttachedToWindow()) {
            // Nothing is drawn, so no scroll would ever finish.
            setCurrentPage(page);
            return;
        }
        mNextPage = page;
        // Switching is reported even when the target equals the current page, unlike in
        // setCurrentPage.
        notifyPageSwitching(page);
        // Distance from the present scroll: width 1080, scrollX 500 and page 1 give 580 pixels.
        int delta = page * getWidth() - getScrollX();
        mScroller.startScroll(getScrollX(), 0, delta, 0, SNAP_DURATION);
        invalidate();
    }

    protected void notifyPageSwitching(int whichPage) {
        // Iterates over a copy so a listener may add listeners during the callback.
        for (PageSwitchListener listener : new ArrayList<PageSwitchListener>(mPageSwitchListeners)) {
            listener.onPageSwitching(getChildAt(whichPage), whichPage);
        }
    }

    private void notifyPageSwitched() {
        for (PageSwitchListener listener : new ArrayList<PageSwitchListener>(mPageSwitchListeners)) {
            listener.onPageSwitched(getChildAt(mCurrentPage), mCurrentPage);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else if (mNextPage != -1) {
            mCurrentPage = validPage(mNextPage);
            mNextPage = -1;
            notifyPageSwitched();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child starts at its index times the pager width, so page i is shown when
            // scrollX is i times the width.
            child.layout(i * width, 0, i * width + child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        // Re-aligns to the current page after a size change, but not while a snap is scrolling.
        if (mScroller.isFinished() && getPageCount() > 0) {
            mCurrentPage = validPage(mCurrentPage);
            scrollTo(mCurrentPage * width, 0);
        }
    }

    /** A drag starts once the finger has moved past the touch slop, more across than down. */
    protected boolean determineScrollingStart(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownMotionX);
        float dy = Math.abs(ev.getY() - mDownMotionY);
        return dx > mTouchSlop && dx > dy;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownMotionX = mLastMotionX = ev.getX();
                mDownMotionY = ev.getY();
                // A press during a running snap keeps the gesture as a drag, so the pager takes it
                // from its children.
                mIsBeingDragged = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && determineScrollingStart(ev)) {
                    mIsBeingDragged = true;
                    mLastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mDownMotionX = mLastMotionX = ev.getX();
                mDownMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && determineScrollingStart(ev)) {
                    mIsBeingDragged = true;
                    mLastMotionX = ev.getX();
                }
                if (mIsBeingDragged) {
                    // A finger moving left gives a positive delta and scrolls toward later pages.
                    int deltaX = (int) (mLastMotionX - ev.getX());
                    mLastMotionX = ev.getX();
                    int maxScroll = Math.max(0, (getPageCount() - 1) * getWidth());
                    // Keeps the scroll between the first and last page: 3 pages of 1080 allow 0 to
                    // 2160.
                    scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + deltaX)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) mVelocityTracker.getXVelocity();
                    // At least 1, so the division below never divides by zero before layout.
                    int width = Math.max(1, getWidth());
                    // Nearest page by rounding: width 1080 and scrollX 1700 give (1700 + 540) /
                    // 1080 = 2.
                    int page = (getScrollX() + width / 2) / width;
                    // Only a real lift can fling; a cancel always snaps to the nearest page.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) > FLING_VELOCITY) {
                        // Positive velocity means the finger moved right, toward the previous
                        // page; snapToPage clamps the result into range.
                        page = velocity > 0 ? mCurrentPage - 1 : mCurrentPage + 1;
                    }
                    snapToPage(page);
                }
                mIsBeingDragged = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        // Always claims the event so the rest of the gesture keeps arriving here.
        return true;
    }
}
