/*
 * Calls the main page's updateMainPageLayout only when power disconnects, resetting the
 * charging-message state; connect events are ignored.
 */
package com.sec.android.cover.miniviewcover;

import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;

class MiniViewCoverMainPageUpdateCallback extends CoverUpdateMonitorCallback {
    final MiniViewCoverMainPage mainPage;

    MiniViewCoverMainPageUpdateCallback(MiniViewCoverMainPage mainPage) {
        this.mainPage = mainPage;
    }

    @Override
    public void onPowerConnectionUpdate(boolean connected) {
        if (!connected) {
            this.mainPage.updateMainPageLayout();
        }
    }
}
