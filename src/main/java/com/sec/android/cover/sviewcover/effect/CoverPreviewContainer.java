package com.sec.android.cover.sviewcover.effect;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Preview shown in the preview frame while a shortcut circle is pressed. It fades in as the finger
 * moves away from the shortcut, and startAnimation fills it before the launch.
 */
public class CoverPreviewContainer extends FrameLayout {
    private PreviewAnimationController.PreviewType mPreviewType = null;
    private float mDownX;
    private float mDownY;

    public CoverPreviewContainer(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public void setPreviewView(PreviewAnimationController.PreviewType previewType) {
        mPreviewType = previewType;
        setBackgroundColor(previewType == PreviewAnimationController.PreviewType.Camera ? Color.DKGRAY : Color.GRAY);
        setAlpha(0f);
        setVisibility(View.VISIBLE);
    }

    public boolean handleTouchEvent(View view, MotionEvent event) {
        if (mPreviewType == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Fully shown once the finger is as far away as this container is wide.
                float distance = (float) Math.hypot(event.getRawX() - mDownX, event.getRawY() - mDownY);
                setAlpha(getWidth() > 0 ? Math.min(1f, distance / getWidth()) : 0f);
                break;
            default:
                break;
        }
        return true;
    }

    public void startAnimation(AnimatorListenerAdapter listener) {
        animate().alpha(1f).setListener(listener);
    }

    public void resetPreviewView() {
        animate().cancel();
        mPreviewType = null;
        setAlpha(0f);
        setVisibility(View.GONE);
    }
}
