/*
 * Picks and caches the wallpaper resource shown on the mini view cover. One lazily built instance
 * listens to cover update callbacks: a background change clears the cached resource id, and a
 * state change replaces the stored cover state. On construction it stores a default wallpaper
 * index in the cover database when the skin color differs from the saved one or no index is saved,
 * then loads the preload resource array. Lookups read the index from system settings and map it
 * into that array, falling back to its first entry or a fixed color.
 */
package com.sec.android.cover.manager;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.samsung.android.cover.CoverState;
import com.sec.android.cover.CoverUtils;
import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;
import com.sec.android.sviewcover.R;

public class MiniViewCoverWallpaperManager {
    private static final String TAG = "MiniViewCoverWallpaperManager";
    private Context mContext;
    /**
     * Zero means nothing is cached, so getCurrentWallpaperResId recomputes it.
     */
    int mCurrentWallpaperResId = 0;
    CoverState mCoverState = new CoverState();

    /**
     * Static and filled only by the constructor; null or empty makes getPreloadWallpaperResId use
     * a fixed color.
     */
    private static int[] PRELOAD_WALLPAPER_ID;
    private static MiniViewCoverWallpaperManager sInstance;
    private CoverUpdateMonitorCallback mUpdateMonitorCallback =
            new CoverUpdateMonitorCallback() {
                @Override
                public void onChangeCoverBackground() {
                    Log.d(TAG, "onReceive : Wallpaper changed.");
                    mCurrentWallpaperResId = 0;
                }

                @Override
                public void onCoverStateChanged(CoverState coverState) {
                    mCoverState = coverState;
                }
            };

    private MiniViewCoverWallpaperManager(Context context) {
        this.mContext = context.getApplicationContext();
        CoverUpdateMonitor.getInstance(mContext).registerCallback(mUpdateMonitorCallback);

        // Runs before the preload array is loaded, which is fine because it only touches the
        // database.
        checkAndSetDefaultWallpaper(mCoverState.getColor());
        PRELOAD_WALLPAPER_ID =
                CoverUtils.getResourceArray(mContext, R.array.mini_view_cover_default_wallpaper_color_list);
    }

    /**
     * Only the first caller's context is used; later contexts are ignored once the instance
     * exists.
     */
    public static MiniViewCoverWallpaperManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MiniViewCoverWallpaperManager(context);
        }
        return sInstance;
    }

    public void checkAndSetDefaultWallpaper(int skincolor) {
        boolean isNeedtoset = isWallpaperNeedToSetup(skincolor);
        if (isNeedtoset) {
            Log.d(TAG, "setted " + skincolor);
            CoverDatabaseManager.getInstance(mContext).
            putInt("sview_mini_cover_skin_color", skincolor);
            // The index comes from mCoverState's color, not from the skincolor argument.
            int index = getWallpaperIndexbySkinColor();
            CoverDatabaseManager.getInstance(mContext)
                    .putInt("sview_mini_color_wallpaper", index);
            Log.d(TAG, "checkAndSetDefaultWallpaper " + skincolor + ", index : " + index);
        }
    }

    /**
     * A stored color of -1 means none was saved. So a saved -1 with a new color of 1 returns true,
     * and a matching color still returns true when the saved index is -1.
     */
    public boolean isWallpaperNeedToSetup(int skincolor) {
        int oldInitColor = CoverDatabaseManager.getInstance(mContext).
                getInt("sview_mini_cover_skin_color", -1);
        boolean setted = false;
        if (oldInitColor != skincolor) {
            setted = true;
        }
        Log.d(TAG, "check new Cover old color : " + oldInitColor + " new Color : " + skincolor);

        // Set default wallpaper if not selected by user
        if (!setted) {
            int savedWallpaperIndex = CoverDatabaseManager.getInstance(mContext)
                    .getInt("sview_mini_color_wallpaper", -1);
            Log.d(TAG, "check saved wallpaper index : " + savedWallpaperIndex);
            if (savedWallpaperIndex == -1) {
                setted = true;
            }
        }
        return setted;
    }

    public int getWallpaperIndexbySkinColor() {
        int skincolor = mCoverState.getColor();
        Log.d(TAG, "cover skin color = " + skincolor);
        int index = 0;
        // Color 1 maps to index 4; every other color maps to 0.
        switch (skincolor) {

            case 1:
                index = 4;
                break;
            default:
                index = 0;
                break;
        }
        return index;
    }

    public int getWallpaperIndex() {
        // Returns 0 when the setting is absent.
        return Settings.System.getInt(mContext.getContentResolver(),
                "sview_mini_color_wallpaper", 0);
    }

    public int getCurrentWallpaperResId() {
        // A cached id is returned until onChangeCoverBackground resets it to 0.
        if (mCurrentWallpaperResId != 0) {
            return mCurrentWallpaperResId;
        }

        int savedWallpaperIndex = getWallpaperIndex();
        Log.d(TAG, "DB wallpaperindex :" + savedWallpaperIndex);
        int id = getPreloadWallpaperResId(savedWallpaperIndex);
        mCurrentWallpaperResId = id;
        return id;
    }

    public int getPreloadWallpaperResId(int index) {
        int res = 0;
        // With five entries, index 4 gives the fifth entry, while 7 or -1 falls back to the first.
        int preloadLengh = PRELOAD_WALLPAPER_ID == null ? 0 : PRELOAD_WALLPAPER_ID.length;
        if (preloadLengh == 0) {
            Log.e(TAG, "PRELOAD_WALLPAPER is null");
            res = R.color.sview_mini_cover_color_0;
        } else if (index < 0 || index >= preloadLengh) {
            Log.e(TAG, "invalid preload wallpaper index : " + index + ", max length : " + preloadLengh);
            res = PRELOAD_WALLPAPER_ID[0];
        } else {
            res = PRELOAD_WALLPAPER_ID[index];
        }
        return res;
    }
}
