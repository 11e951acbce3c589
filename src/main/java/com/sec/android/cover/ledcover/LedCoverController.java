/*
 * Adds a new LED main frame view to the host root view on attach, passes later cover events to it,
 * and removes it on detach. mCoverMainView is set only between attach and detach, and the wake
 * lock is released after each event.
 */
package com.sec.android.cover.ledcover;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.samsung.android.cover.CoverState;
import com.sec.android.cover.BaseCoverController;
import com.sec.android.cover.CoverMainFrameView;
import com.sec.android.cover.manager.CoverPowerManager;

/**
 * Shows the LED cover's main frame in the root view while the cover is attached. The cover's LEDs
 * draw its UI, so the frame holds nothing and each event only releases the wake lock.
 */
public class LedCoverController extends BaseCoverController {
    private static final String TAG = LedCoverController.class.getSimpleName();

    private CoverMainFrameView mCoverMainView;
    private FrameLayout mRootView;

    public LedCoverController(Context context, FrameLayout rootView) {
        super(context);
        mRootView = rootView;
        Log.d(TAG, "LedCoverController instance created");
    }

    @Override
    public void onCoverAttached(CoverState coverState) {
        super.onCoverAttached(coverState);
        // A new frame is built on each attach; if the root is null, the view is created but never
        // shown.
        mCoverMainView = new LedCoverMainFrameView(mContext);
        if (mRootView != null) {
            mRootView.addView(mCoverMainView);
        }
    }

    @Override
    public void onCoverDetatched(CoverState coverState) {
        super.onCoverDetatched(coverState);
        if (mCoverMainView != null) {
            // The frame receives the detach state before it is taken out of the root.
            mCoverMainView.onCoverEvent(coverState);
            if (mRootView != null) {
                mRootView.removeView(mCoverMainView);
            }
        }
        // Cleared so that onCoverEvent skips the frame until the next attach.
        mCoverMainView = null;
        CoverPowerManager.getInstance(mContext).releaseWakeLock();
    }

    @Override
    public void onCoverEvent(CoverState coverState) {
        super.onCoverEvent(coverState);
        if (mCoverMainView != null) {
            mCoverMainView.onCoverEvent(coverState);
        }
        // Released after every event, whether or not a frame exists.
        CoverPowerManager.getInstance(mContext).releaseWakeLock();
    }
}
