/*
 * Turns system and vendor broadcasts, two settings uris and the telephony service state into calls
 * on registered CoverUpdateMonitorCallback objects. One process-wide instance, made by
 * getInstance, registers its receivers, observers and phone listener in its constructor and undoes
 * all of them in onDestroy. Every event is handled on the main looper, and each dispatch loops
 * over a copy of the callback list. It also keeps the last CoverState the host sent, hands it to
 * each newly registered callback, and posts cover state changes so that callbacks hear of them
 * after the current main-thread work. Remote view updates are stored in CoverRemoteViewManager
 * before any callback sees them.
 */
package com.sec.android.cover.monitor;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.samsung.android.cover.CoverState;
import com.sec.android.cover.manager.CoverRemoteViewManager;
import com.sec.android.sviewcover.SViewCoverBase;

import java.util.ArrayList;

/**
 * The one path by which broadcasts, settings changes and the host's cover events reach the cover
 * code. Everything is dispatched on the main thread to the registered callbacks.
 */
public class CoverUpdateMonitor {
    private static final String TAG = "CoverUpdateMonitor";
    /**
     * Set by the first getInstance call and cleared by onDestroy, so the next getInstance after
     * that builds a new monitor.
     */
    private static CoverUpdateMonitor sInstance = null;

    private final Context mContext;
    /**
     * Used as the scheduler for both receivers, as the content observers' handler, and to post
     * cover state changes, so every dispatch runs on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<CoverUpdateMonitorCallback> mCallbacks = new ArrayList<CoverUpdateMonitorCallback>();
    /**
     * Kept only so that onDestroy can unregister them.
     */
    private final ArrayList<ContentObserver> mObservers = new ArrayList<ContentObserver>();
    /**
     * Never replaced: notifyCoverStateChanged copies into it, so getCoverState returns this same
     * object every time.
     */
    private final CoverState mCoverState = new CoverState();
    /**
     * Starts at 0 and is passed as the previous id on the next user switch.
     */
    private int mUserId = 0;
    /**
     * Only a change from this value is dispatched, so repeated service-state reports with the same
     * roaming flag stay silent.
     */
    private boolean mRoaming = false;
    private PhoneStateListener mPhoneStateListener;

    /**
     * Holds the raw BatteryManager values from the battery broadcast, with no conversion.
     */
    public static class BatteryStatus {
        public int status;
        public int level;
        public int plugged;

        public BatteryStatus(int status, int level, int plugged) {
            this.status = status;
            this.level = level;
            this.plugged = plugged;
        }

        public boolean isWirelssCharged() {
            // True only for the wireless plug type; 0, meaning unplugged, and every wired type
            // give false.
            return plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
        }

        @Override
        public String toString() {
            return "BatteryStatus(status=" + status + ", level=" + level + ", plugged=" + plugged + ")";
        }
    }

    /** One remote view sent by an app with "com.samsung.cover.REMOTEVIEWS_UPDATE". */
    public static class RemoteViewInfo {
        public String mType;
        public RemoteViews mRemoteViews;
        public RemoteViews mSecureModeRemoteViews;
        public PendingIntent mPendingIntent;
        public int mCount;
        public long mTime;
        public boolean mVisibility;
        public boolean mNonSecureOnly;

