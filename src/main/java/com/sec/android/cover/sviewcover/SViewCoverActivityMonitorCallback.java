/*
 * Finishes the owning SViewCoverActivity when the screen turns off, unless its
 * mNeedtoRemainActivity flag was set through needToRemainACtivity.
 */
package com.sec.android.cover.sviewcover;

import android.util.Log;

import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;

class SViewCoverActivityMonitorCallback extends CoverUpdateMonitorCallback {
    final SViewCoverActivity activity;

    SViewCoverActivityMonitorCallback(SViewCoverActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScreenTurnedOff() {
        if (!activity.mNeedtoRemainActivity) {
            Log.d("SViewCoverActivity", "");
            activity.finish();
        }
    }
}
