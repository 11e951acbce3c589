/*
 * Base frame for a cover shortcut circle. It finds an arrow and a content icon by ids that
 * subclasses set, and forwards touches on the icon to a preview container and a
 * CoverUnlockEventHandler. It reacts to that handler's callbacks by swapping the icon image and
 * fading a set of views. Collaborators are injected through setters after construction:
 * setEffectView creates the unlock handler, and until it is called touches return false and reset
 * and cleanUp do nothing. Subclasses override the empty setShortCutImageResource and
 * refreshChildView, and extend onUnlockExecuted to launch their action.
 */
package com.sec.android.cover.sviewcover.effect;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.visualeffect.EffectView;
import com.sec.android.cover.manager.CoverPowerManager;
import com.sec.android.cover.sviewcover.SViewCoverView;

public class CoverCircleView extends FrameLayout implements CoverUnlockEventHandler.UnlockCallback {

    protected CoverPreviewContainer mPreviewContainer;
    protected PreviewAnimationController mPreviewAnimationController;

    protected ImageView mArrow;
    protected ImageView mContentIcon;

    /**
     * Subclasses assign these in their constructors; onFinishInflate reads them.
     */
    protected int mArrowResId = 0;
    protected int mContentResId = 0;

    protected SViewCoverView mCoverView;
    protected CoverUnlockEventHandler mCoverUnlockEventHandler;
    private View[] mAnimatingViews;
    private EffectView mCircleEffectView;

    private static final String TAG = "CoverCircleView";

    public enum ContentStates {
        DEFAULT, PRESSED, SWIPE
    }

    public CoverCircleView(Context context) {
        this(context, null);
    }

    public CoverCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CoverCircleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected int getShortcutTextResId() {
        return -1;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mArrow = (ImageView) findViewById(mArrowResId);
        mContentIcon = (ImageView) findViewById(mContentResId);

        // mContentIcon is used without a null check, so the layout must contain a view with
        // mContentResId.
        mContentIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The preview container sees every event first, but only the unlock handler's
                // result decides whether the touch is consumed.
                if(mPreviewContainer != null) {
                    mPreviewContainer.handleTouchEvent(view, event);
                }

                if (mCoverUnlockEventHandler != null) {
                    return mCoverUnlockEventHandler.handleTouchEvent(view, event);
                }

                return false;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing these makes doTransition a no-op and makes the subclasses' null checks skip the
        // preview reset after detach.
        mAnimatingViews = null;
        mPreviewContainer = null;
    }

    @Override
    public void userActivity() {
        // Each user activity reported by the unlock handler restarts the screen-off timer.
        CoverPowerManager.getInstance(mContext).resetScreenOffTimerWithInterval();
    }

    @Override
    public void onUnlockExecuted() {
        setShortCutImageResource(ContentStates.DEFAULT);

        if (mCircleEffectView != null) {
            mCircleEffectView.clearAnimation();
        }
    }

    @Override
    public void onUnlockViewPressed() {
        setShortCutImageResource(ContentStates.PRESSED);

        // Pressing fades the animating views to alpha 0 and releasing brings them back to 1; the
        // fade is not reversed on unlock.
        doTransition(0.0f, mAnimatingViews);
    }

    @Override
    public void onUnlockViewReleased() {
        setShortCutImageResource(ContentStates.DEFAULT);
        doTransition(1.0f, mAnimatingViews);
    }

    @Override
    public void onUnlockViewSwiped(boolean isSwipeLeft) {
        // A left swipe shows the SWIPE image, and any other direction falls back to PRESSED.
        if (isSwipeLeft) {
            setShortCutImageResource(ContentStates.SWIPE);
        } else {
            setShortCutImageResource(ContentStates.PRESSED);
        }
    }

    public void setShortCutImageResource(ContentStates state) {

    }

    @Override
    public void setHelpText() {

    }

    /**
     * Calling with no arguments stores an empty array, so later transitions animate nothing.
     */
    public void setAnimatingViews(View... views) {
        mAnimatingViews = views;
    }

    private void doTransition(float alpha, View... views) {
        // views is null before setAnimatingViews is called and after detach.
        if (views == null) {
            return;
        }

        for (View view : views) {
            if (view != null) {
                // Starts a ViewPropertyAnimator with its default duration; null entries in the
                // array are skipped.
                view.animate().alpha(alpha);
            }
        }
    }

    public void setSViewCoverView(SViewCoverView coverView) {
        mCoverView = coverView;
    }

    public void setEffectView(EffectView roundCircleIcon) {
        mCircleEffectView = roundCircleIcon;
        // A new handler is created on every call and bound to the given effect view, replacing any
        // earlier handler.
        mCoverUnlockEventHandler = new CoverUnlockEventHandler(this, mCircleEffectView);
    }

    public void setPreviewContainer(CoverPreviewContainer container) {
        mPreviewContainer = container;
    }

    public void setPreviewAnimationController(PreviewAnimationController controller) {
        mPreviewAnimationController = controller;
    }

    public void reset() {
        // Both reset and cleanUp only forward to the unlock handler and do nothing before
        // setEffectView.
        if(mCoverUnlockEventHandler != null) {
            mCoverUnlockEventHandler.reset();
        }
    }

    public void cleanUp() {
        if(mCoverUnlockEventHandler != null) {
            mCoverUnlockEventHandler.cleanUp();
        }
    }

    public void refreshChildView() {

    }
}
