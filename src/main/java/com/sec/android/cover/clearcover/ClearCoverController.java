/*
 * Shows a clear-cover view inside a host frame while a cover is attached and passes cover and
 * status-bar events to it. Attaching inflates the view and adds it to the root; later events reach
 * it while it exists; detaching hands it the final state, removes it and drops both references.
 */
package com.sec.android.cover.clearcover;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.android.cover.CoverState;
import com.sec.android.cover.BaseCoverController;
import com.sec.android.cover.CoverMainFrameView;
import com.sec.android.sviewcover.R;

public class ClearCoverController extends BaseCoverController {
    private static final String TAG = ClearCoverController.class.getSimpleName();

    private CoverMainFrameView mCoverMainView;
    private FrameLayout mRootView;

    public ClearCoverController(Context context, FrameLayout rootView) {
        super(context);
        mRootView = rootView;

        Log.d(TAG, "ClearCoverController instance created");
    }

    @Override
    public void onCoverAttached(CoverState coverState) {
        super.onCoverAttached(coverState);

        // The cast requires the root of clear_cover_view to be a ClearCoverView, or a
        // ClassCastException is thrown.
        mCoverMainView = (ClearCoverView) View.inflate(mContext, R.layout.clear_cover_view, null);
        if (mRootView != null && mCoverMainView != null) {
            mRootView.addView(mCoverMainView);
            Log.d(TAG, "ClearCoverView added at rootview");
        }
    }

    @Override
    public void onCoverDetatched(CoverState coverState) {
        super.onCoverDetatched(coverState);

        // The view gets the detach state before it is removed from the root.
        if (mCoverMainView != null)
            mCoverMainView.onCoverEvent(coverState);

        if (mRootView != null && mCoverMainView != null)
            mRootView.removeView(mCoverMainView);

        mCoverMainView = null;
        mRootView = null;
    }

    @Override
    public void onCoverEvent(CoverState coverState) {
        super.onCoverEvent(coverState);

        if (mCoverMainView != null)
            mCoverMainView.onCoverEvent(coverState);
    }

    @Override
    public void onStatusBarStateChanged(int state) {
        // Status-bar changes that arrive before attach or after detach are dropped, because the
        // view is null then.
        if (mCoverMainView != null)
            mCoverMainView.onStatusBarStateChanged(state);
    }
}
