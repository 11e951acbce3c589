/*
 * Manages the closed-cover view for this cover type. onCoverAttached inflates an SViewCoverView
 * into the main root and gives it the preview root. onCoverEvent, onStatusBarStateChanged and
 * setCoverUiAlpha pass through to that view. onCoverDetatched delivers the final state, removes
 * the view and clears the reference. Each forwarding method and each popup call checks
 * mCoverMainView for null. As a result, they do nothing before attach and after detach.
 */
package com.sec.android.cover.sviewcover;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.android.cover.CoverState;
import com.sec.android.cover.BaseCoverController;
import com.sec.android.cover.CoverMainFrameView;
import com.sec.android.cover.manager.CoverPopupManager;
import com.sec.android.sviewcover.R;

public class SViewCoverController extends BaseCoverController {
    private static final String TAG = SViewCoverController.class.getSimpleName();

    private FrameLayout mRootView;
    private FrameLayout mPreviewRootView;
    private CoverMainFrameView mCoverMainView;

    public SViewCoverController(Context context, FrameLayout mainRootView,
                                      FrameLayout previewRootView) {
        super(context);
        this.mRootView = mainRootView;
        this.mPreviewRootView = previewRootView;
        Log.d(TAG, "SViewCoverController instance created");
    }

    @Override
    public void onCoverAttached(CoverState state) {
        super.onCoverAttached(state);

        // The cast throws if the layout root is not an SViewCoverView; a fresh view is inflated on
        // every attach.
        mCoverMainView = (SViewCoverView) View.inflate(mContext, R.layout.s_view_cover_view, null);
        if (mRootView != null && mCoverMainView != null) {
            mRootView.addView(mCoverMainView);
            Log.d(TAG, "SViewCoverView added at rootview");
        }
        if (mCoverMainView != null && mCoverMainView instanceof SViewCoverView) {
            ((SViewCoverView) mCoverMainView).setPreviewRootView(mPreviewRootView);
            Log.d(TAG, "SViewCoverView added at rootview");
        }
    }

    @Override
    public void onCoverDetatched(CoverState state) {
        super.onCoverDetatched(state);

        // The detach state is delivered to the view before it is removed, so it can react to the
        // detach one last time.
        if (mCoverMainView != null)
            mCoverMainView.onCoverEvent(state);
        if (mRootView != null && mCoverMainView != null) {
            mRootView.removeView(mCoverMainView);
        }

        // Clearing the reference makes every later forwarding call a no-op until the next attach.
        mCoverMainView = null;
    }

    @Override
    public void onCoverEvent(CoverState state) {
        super.onCoverEvent(state);

        if (mCoverMainView != null)
            mCoverMainView.onCoverEvent(state);
    }

    @Override
    public void onStatusBarStateChanged(int state) {
        if (mCoverMainView != null)
            mCoverMainView.onStatusBarStateChanged(state);
    }

    @Override
    public void showCoverOpenPopup() {
        if (mCoverMainView != null) {
            // The popup appears only while a cover view is attached.
            CoverPopupManager.getInstance(mContext).showPopupDialog(
                    R.string.s_view_cover_open_cover_popup_view_detail,
                    1,
                    null);
        }

    }

    @Override
    public void showCoverOpenPopup(String message) {
        // A null message is ignored rather than passed to the popup manager.
        if (mCoverMainView != null && message != null) {
            CoverPopupManager.getInstance(mContext).showPopupDialog(message,
                    1,
                    null);
        }
    }

    @Override
    public void setCoverUiAlpha(float alpha) {
        if (mCoverMainView != null)
            mCoverMainView.setCoverUiAlpha(alpha);
    }
}
