/*
 * Draws one indicator image per pager page, giving the current page and camera pages their own
 * drawables. setPager registers this view as the pager's switch listener, and each finished page
 * switch then calls updateLayout. updateLayout builds a fresh PageType list from the pager and
 * compares it with the last list kept in mIndicatorList. The row is rebuilt when the page count
 * changes; otherwise only the images whose type changed are reset. The view itself stays GONE
 * whatever visibility is requested.
 */
package com.sec.android.cover.sviewcover;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.android.cover.widget.PagedView.PageSwitchListener;
import com.sec.android.sviewcover.R;

import java.util.ArrayList;

public class SViewCoverPagerNavigation extends LinearLayout implements PageSwitchListener {
    private static String TAG = "SViewCoverPagerNavigation";

    private SViewCoverPager mPager = null;

    /**
     * Indicator types last drawn, one per child ImageView in the same order; null until the first
     * non-empty update.
     */
    private ArrayList<PageType> mIndicatorList;

    /**
     * Combines whether a page is the camera page with whether it is the current one, giving four
     * indicator looks.
     */
    enum PageType {
        current_normal, normal, current_camera, camera
    }

    @Override
    @RemotableViewMethod
    public void setVisibility(int visibility){
        // The argument is ignored; any call, VISIBLE included, hides the view.
        super.setVisibility(View.GONE);
    }

    public SViewCoverPagerNavigation(Context context) {
        this(context, null);
    }

    public SViewCoverPagerNavigation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SViewCoverPagerNavigation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPager(SViewCoverPager pager) {
        // A null pager is logged and ignored, leaving any earlier pager and listener in place.
        if (pager != null) {
            mPager = pager;
            mPager.setPageSwitchListener(this);
        } else {
            Log.e(TAG, "setPager(): received null as argument!");
        }
    }

    private int getNavigationImage(PageType type) {
        // Starts at the plain normal drawable, so a type that no case matches still yields an
        // image.
        int id = R.drawable.clear_page_indicator_normal;

        switch (type) {
            case current_camera:
                id = R.drawable.page_indicator_camera;
                break;
            case camera:
                id = R.drawable.page_indicator_camera_dim;
                break;
            case current_normal:
                id = R.drawable.clear_page_indicator_focus;
                break;
            case normal:
                id = R.drawable.clear_page_indicator_normal;
                break;
        }

        return id;
    }

    public void updateLayout() {
        ArrayList<PageType> newIndicatorList = getPagesList();

        // With no pager or no pages, the existing indicators are left as they are.
        if (newIndicatorList == null || newIndicatorList.size() == 0) {
            return;
        }

        if (mIndicatorList == null) {
            initWidgetNavigationLayout(newIndicatorList);
            mIndicatorList = newIndicatorList;
        } else if (!mIndicatorList.equals(newIndicatorList)) {
            updateWidgetNavigationLayout(newIndicatorList);
            mIndicatorList = newIndicatorList;
        }
    }

    private void updateWidgetNavigationLayout(ArrayList<PageType> newIndicatorList) {
        // Child views map one to one to list positions, so a change in size needs a full rebuild.
        if (mIndicatorList.size() != newIndicatorList.size()) {
            initWidgetNavigationLayout(newIndicatorList);
            return;
        }

        int count = newIndicatorList.size();
        for (int i = 0; i < count; i++) {
            // Enum values are compared by identity. Example: moving from page 0 to page 1 of three
            // turns [current_normal, normal, normal] into [normal, current_normal, normal], so
            // only children 0 and 1 get new images.
            if (mIndicatorList.get(i) != newIndicatorList.get(i)) {
                View child = getChildAt(i);
                if (child instanceof ImageView) {
                    ImageView img = (ImageView) child;
                    img.setImageResource(getNavigationImage(newIndicatorList.get(i)));
                }
            }
        }
    }

    private void initWidgetNavigationLayout(ArrayList<PageType> indicatorList) {
        removeAllViews();

        // The same padding is applied to the left and right of each indicator, with none
        // vertically.
        int padding = (int) mContext.getResources().getDimension(
                R.dimen.sview_cover_navigation_padding);

        int count = indicatorList.size();

        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(mContext);
            image.setImageResource(getNavigationImage(indicatorList.get(i)));
            image.setPadding(padding, 0, padding, 0);

            addView(image);
        }
        invalidate();
    }

    private ArrayList<PageType> getPagesList() {
        if (mPager != null) {
            int count = mPager.getPageCount();

            ArrayList<PageType> indicatorList = new ArrayList<PageType>();

            for (int i = 0; i < count; i++) {
                if (mPager.isCameraPage(i)) {
                    // Each index is compared with the pager's current page, so at most one entry
                    // gets a current type.
                    if (i == mPager.getCurrentPage()) {
                        indicatorList.add(PageType.current_camera);
                    } else {
                        indicatorList.add(PageType.camera);
                    }
                } else {
                    if (i == mPager.getCurrentPage()) {
                        indicatorList.add(PageType.current_normal);
                    } else {
                        indicatorList.add(PageType.normal);
                    }
                }
            }

            return indicatorList;
        } else {
            return null;
        }
    }

    @Override
    public void onPageSwitching(View newPage, int whichPage) {
    }

    @Override
    public void onPageSwitched(View newPage, int whichPage) {
        // Indicators refresh only after a switch completes; onPageSwitching does nothing.
        updateLayout();
    }
}
