/*
 * Carries out the delayed hide of the main page's charging message. Message 20001 takes effect
 * only when a frame view is set, the cover reports closed and the screen is on; otherwise it is
 * dropped and the message stays visible.
 */
package com.sec.android.cover.miniviewcover;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class MiniViewCoverMainPageHandler extends Handler {
    final MiniViewCoverMainPage mainPage;

    MiniViewCoverMainPageHandler(MiniViewCoverMainPage mainPage) {
        this.mainPage = mainPage;
    }

    @Override
    public void handleMessage(Message message) {
        Log.d("MiniViewCoverMainPage", "handler message : " + message.what);
        switch (message.what) {
            case 20001:
                if ((this.mainPage.mMiniViewCoverMainFrameView != null) && (!this.mainPage.mMiniViewCoverMainFrameView.isCoverOpen())
                        && (this.mainPage.mPowerManager.isScreenOn())) {
                    Log.d("MiniViewCoverMainPage", "hide charging text");
                    this.mainPage.isBatteryChargingShown = true;
                    this.mainPage.adjustWidgetVisibility();
                    // Restarts the screen-off countdown after the page switches back from the
                    // charging message to the clock.
                    this.mainPage.mPowerManager.resetScreenOffTimer();
                }
                break;
        }

    }
}
