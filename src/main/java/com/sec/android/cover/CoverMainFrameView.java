/*
 * Abstract base frame for the cover's main view: each subclass must supply getTopmostVisibleView,
 * while cover events, status bar state and UI alpha arrive through hooks that do nothing unless
 * overridden.
 */
package com.sec.android.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.samsung.android.cover.CoverState;

public abstract class CoverMainFrameView extends FrameLayout {
    private static final String TAG = CoverMainFrameView.class.getSimpleName();

    public abstract ViewGroup getTopmostVisibleView();

    public void onCoverEvent(CoverState coverState) {
    }

    public void onStatusBarStateChanged(int statusBarState) {
    }

    public void setCoverUiAlpha(float alpha) {

    }

    public CoverMainFrameView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls the constructors that take an AttributeSet.
     */
    public CoverMainFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CoverMainFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
