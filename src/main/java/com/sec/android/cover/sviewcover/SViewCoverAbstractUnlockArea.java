package com.sec.android.cover.sviewcover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the unlock areas on the main page. SViewCoverView drives them only through these
 * methods, so it works with either the new or the zero style area named in the layout.
 */
public abstract class SViewCoverAbstractUnlockArea extends FrameLayout {

    /**
     * The shortcut containers an area may hold. An area ignores the ones it does not have.
     */
    public enum Container {
        Camera, Noti, Setting, Contact
    }

    public SViewCoverAbstractUnlockArea(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void setPagerNavigation(SViewCoverPagerNavigation navigation);

    public abstract void setCoverView(SViewCoverView coverView);

    public abstract void updateNotiArea(int missedCallCount, int unreadMessageCount);

    public abstract void updateNotiPageButton(int missedCallCount, int unreadMessageCount);

    public abstract void handleShow();

    public abstract void handleHide();

    public abstract void setPageNavigationVisibility(int visibility);

    public abstract void initMultiTouched();

    public abstract void setContainerVisibility(Container container, int visibility);

    public abstract void setPageButtonVisibility(Container container, int visibility);

    /**
     * Only an area that shows shortcut previews needs the preview frame.
     */
    public void setPreviewRootView(FrameLayout previewRootView) {
    }
}
