package com.sec.android.cover.sviewcover.effect;

import android.animation.AnimatorListenerAdapter;

/**
 * Lets a shortcut circle show the preview of what it opens and run the preview animation before
 * the launch.
 */
public interface PreviewAnimationController {

    enum PreviewType {
        Camera, Contact
    }

    void startPreviewAnimation(AnimatorListenerAdapter animationListener);

    void setPreviewView(PreviewType previewType);

    void resetPreviewView();
}
