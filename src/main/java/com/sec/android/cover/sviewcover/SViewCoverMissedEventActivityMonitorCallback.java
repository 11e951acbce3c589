/*
 * On screen-off, cancels the screen-off timer through the activity's mPowerManager, then finishes
 * SViewCoverMissedEventActivity without checking the remain flag.
 */
package com.sec.android.cover.sviewcover;

import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;

class SViewCoverMissedEventActivityMonitorCallback extends CoverUpdateMonitorCallback {
    final SViewCoverMissedEventActivity activity;

    SViewCoverMissedEventActivityMonitorCallback(SViewCoverMissedEventActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScreenTurnedOff() {
        activity.mPowerManager.cancelScreenOffTimer();
        activity.finish();
    }
}