        /**
         * Missing extras fall back to count 0, the current time, visible and not non-secure-only,
         * and type may be null. A broadcast without "count" therefore gives 0, which
         * updateMissedEvent treats as no event.
         */
        RemoteViewInfo(Intent intent) {
            mType = intent.getStringExtra("type");
            mRemoteViews = intent.getParcelableExtra("remote");
            mSecureModeRemoteViews = intent.getParcelableExtra("secure_mode_remote");
            mPendingIntent = intent.getParcelableExtra("contentIntent");
            mCount = intent.getIntExtra("count", 0);
            mTime = intent.getLongExtra("time", System.currentTimeMillis());
            mVisibility = intent.getBooleanExtra("visibility", true);
            mNonSecureOnly = intent.getBooleanExtra("non_secure_only", false);
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive : " + action);
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onScreenTurnedOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onScreenTurnedOff();
            } else if (Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)
                    || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onTimeChanged();
            } else if ("clock.date_format_changed".equals(action)) {
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onDateFormatChanged();
            } else if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onConfigurationChanged();
            } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onLocaleChanged();
            } else if (Intent.ACTION_USER_SWITCHED.equals(action)) {
                // The old id is read before it is overwritten, so callbacks get both ids; a
                // missing extra gives 0.
                int prevUserId = mUserId;
                mUserId = intent.getIntExtra(Intent.EXTRA_USER_HANDLE, 0);
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onUserSwitched(mUserId, prevUserId);
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // Missing extras give unknown status, level 0 and plugged 0, so a bare broadcast
                // reads as not wirelessly charged.
                BatteryStatus status = new BatteryStatus(
                        intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN),
                        intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0),
                        intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onRefreshBatteryInfo(status);
            } else if (Intent.ACTION_POWER_CONNECTED.equals(action) || Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                // One branch serves both actions; the flag is true only for a connect.
                boolean connected = Intent.ACTION_POWER_CONNECTED.equals(action);
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onPowerConnectionUpdate(connected);
            } else if ("com.samsung.accessory.intent.action.DISASTER_SVIEW_COVER".equals(action)) {
                String event = intent.getStringExtra("event");
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onDisasterViewUpdated(event);
            } else if ("com.samsung.cover.REMOTEVIEWS_UPDATE".equals(action)) {
                RemoteViewInfo info = new RemoteViewInfo(intent);
                // Stored before the callbacks run, so that they read the new info from the manager.
                CoverRemoteViewManager.getInstance(mContext).setRemoteViewInfo(info);
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onRemoteViewUpdated(info);
            } else if ("com.samsung.cover.DELAYED_TIMEOUT".equals(action)) {
                // -1 is passed on when the broadcast carries no sequence number.
                int seq = intent.getIntExtra("seq", -1);
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onCoverDelayedTimout(seq);
            } else if ("com.sec.android.sviewcover.CHANGE_COVER_BACKGROUND".equals(action)
                    || "com.sec.android.sviewcover.CHANGE_MINI_COVER_BACKGROUND".equals(action)) {
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onChangeCoverBackground();
            } else if ("com.samsung.android.theme.themecenter.THEME_APPLY".equals(action)) {
                // null means the default theme
                String theme = Settings.System.getString(mContext.getContentResolver(), "current_sec_active_themepackage");
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onOpenThemeChanged(theme);
            } else if ("FONT_THEME_CHANGED".equals(action)) {
                // The font path comes from the "clock" extra and may be null.
                String fontPath = intent.getStringExtra("clock");
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onThemeFontChanged(fontPath);
            } else if ("com.bst.action.PICKUP_FESTIVAL".equals(action)) {
                String festivalList = intent.getStringExtra("FestivalList");
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onPickupFestivalDay(festivalList);
            } else if ("com.bst.action.PICKUP_COMMON".equals(action)) {
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onPickupCommonDay();
            } else if ("com.bst.floatingmsg.quicktalkshow".equals(action)) {
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onFloatingMsgShowed();
            } else if ("com.bst.floatingmsg.quicktalkhide".equals(action)) {
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onFloatingMsgHided();
            } else if ("com.samsung.pen.INSERT".equals(action)) {
                // A broadcast without the extra counts as an insertion.
                boolean inserted = intent.getBooleanExtra("penInsert", true);
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onInsertSPen(inserted);
            } else if ("dualclock.homecity_timezone".equals(action)) {
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onHomeCityChanged();
            } else if ("android.settings.POWERSAVINGMODE_CHANGED".equals(action)
                    || "android.settings.POWERSAVING_MODE_SWITCH_CHANGED".equals(action)) {
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onPowerSavingModeChanged();
            } else if ("com.samsung.intent.action.EMERGENCY_STATE_CHANGED".equals(action)) {
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onEmergencyStateChanged();
            } else if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onVolumeChanged();
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_CHANGED.equals(action)
                    || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // Takes the package name from the data uri's scheme-specific part, so
                // "package:a.b" gives "a.b"; a broadcast with no data gives null.
                String pkg = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
                // The action is tested inside the loop, but it is the same for every callback, so
                // each one gets the same method call.
                for (CoverUpdateMonitorCallback cb : callbacks()) {
                    if (Intent.ACTION_PACKAGE_ADDED.equals(action)) cb.onPackageAdded(pkg);
                    else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) cb.onPackageChanged(pkg);
                    else cb.onPackageRemoved(pkg);
                }
            }
        }
    };

    private CoverUpdateMonitor(Context context) {
        Log.d(SViewCoverBase.TAG, "create CoverUpdateMonitor");
        // The application context is kept when there is one, so the long-lived singleton does not
        // hold on to the caller's context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        IntentFilter filter = new IntentFilter();
        String[] actions = {Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF, Intent.ACTION_TIME_TICK,
                Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED, "clock.date_format_changed",
                Intent.ACTION_CONFIGURATION_CHANGED, Intent.ACTION_LOCALE_CHANGED, Intent.ACTION_USER_SWITCHED,
                Intent.ACTION_BATTERY_CHANGED, Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED,
                "com.samsung.accessory.intent.action.DISASTER_SVIEW_COVER", "com.samsung.cover.REMOTEVIEWS_UPDATE",
                "com.samsung.cover.DELAYED_TIMEOUT", "com.sec.android.sviewcover.CHANGE_COVER_BACKGROUND",
                "com.sec.android.sviewcover.CHANGE_MINI_COVER_BACKGROUND",
                "com.samsung.android.theme.themecenter.THEME_APPLY", "FONT_THEME_CHANGED",
                "com.bst.action.PICKUP_FESTIVAL", "com.bst.action.PICKUP_COMMON",
                "com.bst.floatingmsg.quicktalkshow", "com.bst.floatingmsg.quicktalkhide", "com.samsung.pen.INSERT",
                "dualclock.homecity_timezone", "android.settings.POWERSAVINGMODE_CHANGED",
                "android.settings.POWERSAVING_MODE_SWITCH_CHANGED",
                "com.samsung.intent.action.EMERGENCY_STATE_CHANGED", "android.media.VOLUME_CHANGED_ACTION"};
        for (String action : actions) {
            filter.addAction(action);
        }
        // Passing the main-looper handler makes onReceive run on the main thread.
        mContext.registerReceiver(mReceiver, filter, null, mHandler);

        // A filter with a data scheme only matches intents that carry data, so the package actions
        // need their own filter; both filters feed the same receiver.
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        mContext.registerReceiver(mReceiver, packageFilter, null, mHandler);

        // The clock widgets test for these two uris; nothing else registers them.
        registerContentObserver(Settings.System.getUriFor("time_12_24"), false);
        registerContentObserver(Uri.parse("content://settings/system/date_format"), false);

        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // The listener runs on the main looper and is built only when a telephony service
            // exists; otherwise it stays null.
            mPhoneStateListener = new PhoneStateListener(Looper.getMainLooper()) {
                @Override
                public void onServiceStateChanged(ServiceState serviceState) {
                    // A null service state counts as not roaming.
                    boolean roaming = serviceState != null && serviceState.getRoaming();
                    if (roaming != mRoaming) {
                        mRoaming = roaming;
                        for (CoverUpdateMonitorCallback cb : callbacks()) cb.onRoamingStateChanged(roaming);
                    }
                }
            };
            tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
        }
    }

    /** Created on first use; keeps the application context. */
    public static CoverUpdateMonitor getInstance(Context context) {
        // The context of the first call is the one used; later calls ignore their argument.
        if (sInstance == null) {
            sInstance = new CoverUpdateMonitor(context);
        }
        return sInstance;
    }

    /** A copy, so that callbacks may register or unregister while being called. */
    private ArrayList<CoverUpdateMonitorCallback> callbacks() {
        return new ArrayList<CoverUpdateMonitorCallback>(mCallbacks);
    }

    /** A callback registered after the host sent a state starts from that state. */
    public void registerCallback(CoverUpdateMonitorCallback callback) {
        // Null and already-registered callbacks are ignored. A new one is told the current state
        // at once, before any later event.
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
            callback.onCoverStateChanged(mCoverState);
        }
    }

    public void unregisterCallback(CoverUpdateMonitorCallback callback) {
        // Removing a callback that is not registered does nothing.
        mCallbacks.remove(callback);
    }

    /** Calls onContentChanged(uri) on every callback when the given settings uri changes. */
    public void registerContentObserver(final Uri uri, boolean notifyForDescendants) {
        // Each call makes a new observer, so registering the same uri twice gives two
        // notifications for each change. The uri passed on is the registered one, even when a
        // descendant changed, and selfChange is ignored.
        ContentObserver observer = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onContentChanged(uri);
            }
        };
        // The observer is also added to mObservers, so onDestroy can unregister it.
        mContext.getContentResolver().registerContentObserver(uri, notifyForDescendants, observer);
        mObservers.add(observer);
    }

    /**
     * The state is kept at once; the callbacks hear of it only after the controller has passed it
     * to its view, so that an opening finds the popup (which CoverPopupManager then closes) still
     * showing.
     */
    public void notifyCoverStateChanged(final CoverState state) {
        mCoverState.copyFrom(state);
        // The callbacks receive the caller's object rather than the copy in mCoverState, and they
        // only run after the current main-thread message has finished.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CoverUpdateMonitorCallback cb : callbacks()) cb.onCoverStateChanged(state);
            }
        });
    }

    /** The last state the host sent. */
    public CoverState getCoverState() {
        // The same object every time, updated in place by notifyCoverStateChanged.
        return mCoverState;
    }

    public void onCoverAppCovered(boolean covered) {
        // Unlike cover state changes, this is dispatched at once on the caller's thread.
        for (CoverUpdateMonitorCallback cb : callbacks()) cb.onCoverAppCovered(covered);
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // One unregister call covers both filters, since both registered the same receiver.
        mContext.unregisterReceiver(mReceiver);
        for (ContentObserver observer : mObservers) {
            mContext.getContentResolver().unregisterContentObserver(observer);
        }
        mObservers.clear();
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The listener is null when no telephony service was present at construction.
        if (tm != null && mPhoneStateListener != null) {
            tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        mCallbacks.clear();
        // Only clears the singleton if this is still the current instance.
        if (sInstance == this) sInstance = null;
    }
}
