/*
 * Feeds each touch on an unlock view to both the callback and the effect view, and lets the effect
 * view's answer to the finger lifting decide between onUnlockExecuted and onUnlockViewReleased.
 * mTracking is raised on press and lowered by release, cancel, reset or cleanUp, and it decides
 * whether later events count. After cleanUp the handler refuses every event.
 */
package com.sec.android.cover.sviewcover.effect;

import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.visualeffect.EffectView;

/**
 * Turns the touches on a shortcut circle into unlock steps: press, swipe, and on release either
 * the unlock, when the finger left the circle drawn by the effect view, or a plain release.
 */
public class CoverUnlockEventHandler {

    public interface UnlockCallback {
        void userActivity();

        void onUnlockExecuted();

        void onUnlockViewPressed();

        void onUnlockViewReleased();

        void onUnlockViewSwiped(boolean isSwipeLeft);

        void setHelpText();
    }

    private UnlockCallback mCallback;
    private final EffectView mEffectView;
    /**
     * True from a press until release, cancel or reset; moves and releases that arrive without it
     * are refused.
     */
    private boolean mTracking = false;
    /**
     * Raw screen x of the press, the reference point for the swipe direction.
     */
    private float mDownX;

    public CoverUnlockEventHandler(UnlockCallback callback, EffectView effectView) {
        mCallback = callback;
        mEffectView = effectView;
    }

    public boolean handleTouchEvent(View view, MotionEvent event) {
        if (mCallback == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTracking = true;
                mDownX = event.getRawX();
                mCallback.onUnlockViewPressed();
                mCallback.setHelpText();
                mCallback.userActivity();
                if (mEffectView != null) {
                    mEffectView.handleTouchEvent(view, event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mTracking) {
                    return false;
                }
                // Left means the finger is now left of where it went down: down at 300 and a move
                // to 250 gives true, a move to 320 gives false.
                mCallback.onUnlockViewSwiped(event.getRawX() < mDownX);
                if (mEffectView != null) {
                    mEffectView.handleTouchEvent(view, event);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mTracking) {
                    return false;
                }
                mTracking = false;
                // Without an effect view nothing unlocks, so every release then counts as a plain
                // release.
                boolean unlocked = mEffectView != null && mEffectView.handleTouchEvent(view, event);
                mCallback.userActivity();
                if (unlocked) {
                    mCallback.onUnlockExecuted();
                } else {
                    mCallback.onUnlockViewReleased();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return true;
            default:
                // Other actions, such as extra pointers, are consumed only while a touch is
                // tracked.
                return mTracking;
        }
    }

    /**
     * Back to idle: a touch in progress is released and the effect circle is cleared.
     */
    public void reset() {
        if (mTracking) {
            mTracking = false;
            if (mCallback != null) {
                mCallback.onUnlockViewReleased();
            }
        }
        if (mEffectView != null) {
            mEffectView.reset();
        }
    }

    public void cleanUp() {
        reset();
        // Cleared after reset so that reset can still report a release; afterwards the null check
        // in handleTouchEvent drops all events.
        mCallback = null;
    }
}
