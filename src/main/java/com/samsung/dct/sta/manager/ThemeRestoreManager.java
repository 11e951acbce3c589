/*
 * Returns the device theme to default on restore. onRestore reads the active theme package from
 * system settings and, when one is set, broadcasts an APPLY_DEFAULT action. The other four hooks
 * throw UnsupportedOperationException.
 */
package com.samsung.dct.sta.manager;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.samsung.dct.utils.Log;

public class ThemeRestoreManager implements RestoreManager {
    private Context context;
    /**
     * Static, so all instances share it, and each restoreToDefaultTheme call overwrites it.
     */
    private static boolean themeChanged;

    private static final String logTag = ThemeRestoreManager.class.getSimpleName();

    public ThemeRestoreManager(Context context) {
        this.context = context;
    }

    @Override
    public void initManager() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onRestore() {
        restoreToDefaultTheme();
    }

    @Override
    public void onBackup() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onInstall() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deinitManager() {
        throw new UnsupportedOperationException();
    }

    public void restoreToDefaultTheme() {
        String themePackage = null;
        themePackage = Settings.System.getString(context.getContentResolver(), "current_sec_active_themepackage");
        // Any non-null setting value counts as a changed theme.
        themeChanged = (themePackage != null);

        if (themeChanged) {
            Log.d(logTag, "theme has been changed, restoring to default theme");
            Intent intent = new Intent("com.samsung.android.themecenter.APPLY_DEFAULT");
            // Sent through the application context, and no reply is awaited.
            context.getApplicationContext().sendBroadcast(intent);

        } else {
            Log.d(logTag, "theme is still default theme");
        }
    }
}
