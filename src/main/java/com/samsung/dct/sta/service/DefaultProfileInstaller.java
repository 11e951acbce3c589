/*
 * Initializes the retail configuration, but only while this app's EnterpriseDeviceAdminReceiver is
 * an active device admin. install runs the check and the setup on the caller's thread. InstallTask
 * runs the same code on an AsyncTask background thread, taking the Context as its first execute
 * argument. Both return false when admin is inactive and true once
 * RetailModePolicyUtil.initializeRetailConfig has returned.
 */
package com.samsung.dct.sta.service;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.SystemClock;

import com.samsung.dct.receivers.EnterpriseDeviceAdminReceiver;
import com.samsung.dct.utils.Log;
import com.samsung.dct.utils.RetailModePolicyUtil;
import android.os.AsyncTask;

public class DefaultProfileInstaller {

    private DefaultProfileInstaller() {
        // Constructors is intentionally private as nor instances of this
        // class are required
    }
    
    public static boolean install(Context context) {
        return installProfile(context);
    }
    
    static boolean installProfile(Context context) {
        
        DevicePolicyManager mDevicePolicyManager = (DevicePolicyManager) context
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName adminName = new ComponentName(context, EnterpriseDeviceAdminReceiver.class);
        
        // Returns before touching any retail policy, so a false result means nothing was
        // configured.
        if (!mDevicePolicyManager.isAdminActive(adminName)) { 
            Log.d("DefaultProfileInstaller","device admin deactivated");
            return false;

        }
        Context appContext = context.getApplicationContext();
        long startTime = SystemClock.elapsedRealtime();
        // Receives the application context rather than whatever context the caller passed in.
        RetailModePolicyUtil.initializeRetailConfig(appContext);
        long endTime = SystemClock.elapsedRealtime();
        long ms = endTime - startTime;

        return true; 
        
    }

    public static class InstallTask extends AsyncTask<Context, Void, Boolean> {
            /**
             * @return true if device admin is active and the retail config was initialized
             */
            @Override
            protected Boolean doInBackground(Context... params) {
                // Only params[0] is used, so execute must be given at least one Context; with
                // none, this throws ArrayIndexOutOfBoundsException.
                return DefaultProfileInstaller.installProfile(params[0]);

            }
        }
}
