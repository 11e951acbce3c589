/*
 * Hosts a full-screen activity that shows only while the flip cover is closed, and closes itself
 * otherwise. onCreate registers a CoverUpdateMonitor callback, then initializes the cover SDK. If
 * the SDK is available, it registers a state listener. It finishes at once if the SDK is missing,
 * the cover is already open or a call is active. Otherwise it sets up the window to show over the
 * lock screen. Cover switch changes reach coverOpenEvent and coverCloseEvent through
 * SViewCoverActivityStateListener. Screen-off reaches SViewCoverActivityMonitorCallback, which
 * finishes the activity unless mNeedtoRemainActivity is set. onDestroy unregisters both the
 * listener and the callback.
 */
package com.sec.android.cover.sviewcover;

import android.app.Activity;
import android.app.StatusBarManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.cover.Scover;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;
import com.sec.android.cover.CoverUtils;
import com.sec.android.cover.manager.CoverPowerManager;
import com.sec.android.cover.manager.SViewCoverWallpaperManager;
import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;
import com.sec.android.sviewcover.SViewCoverBase;

public class SViewCoverActivity extends Activity {
    private static final String TAG = "SViewCoverActivity";
    protected Scover mScover;
    protected ScoverManager mCoverManager;
    /**
     * Read by SViewCoverActivityMonitorCallback on screen-off; while true the activity survives
     * the screen turning off. Subclasses set it through needToRemainACtivity.
     */
    protected boolean mNeedtoRemainActivity = false;

    /**
     * Created with the field so onDestroy can unregister the same instance; it only receives
     * events after onCreate registers it.
     */
    protected ScoverManager.StateListener mCoverStateListener = new SViewCoverActivityStateListener(this);
    private CoverUpdateMonitorCallback mUpdateMonitorCallback = new SViewCoverActivityMonitorCallback(this);

    /**
     * Stays null when the SDK is unavailable, which is why onResume and onPause check it before
     * use.
     */
    private StatusBarManager mStatusBarManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate : " + getClass().getSimpleName());
        super.onCreate(savedInstanceState);

        // Registered before the SDK check, so even an activity that finishes right away is paired
        // with the unregister in onDestroy.
        CoverUpdateMonitor.getInstance(this).registerCallback(mUpdateMonitorCallback);

        mScover = new Scover();
        boolean isScoverAvailable = false;
        try {
            // Throws when the device or SDK is unsupported; the flag then stays false and the
            // activity finishes below.
            mScover.initialize(this);
            isScoverAvailable = true;
        } catch (IllegalArgumentException | SsdkUnsupportedException e) {
            // unsupported
        }


        if (isScoverAvailable) {
            mCoverManager = new ScoverManager(this);
            mCoverManager.registerListener(mCoverStateListener);

            mStatusBarManager = (StatusBarManager) getSystemService(Context.STATUS_BAR_SERVICE);

            // Checked in order: an open cover wins over an active call, and either one ends the
            // activity before any window setup.
            if (isCoverOpen()) {
                Log.e(TAG, "onCreate : The cover is opened! Finishing activity...");
                finish();
            } else if (CoverUtils.isCallActive(this)) {
                Log.e(TAG, "onCreate : Call is active. Finishing activity...");
                finish();
            } else {
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                // The screen goes off after 6 seconds without user activity.
                attrs.userActivityTimeout = 6000L;
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                // Translucent status bar and show-when-locked let the cover UI draw full screen on
                // top of the keyguard.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }

        } else {
            Log.e(TAG, "This device does not support cover SDK!");
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each time the window regains focus, the screen-off countdown starts over.
            CoverPowerManager.getInstance(getBaseContext()).resetScreenOffTimer();
        }
    }

    protected void needToRemainACtivity(boolean needToRemain) {
        mNeedtoRemainActivity = needToRemain;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mStatusBarManager != null) {
            // Blocks pulling down the status bar while this activity is in front; onPause lifts
            // the block with DISABLE_NONE.
            mStatusBarManager.disable(StatusBarManager.DISABLE_EXPAND);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mStatusBarManager != null) {
            mStatusBarManager.disable(StatusBarManager.DISABLE_NONE);
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        if (mCoverManager != null) {
            mCoverManager.unregisterListener(mCoverStateListener);
        }
        CoverUpdateMonitor.getInstance(this).unregisterCallback(mUpdateMonitorCallback);
        super.onDestroy();
    }

    /**
     * Empty hook; subclasses override it to react when the cover closes.
     */
    protected void coverCloseEvent() {
    }

    protected void coverOpenEvent() {
        // In test mode the activity stays up when the cover opens.
        if (!SViewCoverBase.mTestModeEnabled) {
            finish();
        }
    }

    protected Drawable getWallpaperDrawble() {
        SViewCoverWallpaperManager mCoverWallpaperManager = SViewCoverWallpaperManager.getInstance(this);
        return mCoverWallpaperManager.getCurrentWallpaperDrawable();
    }

    protected ScoverState getCoverState() {
        // Returns null when the SDK was never available.
        return mCoverManager != null ? mCoverManager.getCoverState() : null;
    }

    // Treated as open unless a known cover state reports the switch as closed
    protected boolean isCoverOpen() {
        // Test mode always yields false, so onCreate never finishes for an open cover there.
        // Otherwise a null manager or a null state counts as open, and only a state whose switch
        // reads false gives false.
        return !SViewCoverBase.mTestModeEnabled
                && !(mCoverManager != null && mCoverManager.getCoverState() != null &&
                !mCoverManager.getCoverState().getSwitchState());
    }
}
