/*
 * Hosts the cover's full-screen pages in a PagedView and gates user input with one flag set
 * through setEnableTouchEvent. While that flag is false, the basic touch actions and most keys are
 * swallowed, and no drag may start a scroll. Inserting or removing pages adjusts mCurrentPage so
 * the same page stays current. A snap request stored by scheduleSnapping is applied on the next
 * layout pass once that index exists. On each page switch, the page losing focus and the page
 * gaining it are told through SViewCoverPageCallback if they implement it.
 */
package com.sec.android.cover.sviewcover;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sec.android.cover.widget.PagedView;
import com.sec.android.sviewcover.R;

public class SViewCoverPager extends PagedView {
    private static final String TAG = "SViewCoverPager";

    /**
     * Starts false, so touch and blocked keys are ignored until setEnableTouchEvent(true) is
     * called.
     */
    private boolean mEnableTouch = false;

    private SViewCoverView mCoverView;

    /**
     * Pending snap target; -1 means none is pending.
     */
    private int mSnapTo = -1;

    /**
     * Page last reported active. It is -1 before the first switch, where getChildAt(-1) yields
     * null, so no page gets onActive(false).
     */
    private int mLastRegisteredPage = -1;

    public SViewCoverPager(Context context) {
        this(context, null);
    }

    public SViewCoverPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SViewCoverPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Implemented by page views that want to know when they become, or stop being, the current
     * page.
     */
    public interface SViewCoverPageCallback {
        void onActive(boolean isActive);
    };

    public void setSViewCoverView(SViewCoverView coverView) {
        mCoverView = coverView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent");
        int action = event.getAction();
        // While touch is disabled, basic touch actions are consumed here
        return (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_MOVE)
                && !mEnableTouch ? true : super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // While touch is disabled, keys other than volume up, volume down and headset hook are
        // consumed here and do not reach children. Other keys are dispatched normally.
        if (!mEnableTouch && isBlockedKeyEvent(ev)) {
            return true;
        }
        return super.dispatchKeyEvent(ev);
    }
    /**
     * Lets volume up, volume down and headset hook through; every other key code counts as
     * blocked.
     */
    private boolean isBlockedKeyEvent(KeyEvent ev) {
        boolean isBlocked = true;
        int action = ev.getKeyCode();
        if (action == KeyEvent.KEYCODE_VOLUME_DOWN || action == KeyEvent.KEYCODE_VOLUME_UP
                || action == KeyEvent.KEYCODE_HEADSETHOOK) {
            Log.d(TAG, "not blocked, action = " + action);
            isBlocked = false;
        } else {
            Log.d(TAG, "blocked, action= " + action);
        }
        return isBlocked;
    }
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every page is forced to fill the pager, whatever the caller's params say; params must
        // not be null, because its fields are written before the super call.
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        // Inserting at or before the current page shifts that page right, so the index is bumped
        // to keep the same page shown. Example: current 2, insert at 1, current becomes 3. An
        // append (index -1) shifts nothing.
        if (index >= 0 && mCurrentPage >= index) {
            mCurrentPage++;
        }
        super.addView(child, index, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d(TAG, "[widthMeasureSpec, heightMeasureSpec] = [" + widthMeasureSpec + ", "
                + heightMeasureSpec + "]" );
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void removeView(View child) {
        // A view not in the pager gives -1 and is only logged.
        int pos = indexOfChild(child);
        if (pos < 0) {
            Log.d(TAG, "The view was already removed");
        } else {
            // Removing a page before the current one shifts it left. Example: current 3 of 5,
            // remove page 1, current becomes 2.
            if (pos < mCurrentPage) {
                mCurrentPage--;
            }
            // Removing the current page itself leaves mCurrentPage unchanged, so the following
            // page takes its index. Example: current 2, remove page 2, and the old page 3 now
            // holds index 2.
            super.removeView(child);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top,
            int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The snap waits for layout so page positions are known. An index at or beyond
        // getPageCount stays pending until enough pages exist.
        if (mSnapTo != -1 && mSnapTo < getPageCount()) {
            snapToPage(mSnapTo);
            mSnapTo = -1;
        }
    }

    /**
     * Replaces any earlier pending snap and requests layout so that onLayout applies it.
     */
    public void scheduleSnapping(int index) {
        mSnapTo = index;
        requestLayout();
    }

    public void scheduleSnapping(View child) {
        // A child not in the pager yields -1, which clears any pending snap instead of scheduling
        // one.
        scheduleSnapping(indexOfChild(child));
    }

    @Override
    public void onRemoveView(View v, boolean deletePermanently) {

    }

    @Override
    public void onRemoveViewAnimationCompleted() {

    }

    @Override
    public void onAddView(View v, int index) {

    }

    @Override
    protected void notifyPageSwitching(int whichPage) {
        super.notifyPageSwitching(whichPage);
        // Repeated notifications for the same page send no callbacks. A switch from page 1 to page
        // 2 sends onActive(false) to page 1, then onActive(true) to page 2.
        if (mLastRegisteredPage != whichPage) {
            View oldPage = getChildAt(mLastRegisteredPage);
            View newPage = getChildAt(whichPage);
            if (oldPage != null && oldPage instanceof SViewCoverPageCallback) {
                ((SViewCoverPageCallback) oldPage).onActive(false);
            }
            if (newPage != null && newPage instanceof SViewCoverPageCallback) {
                ((SViewCoverPageCallback) newPage).onActive(true);
            }
            mLastRegisteredPage = whichPage;
        }
    }

    public void setEnableTouchEvent(boolean enable) {
        mEnableTouch = enable;
    }

    public boolean isCameraPage(int whichPage) {
        View page = getChildAt(whichPage);
        // An out-of-range index gives a null page and so returns false.
        return (page != null && page.getId() == R.id.s_view_cover_camera_layout);
    }

    @Override
    protected boolean determineScrollingStart(MotionEvent ev) {
        // With touch disabled no drag ever becomes a scroll, so pages cannot be swiped.
        return (mEnableTouch == false) ? false : super.determineScrollingStart(ev);
    }
}
