/*
 * Reacts to cover attach, detach and event callbacks for the montblanc cover, then hands each one
 * to the base controller. On attach it broadcasts a download-popup request when the
 * com.sec.android.app.montblanc package is absent. It also registers a monitor callback there and
 * unregisters it on detach; while registered, removal of that package resets two stored settings
 * to 0. On a cover event with the cover closed and the first-attach setting not equal to 1, it
 * broadcasts a wallpaper intent, then releases the wake lock after the base handling.
 */
package com.sec.android.cover.custom;

import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.util.Log;

import com.samsung.android.cover.CoverState;
import com.sec.android.cover.BaseCoverController;
import com.sec.android.cover.CoverUtils;
import com.sec.android.cover.manager.CoverDatabaseManager;
import com.sec.android.cover.manager.CoverPowerManager;
import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;

public class MontblancCoverController extends BaseCoverController {
    String TAG = "MontblancCoverController";

    Context mContext = null;

    public MontblancCoverController(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Matches by substring, so any removed package name containing the montblanc id resets both
     * settings; writing 0 lets the check in onCoverEvent (value != 1) pass again.
     */
    private CoverUpdateMonitorCallback updateMonitorCallbacks = new CoverUpdateMonitorCallback() {
        @Override
        public void onPackageRemoved(String pkgName) {
            if (pkgName != null && pkgName.contains("com.sec.android.app.montblanc")) {
                Log.d(TAG,"com.sec.android.app.montblanc removed : " + pkgName);
                CoverDatabaseManager.getInstance(mContext).putInt("s_view_cover_montblanc_first_attached", 0);
                CoverDatabaseManager.getInstance(mContext).putInt("lockscreen_montblanc_wallpaper", 0);
            }
        }
    };

    @Override
    public void onCoverAttached(CoverState coverState) {
        Log.d(TAG, "onCoverAttached()");

        if (!CoverUtils.isPackageExist(mContext, "com.sec.android.app.montblanc")) {
            sendPopupEventBoardCast();
        }

        // Registered here and removed in onCoverDetatched, so package-removal handling only runs
        // while a cover is attached.
        CoverUpdateMonitor.getInstance(mContext).registerCallback(updateMonitorCallbacks);

        super.onCoverAttached(coverState);
    }

    private void sendPopupEventBoardCast() {
        Intent intent = new Intent("com.sec.android.app.popupuireceiver.action.montblanc");
        mContext.sendBroadcastAsUser(intent, UserHandle.ALL);

        Log.d(TAG, "show montblanc download popup");
    }

    @Override
    public void onCoverDetatched(CoverState coverState) {
        Log.d(TAG, "onCoverDetatched");

        CoverUpdateMonitor.getInstance(mContext).unregisterCallback(updateMonitorCallbacks);

        super.onCoverDetatched(coverState);
    }

    private void sendWallapaperBoardCast(boolean isAttched) {
        Intent intent = new Intent("com.sec.android.cover.notification.MontblancCover.firstAttached");
        intent.putExtra("isAttached", isAttched);
        intent.addFlags(0x00000020);
        mContext.sendBroadcastAsUser(intent, UserHandle.ALL);

        Log.d(TAG, "sendBroadcastAsUser isAttached : " + isAttched);
    }

    private int getFirstAttachValue() {
        return CoverDatabaseManager.getInstance(mContext).getInt("s_view_cover_montblanc_first_attached", 0);
    }

    @Override
    public void onCoverEvent(CoverState coverState) {
        Log.d(TAG, "onCoverEvent :" + coverState.getType());

        // Passes on every closed-cover event until the setting reads 1, so the broadcast repeats
        // rather than firing once.
        if (!isCoverOpen() && getFirstAttachValue() != 1) {
            sendWallapaperBoardCast(true);
        }

        super.onCoverEvent(coverState);
        CoverPowerManager.getInstance(mContext).releaseWakeLock();
    }
}
