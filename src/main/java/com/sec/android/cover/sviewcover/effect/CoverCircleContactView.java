/*
 * Contact shortcut circle that chooses one of three outcomes when the unlock gesture completes. If
 * CoverUtils.isTPhoneEnabled is true, or the keyguard is secure and input is restricted, it shows
 * a popup through CoverPopupManager and places the matching intent on the cover view as a pending
 * intent. That popup's dismiss callback clears the pending intent and resets the unlock handler.
 * Otherwise it plays the contact preview and launches favorite contacts when the animation ends,
 * or launches at once when no preview controller exists.
 */
package com.sec.android.cover.sviewcover.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.UserHandle;
import android.util.AttributeSet;
import android.util.Log;

import com.sec.android.cover.CoverUtils;
import com.sec.android.cover.manager.CoverPopupManager;
import com.sec.android.sviewcover.R;

public class CoverCircleContactView extends CoverCircleView implements CoverUnlockEventHandler.UnlockCallback {

    static final String TAG = CoverCircleContactView.class.getSimpleName();

    private KeyguardManager mKeyguardManager;

    public CoverCircleContactView(Context context) {
        this(context, null);
    }

    public CoverCircleContactView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverCircleContactView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CoverCircleContactView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Fetched once and queried again on every unlock, so the current keyguard state decides
        // the branch.
        mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);

        // Must be set before inflation finishes, because the base onFinishInflate resolves the
        // views from these ids.
        mArrowResId = R.id.s_view_cover_swipearrow_contact;
        mContentResId = R.id.s_view_cover_contact_button;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onUnlockViewPressed() {
        super.onUnlockViewPressed();
        if (mPreviewAnimationController != null) {
            mPreviewAnimationController.setPreviewView(PreviewAnimationController.PreviewType.Contact);
        }
    }

    @Override
    public void onUnlockExecuted() {
        super.onUnlockExecuted();
        // Order matters: the isTPhoneEnabled check wins even when the keyguard is not secure, and
        // the keyguard test runs only when that flag is false.
        if (CoverUtils.isTPhoneEnabled(mContext)) {
            // Without a cover view this branch does nothing but report the survey; no popup is
            // shown and nothing is launched.
            if (mCoverView != null) {
                CoverPopupManager.getInstance(mContext).showPopupDialog(R.string.s_view_cover_open_cover_popup_view_detail,
                        1,
                        new CoverPopupManager.PopupDismissCallback() {
                            @Override
                            public void onDismiss() {
                                if (mCoverView != null) {
                                    // Dismissal drops the pending intent that was set just below,
                                    // then reset() forwards to the unlock handler's reset.
                                    mCoverView.setPendingIntent(null);
                                }
                                reset();
                            }
                        });
                // Set after the popup is shown; it stays on the cover view until the popup's
                // dismiss callback clears it.
                mCoverView.setPendingIntent(CoverUtils.getTPhoneDialIntent());
            }
        } else if (mKeyguardManager.isKeyguardSecure() && mKeyguardManager.inKeyguardRestrictedInputMode()) {
            if (mCoverView != null) {
                CoverPopupManager.getInstance(mContext).showPopupDialog(R.string.s_view_cover_open_popup_favorite,
                        1,
                        new CoverPopupManager.PopupDismissCallback() {
                            @Override
                            public void onDismiss() {
                                if (mCoverView != null) {
                                    mCoverView.setPendingIntent(null);
                                }
                                reset();
                            }
                        });
                mCoverView.setPendingIntent(CoverUtils.getFavoriteContactIntent());
                // Unlike the isTPhoneEnabled branch, this branch clears the contact preview that
                // onUnlockViewPressed selected, since no preview animation will run.
                if (mPreviewAnimationController != null) {
                    mPreviewAnimationController.resetPreviewView();
                }
            }
        } else {
            Log.d(TAG, "onClick : Launching favorite");

            // Same pattern as the camera view: the launch is deferred to the listener when a
            // preview controller exists.
            if (mPreviewAnimationController != null) {
                mPreviewAnimationController.startPreviewAnimation(mAnimatorListenerAdapter);
            } else {
                try {
                    mContext.startActivityAsUser(CoverUtils.getFavoriteContactIntent(), UserHandle.CURRENT);
                } catch (ActivityNotFoundException e) {
                    Log.d(TAG, "showCoverUi : ActivityNotFoundException !!");
                }
            }
        }
        // Reported after any of the three branches.
        CoverUtils.reportContextualSurvey(getContext(), "CS01");
    }

    private AnimatorListenerAdapter mAnimatorListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Launches only if the cover is still closed when the preview ends; the preview
            // container is reset either way.
            if(mCoverView != null && !mCoverView.isCoverOpen()) {
                try {
                    mContext.startActivityAsUser(CoverUtils.getFavoriteContactIntent(), UserHandle.CURRENT);
                } catch (ActivityNotFoundException e) {
                    Log.d(TAG, "showCoverUi : ActivityNotFoundException !!");
                }
            } else {
                Log.d(TAG, "onAnimationEnd() cover open !!");
            }

            if (mPreviewContainer != null) {
                mPreviewContainer.resetPreviewView();
            }
        }
    };

    @Override
    public void setShortCutImageResource(ContentStates state) {
        // Each ContentStates value maps to one call drawable.
        if (mContentIcon != null) {
            switch (state) {
                case DEFAULT :
                    mContentIcon.setImageResource(R.drawable.lock_btn_call_normal);
                    break;
                case PRESSED :
                    mContentIcon.setImageResource(R.drawable.lock_btn_call_pressed);
                    break;
                case SWIPE :
                    mContentIcon.setImageResource(R.drawable.lock_btn_call_swipe);
                    break;
            }
        }
    }

    @Override
    public void refreshChildView() {
        if (mContentIcon != null) {
            // Always restores the normal call image, regardless of the last state shown.
            mContentIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lock_btn_call_normal));
        }
    }
}
