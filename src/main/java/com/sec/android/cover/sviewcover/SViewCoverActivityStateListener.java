/*
 * Passes cover SDK state changes to the owning SViewCoverActivity. A true switch state calls
 * coverOpenEvent and false calls coverCloseEvent, so subclasses react by overriding those hooks.
 */
package com.sec.android.cover.sviewcover;

import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;

class SViewCoverActivityStateListener extends ScoverManager.StateListener {
    final SViewCoverActivity activity;

    SViewCoverActivityStateListener(SViewCoverActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCoverStateChanged(ScoverState coverState) {
        if (coverState.getSwitchState()) {
            activity.coverOpenEvent();
        } else {
            activity.coverCloseEvent();
        }
    }
}
