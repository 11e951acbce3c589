package com.sec.android.cover;

import android.content.Context;

import com.samsung.android.cover.CoverState;
import com.sec.android.cover.manager.CoverPowerManager;
import com.sec.android.cover.monitor.CoverUpdateMonitor;

/**
 * One controller per cover type, created by the host's message handler on attach. The hooks do
 * nothing by default, but detach releases the host's wake lock; a subclass overrides the ones its
 * cover handles and calls super first.
 */
public abstract class BaseCoverController {
    protected Context mContext;

    public BaseCoverController(Context context) {
        mContext = context;
    }

    public void onCoverAttached(CoverState coverState) {
    }

    public void onCoverDetatched(CoverState coverState) {
        CoverPowerManager.getInstance(mContext).releaseWakeLock();
    }

    public void onCoverEvent(CoverState coverState) {
    }

    public void onStatusBarStateChanged(int state) {
    }

    public void showCoverOpenPopup() {
    }

    public void showCoverOpenPopup(String text) {
    }

    public void setCoverUiAlpha(float alpha) {
    }

    /**
     * The monitor is told of each state before any controller, so this is the current state even
     * before super.onCoverEvent runs.
     */
    public boolean isCoverOpen() {
        return CoverUpdateMonitor.getInstance(mContext).getCoverState().getSwitchState();
    }
}
