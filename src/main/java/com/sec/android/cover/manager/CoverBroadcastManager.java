/*
 * Keeps the latest battery status and disaster-view event reported by the cover update monitor,
 * each stamped with the time it arrived, so callers can later ask what was last seen for an
 * action. The singleton registers its monitor callback in its constructor. That callback records
 * into a table keyed by action string, and getLastBroadcastInfo reads from the same table.
 */
package com.sec.android.cover.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;
import com.sec.android.sviewcover.SViewCoverBase;

import java.util.HashMap;

public class CoverBroadcastManager {
    private static final String TAG = "CoverBroadcastManager";
    private static CoverBroadcastManager instance = null;
    private Context mContext;

    public static class BroadcastInfo {
        public BroadcastInfo(Object item, long when) {
            mItem = item;
            mWhen = when;
        }

        public Object mItem;
        public long mWhen;

        @Override
        public String toString() {
            return String.format("when=%s, item=%s", Long.toString(mWhen), mItem.toString());
        }
    }

    HashMap<String, BroadcastInfo> mBroadcastInfoTable = new HashMap<String, BroadcastInfo>();

    private CoverBroadcastManager(Context context) {
        Log.d(SViewCoverBase.TAG, "create CoverBroadcastManager");
        mContext = context;

        CoverUpdateMonitor.getInstance(mContext).registerCallback(mUpdateMonitorCallback);
    }

    /**
     * Created lazily; the first caller's context is kept and contexts passed in later calls are
     * ignored.
     */
    public static CoverBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new CoverBroadcastManager(context);
        }
        return instance;
    }

    private CoverUpdateMonitorCallback mUpdateMonitorCallback = new CoverUpdateMonitorCallback() {
        @Override
        public void onRefreshBatteryInfo(CoverUpdateMonitor.BatteryStatus status) {
            BroadcastInfo info = new BroadcastInfo(status, System.currentTimeMillis());
            // Each update replaces the previous entry for its key, so only the newest status and
            // its arrival time are kept.
            mBroadcastInfoTable.put(Intent.ACTION_BATTERY_CHANGED, info);
            Log.d(TAG, "ACTION_BATTERY_CHANGED : " + info.toString());
        }

        @Override
        public void onDisasterViewUpdated(String event) {
            BroadcastInfo info = new BroadcastInfo(event, System.currentTimeMillis());
            mBroadcastInfoTable.put("com.samsung.accessory.intent.action.DISASTER_SVIEW_COVER", info);
            Log.d(TAG, "ACTION_DISASTER_VIEW_UPDATE : " + info.toString());
        }
    };

    /**
     * Returns null for an action with no recorded update; only the battery-changed action and the
     * disaster view action string are ever stored.
     */
    public BroadcastInfo getLastBroadcastInfo(String action) {
        return mBroadcastInfoTable.get(action);
    }
}
