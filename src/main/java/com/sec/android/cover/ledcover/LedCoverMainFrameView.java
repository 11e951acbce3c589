/*
 * Cover main frame that returns itself from getTopmostVisibleView rather than any child view.
 */
package com.sec.android.cover.ledcover;

import android.content.Context;
import android.view.ViewGroup;

import com.sec.android.cover.CoverMainFrameView;

class LedCoverMainFrameView extends CoverMainFrameView {
    public LedCoverMainFrameView(Context context) {
        super(context);
    }

    @Override
    public ViewGroup getTopmostVisibleView() {
        return this;
    }
}
