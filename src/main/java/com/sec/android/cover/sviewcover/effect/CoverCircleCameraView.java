/*
 * Shortcut circle that opens the camera from the closed cover once the unlock gesture completes.
 * The base CoverCircleView sends touches on the content icon to the unlock handler, which calls
 * onUnlockViewPressed and onUnlockExecuted here. Pressing selects the camera preview. Executing
 * either plays that preview and launches the camera when the animation ends, or launches it at
 * once when no preview controller has been set. The camera intent depends on whether the current
 * user's lock is secure, and that is read from LockPatternUtils at each launch rather than cached.
 */
package com.sec.android.cover.sviewcover.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.UserHandle;
import android.util.AttributeSet;
import android.util.Log;

import com.android.internal.widget.LockPatternUtils;
import com.sec.android.cover.CoverUtils;
import com.sec.android.sviewcover.R;

public class CoverCircleCameraView extends CoverCircleView implements CoverUnlockEventHandler.UnlockCallback {

    static final String TAG = CoverCircleCameraView.class.getSimpleName();

    LockPatternUtils mLockPatternUtils;

    public CoverCircleCameraView(Context context) {
        this(context, null);
    }

    public CoverCircleCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverCircleCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CoverCircleCameraView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Kept for the life of the view and queried on every launch, so the intent reflects the
        // lock state at the moment of launch.
        mLockPatternUtils = new LockPatternUtils(context);

        // The base onFinishInflate looks up the arrow and icon by these ids, so they must be set
        // here in the constructor, which runs before inflation finishes.
        mArrowResId = R.id.s_view_cover_swipearrow_camera;
        mContentResId = R.id.s_view_cover_shortcut_camera_button;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onUnlockViewPressed() {
        // The base call first swaps the icon to its pressed image and fades the animating views to
        // alpha 0; only then is the camera preview chosen.
        super.onUnlockViewPressed();
        if (mPreviewAnimationController != null) {
            mPreviewAnimationController.setPreviewView(PreviewAnimationController.PreviewType.Camera);
        }
    }

    @Override
    public void onUnlockExecuted() {
        // The base call restores the default icon and clears the effect view's animation before
        // any launch is attempted.
        super.onUnlockExecuted();

        if (mPreviewAnimationController != null) {
            // The launch is deferred to mAnimatorListenerAdapter, so the camera opens only after
            // the preview animation ends.
            mPreviewAnimationController.startPreviewAnimation(mAnimatorListenerAdapter);
        } else {
            try {
                // A missing camera activity is only logged, so the gesture ends without a crash.
                getContext().startActivityAsUser(CoverUtils.getCameraIntent(mLockPatternUtils.isSecure(UserHandle.myUserId())), UserHandle.CURRENT);
            } catch (ActivityNotFoundException e) {
                Log.d(TAG, "ActivityNotFoundException !!");
            }
        }
        // Reported on both paths, whether or not the launch succeeded.
        CoverUtils.reportContextualSurvey(getContext(), "CS02");
    }

    private AnimatorListenerAdapter mAnimatorListenerAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // If the cover was opened while the preview played, the launch is skipped; the
                    // preview is reset in either case.
                    if(mCoverView != null && !mCoverView.isCoverOpen()) {
                        try {
                            getContext().startActivityAsUser(CoverUtils.getCameraIntent(mLockPatternUtils.isSecure(UserHandle.myUserId())), UserHandle.CURRENT);
                        } catch (ActivityNotFoundException e) {
                            Log.d(TAG, "ActivityNotFoundException !!");
                        }
                    } else {
                        Log.d(TAG, "onAnimationEnd() cover open !!");
                    }

                    // mPreviewContainer is set to null when the view detaches, hence the check.
                    if (mPreviewContainer != null) {
                        mPreviewContainer.resetPreviewView();
                    }
                }
            };

    @Override
    public void setShortCutImageResource(ContentStates state) {
        if (mContentIcon != null) {
            // Called by the base class on press, release, swipe and unlock; each ContentStates
            // value maps to one camera drawable.
            switch (state) {
                case DEFAULT :
                    mContentIcon.setImageResource(R.drawable.lock_btn_camera_normal);
                    break;
                case PRESSED :
                    mContentIcon.setImageResource(R.drawable.lock_btn_camera_pressed);
                    break;
                case SWIPE :
                    mContentIcon.setImageResource(R.drawable.lock_btn_camera_swipe);
                    break;
            }
        }
    }

    @Override
    public void refreshChildView() {
        if (mContentIcon != null) {
            // Always shows the normal camera image, whatever press state was last shown.
            mContentIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lock_btn_camera_normal));
        }
    }
}
