/*
 * A PagedView for the mini cover's pages that can be locked against user input and keeps its
 * current-page index on the same page when pages are added or removed. While touch is disabled,
 * touch events are consumed without scrolling and key events are reported as handled. It listens
 * to its own page switches, calls onActive on pages that implement SViewCoverPageCallback, and
 * passes the new index to the MiniViewCoverMainFrameView set through setSViewCoverView.
 * scheduleSnapping delays a jump to a page until the next layout pass.
 */
package com.sec.android.cover.miniviewcover;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sec.android.cover.widget.PagedView;

public class MiniViewCoverPageView extends PagedView implements PagedView.PageSwitchListener {

    private static final String TAG = MiniViewCoverPageView.class.getSimpleName();

    private MiniViewCoverMainFrameView mCoverView;
    /**
     * Page waiting to be snapped to in onLayout; -1 means none is pending.
     */
    private int mSnapTo = -1;
    /**
     * Index last reported as switched to, compared against new indexes to detect a real page
     * change.
     */
    private int mLatestPage = 0;
    /**
     * Starts false, so the pager ignores touch until setEnableTouchEvent(true) is called.
     */
    private boolean mEnableTouch = false;

    public MiniViewCoverPageView(Context context) {
        this(context, null);
    }

    public MiniViewCoverPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiniViewCoverPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registers this view as its own listener so the page-switch callbacks below receive the
        // pager's events.
        setPageSwitchListener(this);
    }

    public void setSViewCoverView(MiniViewCoverMainFrameView coverView) {
        mCoverView = coverView;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent");

        if (event == null) {
            Log.d(TAG, "event is null");
            return false;
        }

        // With touch disabled, DOWN, MOVE, UP and CANCEL return true, so the event counts as
        // consumed but never reaches the scrolling logic. Other actions always go to the
        // superclass.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN :
                if (mEnableTouch == false) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE :
                if (!mEnableTouch) {
                    Log.d(TAG, "ACTION_MOVE return false");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP :
                if (mEnableTouch == false) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL :
                if (mEnableTouch == false) {
                    return true;
                }
                break;
            default :
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = super.dispatchKeyEvent(event);
        // When touch is disabled this returns true even if no child handled the key, so the key
        // goes no further up.
        return handled || !mEnableTouch;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Overwrites the caller's params so every page fills the pager.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // Keeps mCurrentPage on the same page after an insert at or before it. Example: current 2,
        // insert at 1, current becomes 3. An append (index -1) moves no page.
        if (index >= 0 && mCurrentPage >= index) {
            mCurrentPage++;
        }

        super.addView(child, index, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d(TAG, "[widthMeasureSpec, heightMeasureSpec] = [" + widthMeasureSpec + ", "
                + heightMeasureSpec + "]");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public void removeView(View view) {

        int viewIndex = indexOfChild(view);

        // indexOfChild returns -1 for a view that is not a child; returning early leaves
        // mCurrentPage unchanged.
        if (viewIndex < 0) {
            Log.d(TAG, "The view was already removed");
            return;
        }

        // Removing a page before the current one shifts it down, for example current 3, remove 1,
        // current becomes 2. Removing the current page keeps the index, which then points at the
        // page that followed it.
        if (viewIndex < mCurrentPage) {
            mCurrentPage--;
        }

        super.removeView(view);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The snap runs after layout so page positions exist. An index at or past the page count
        // stays pending and is retried on later layouts, while -1 from a non-child view is
        // ignored.
        if (mSnapTo != -1 && mSnapTo < getPageCount()) {
            snapToPage(mSnapTo);
            mSnapTo = -1;
        }
    }

    public void scheduleSnapping(int index) {
        mSnapTo = index;
        // The layout pass this requests is what performs the snap in onLayout.
        requestLayout();
    }

    public void scheduleSnapping(View child) {
        int index = indexOfChild(child);
        scheduleSnapping(index);
    }

    /**
     * The add and remove callbacks of PageSwitchListener are left empty.
     */
    @Override
    public void onAddView(View child, int index) {
    }

    @Override
    public void onRemoveView(View child, boolean immediate) {
    }

    @Override
    public void onRemoveViewAnimationCompleted() {
    }

    @Override
    public void onPageSwitching(View page, int newPageIndex) {
        // Deactivates the page being left as soon as the switch starts; the incoming page is not
        // activated here.
        if (mLatestPage != newPageIndex) {
            View curPage = getChildAt(mLatestPage);
            if (curPage != null && curPage instanceof SViewCoverPageCallback) {
                ((SViewCoverPageCallback) curPage).onActive(false);
            }
        }

    }

    @Override
    public void onPageSwitched(View page, int newPageIndex) {
        // Acts only on a real index change. mLatestPage is updated first, then the old page is
        // deactivated, the new one activated and the cover view told. getChildAt returns null for
        // an index that is out of range, hence the null checks.
        if (mLatestPage != newPageIndex) {
            int oldPageIndex = mLatestPage;
            mLatestPage = newPageIndex;

            View oldPage = getChildAt(oldPageIndex);
            View newPage = getChildAt(newPageIndex);

            if (oldPage != null && oldPage instanceof SViewCoverPageCallback) {
                ((SViewCoverPageCallback) oldPage).onActive(false);
            }

            if (newPage != null && newPage instanceof SViewCoverPageCallback) {
                ((SViewCoverPageCallback) newPage).onActive(true);
            }

            if (mCoverView != null) {
                mCoverView.moveToPage(newPageIndex, false);
            }
        }

    }

    public void setEnableTouchEvent(boolean enable) {
        mEnableTouch = enable;
    }

    @Override
    protected boolean determineScrollingStart(MotionEvent ev) {

        // With touch disabled a drag never starts a scroll, which backs up the guard in
        // onTouchEvent.
        if (mEnableTouch == false) {
            return false;
        }
        return super.determineScrollingStart(ev);
    }


    /**
     * Pages implement this to learn when they become, or stop being, the shown page.
     */
    public interface SViewCoverPageCallback {
        public void onActive(boolean isActive);
    }

}
