package com.sec.android.cover.manager;

import android.content.Context;
import android.util.Log;

import com.sec.android.cover.monitor.CoverUpdateMonitor.RemoteViewInfo;
import com.sec.android.sviewcover.SViewCoverBase;

import java.util.HashMap;

/**
 * Keeps the latest remote view sent for each type ("battery", "missed_call", ...). The monitor
 * stores each one here before telling its callbacks.
 */
public class CoverRemoteViewManager {
    private static final String TAG = "CoverRemoteViewManager";
    private static CoverRemoteViewManager sInstance = null;

    private final HashMap<String, RemoteViewInfo> mRemoteViewInfoTable = new HashMap<String, RemoteViewInfo>();

    private CoverRemoteViewManager() {
        Log.d(SViewCoverBase.TAG, "create CoverRemoteViewManager");
    }

    public static CoverRemoteViewManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CoverRemoteViewManager();
        }
        return sInstance;
    }

    public void setRemoteViewInfo(RemoteViewInfo info) {
        Log.d(TAG, "setRemoteViewInfo : Type=" + info.mType + " Visibility=" + info.mVisibility);
        if (info.mType != null) {
            mRemoteViewInfoTable.put(info.mType, info);
        }
    }

    /** null until an app has sent a remote view of that type. */
    public RemoteViewInfo getRemoteViewInfo(String type) {
        return mRemoteViewInfoTable.get(type);
    }

    public boolean isRemoteViewAvailable(String type) {
        RemoteViewInfo info = mRemoteViewInfoTable.get(type);
        return info != null && info.mVisibility && info.mRemoteViews != null;
    }
}
