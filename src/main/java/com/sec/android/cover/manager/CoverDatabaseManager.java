/*
 * Caches integer and string values from Settings.System for the current user and keeps them
 * current. The first read or write of a key stores its value in a map and asks the update monitor
 * to observe that key's URI. The monitor callback registered in the constructor then re-reads a
 * changed key into whichever map holds it. Later reads are served from the maps without querying
 * the settings provider.
 */
package com.sec.android.cover.manager;

import android.content.Context;
import android.net.Uri;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;
import android.util.Slog;

import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;
import com.sec.android.sviewcover.SViewCoverBase;

import java.util.HashMap;

public class CoverDatabaseManager {
    static final String TAG = CoverDatabaseManager.class.getSimpleName();

    private static CoverDatabaseManager sInstance = null;

    HashMap<String, Integer> mHashIntValues = new HashMap<String, Integer>();
    HashMap<String, String> mHashStringValues = new HashMap<String, String>();
    Context mContext;

    private CoverDatabaseManager(Context context) {
        Log.d(SViewCoverBase.TAG, "create SViewCoverWallpaperManager");

        // Holds the application context rather than the caller's, since this static singleton
        // lives as long as the process.
        mContext = context.getApplicationContext();

        CoverUpdateMonitor.getInstance(mContext).registerCallback(mUpdateMonitorCallback);
    }

    public static CoverDatabaseManager getInstance(Context context) {
        if (sInstance == null)
            sInstance = new CoverDatabaseManager(context);
        return sInstance;
    }

    public int getInt(String dbKey, int defaultIntValue) {
        int value;

        // The default only matters on the first read: getInt("k", 5) on an unset key caches and
        // returns 5, and a later getInt("k", 9) returns the cached 5.
        if (mHashIntValues.containsKey(dbKey)) {
            value = mHashIntValues.get(dbKey);
        } else {
            value = Settings.System.getIntForUser
                    (mContext.getContentResolver(), dbKey, defaultIntValue, UserHandle.USER_CURRENT);
            mHashIntValues.put(dbKey, value);
            registerContentObserver(dbKey);
        }
        return value;
    }

    public String getString(String dbKey) {
        String value;

        // A null from the provider is cached too, because containsKey is true for it, so the
        // provider is not queried again until a change notice arrives.
        if (mHashStringValues.containsKey(dbKey)) {
            value = mHashStringValues.get(dbKey);
        } else {
            value = Settings.System.getStringForUser
                    (mContext.getContentResolver(), dbKey, UserHandle.USER_CURRENT);
            mHashStringValues.put(dbKey, value);
            registerContentObserver(dbKey);
        }

        return value;
    }

    public void putInt(String dbKey, int value) {
        Slog.i(TAG, "putInt dbKey : " + dbKey + ", value : " + value);
        // Writes through to the provider first; the observer is registered only when the key is
        // new to this map, so repeated puts add no extra observers.
        Settings.System.putIntForUser(mContext.getContentResolver(),
                dbKey, value, UserHandle.USER_CURRENT);

        if (!mHashIntValues.containsKey(dbKey))
            registerContentObserver(dbKey);

        mHashIntValues.put(dbKey, value);
    }

    public void putString(String dbKey, String value) {
        Slog.i(TAG, "putString dbKey : " + dbKey + ", value : " + value);
        Settings.System.putStringForUser(mContext.getContentResolver(),
                dbKey, value, UserHandle.USER_CURRENT);

        if (!mHashStringValues.containsKey(dbKey))
            registerContentObserver(dbKey);

        mHashStringValues.put(dbKey, value);
    }

    private void registerContentObserver(String dbKey) {
        Slog.i(TAG, "new regist content observer : " + dbKey);

        CoverUpdateMonitor.getInstance(mContext).registerContentObserver
                (Settings.System.getUriFor(dbKey), false);
    }

    private CoverUpdateMonitorCallback mUpdateMonitorCallback = new CoverUpdateMonitorCallback() {
        @Override
        public void onContentChanged(Uri uri) {
            Slog.i(TAG, "onContentChanged : " + uri.toSafeString());

            // The setting name is the URI's last path segment; the int map is checked first, so a
            // key cached in both maps only refreshes its int value.
            final String key = uri.getLastPathSegment();
            final String value;
            final int intValue;

            if (mHashIntValues.containsKey(key)) {
                // Using the cached value as the default leaves the cached value unchanged if the
                // setting no longer exists.
                int defaultValue = mHashIntValues.get(key);
                intValue = Settings.System.getIntForUser
                        (mContext.getContentResolver(), key, defaultValue, UserHandle.USER_CURRENT);

                mHashIntValues.put(key, intValue);
                Slog.i(TAG, "key : " + key + ", value(int) : " + intValue);
            } else if (mHashStringValues.containsKey(key)) {
                value = Settings.System.getStringForUser
                        (mContext.getContentResolver(), key, UserHandle.USER_CURRENT);

                mHashStringValues.put(key, value);
                Slog.i(TAG, "key : " + key + ", value(String) : " + value);
            } else {
                Slog.e(TAG, "key : " + key + ", unknown type");
            }
        }
    };

    /**
     * Reads Settings.Secure directly on each call, with no caching or observing.
     */
    public int getSecureInt(String dbKey, int defaultIntValue) {
        return Settings.Secure.getIntForUser(mContext.getContentResolver(),
                dbKey, defaultIntValue, UserHandle.USER_CURRENT);
    }
}
