/*
 * Hosts the mini view cover UI inside a given root frame. Each attach inflates a fresh main frame
 * view and adds it to the root, and cover events are passed to that view while it exists. On
 * detach the final state is passed to the view, the view is removed, and the reference is cleared,
 * so later events are ignored until the next attach.
 */
package com.sec.android.cover.miniviewcover;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.android.cover.CoverState;
import com.sec.android.cover.BaseCoverController;
import com.sec.android.cover.CoverMainFrameView;
import com.sec.android.sviewcover.R;

public class MiniViewCoverController extends BaseCoverController {
    private static final String TAG = MiniViewCoverController.class.getSimpleName();
    private FrameLayout mRootView;
    private CoverMainFrameView mCoverMainView;

    public MiniViewCoverController(Context context, FrameLayout rootView) {
        super(context);
        mRootView = rootView;
        Log.d(TAG, "MiniViewCoverController instance created");
    }

    @Override
    public void onCoverAttached(CoverState state) {
        super.onCoverAttached(state);

        // The layout's root element must be a MiniViewCoverMainFrameView or this cast throws.
        mCoverMainView = (MiniViewCoverMainFrameView) View
                .inflate(mContext, R.layout.mini_view_cover_main_frame, null);

        if(mRootView != null && mCoverMainView != null)
            mRootView.addView(mCoverMainView);
    }

    @Override
    public void onCoverDetatched(CoverState state) {
        super.onCoverDetatched(state);
        if (mCoverMainView != null) {
            mCoverMainView.onCoverEvent(state);
        }
        if(mRootView != null && mCoverMainView != null)
            mRootView.removeView(mCoverMainView);
        mCoverMainView = null;
    }

    @Override
    public void onCoverEvent(CoverState state) {
        super.onCoverEvent(state);

        if (mCoverMainView != null) {
            mCoverMainView.onCoverEvent(state);
        }
    }
}
