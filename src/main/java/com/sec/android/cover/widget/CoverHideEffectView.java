package com.sec.android.cover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

/**
 * Plays the effect (a View animation) while the cover UI hides, and tells its listener when a
 * running effect is stopped.
 */
public class CoverHideEffectView extends View {
    private SViewCoverHideAnimationListener mListener;

    public interface SViewCoverHideAnimationListener {
        void onHideAnimationFinished();
    }

    public CoverHideEffectView(Context context) {
        super(context);
    }

    public CoverHideEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(SViewCoverHideAnimationListener listener) {
        mListener = listener;
    }

    /** Ends a running effect at once; with notify, the listener hears that the effect finished. */
    public void stopAnimation(boolean notify) {
        Animation animation = getAnimation();
        boolean running = animation != null && animation.hasStarted() && !animation.hasEnded();
        clearAnimation();
        if (running && notify && mListener != null) {
            mListener.onHideAnimationFinished();
        }
    }
}
