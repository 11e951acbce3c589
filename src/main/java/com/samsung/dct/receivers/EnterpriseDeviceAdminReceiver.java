/*
 * Tracks device-admin state for the app. onDisabled and onEnabled record that state in Preference.
 * onEnabled also opens AdminActivity and, when Preference reports a USB connection, makes the
 * admin non-removable through EnterpriseDeviceManager. onDisabled sets a restart flag, and
 * onEnabled reads and clears it to decide whether to restart StaService, so a disable followed by
 * an enable yields a fresh service. The remaining callbacks only pass through to
 * DeviceAdminReceiver.
 */
package com.samsung.dct.receivers;

import android.app.ActivityManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.samsung.dct.sta.AdminActivity;
import com.samsung.dct.sta.service.StaService;
import com.samsung.dct.utils.Log;
import com.samsung.dct.utils.Preference;

public class EnterpriseDeviceAdminReceiver extends DeviceAdminReceiver {

    private static final String logTag = EnterpriseDeviceAdminReceiver.class.getSimpleName();
    // Set when admin is disabled so that StaService gets restarted on the next enable
    private static boolean restartPending = false;

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        return super.onDisableRequested(context, intent);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
        Log.d(logTag, "[EnterpriseDeviceAdminReceiver][onDisabled] ");
        Preference.getInstance(context).setAdmin(false);
        // The static field lasts only as long as the process does, so the flag is also kept in
        // SharedPreferences to survive the process dying between onDisabled and onEnabled.
        restartPending = true;
        restartPrefs(context).edit().putBoolean("restartPending", true).commit();
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
        Log.d(logTag, "[EnterpriseDeviceAdminReceiver][onEnabled] ");
        Preference p = Preference.getInstance(context);
        p.setAdmin(true);
        
        Intent adminActivityIntent = new Intent(context, AdminActivity.class);
        // A receiver's Context is not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK
        // here; without it startActivity throws.
        adminActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(adminActivityIntent);
                
        if(p.isUsbConnection()) {
            EnterpriseDeviceManager edm = new EnterpriseDeviceManager( context );
            edm.setAdminRemovable(false);
        }

        // Either copy of the flag triggers the restart: the static field covers a disable and
        // enable within one process, and the stored value covers the process dying in between. An
        // enable with no earlier disable finds both false and leaves StaService untouched.
        if(restartPending || restartPrefs(context).getBoolean("restartPending", false)) {
            Intent staServiceIntent = new Intent(context, StaService.class);
            // startService on a running service only delivers another start command without
            // recreating it, so the service is stopped first to force a new instance.
            if(isStaServiceRunning(context)) {
                Log.d(logTag, "[EnterpriseDeviceAdminReceiver] stopping StaService and then restart");
                context.stopService(staServiceIntent);
            }
            Log.d(logTag, "[EnterpriseDeviceAdminReceiver] starting StaService");
            context.startService(staServiceIntent);
            // Both copies are cleared only after startService, so a later enable with no new
            // disable does not restart the service again.
            restartPending = false;
            restartPrefs(context).edit().putBoolean("restartPending", false).commit();
        }
        
    }

    @Override
    public void onPasswordChanged(Context context, Intent intent) {
        super.onPasswordChanged(context, intent);
    }

    @Override
    public void onPasswordFailed(Context context, Intent intent) {
        super.onPasswordFailed(context, intent);
    }

    @Override
    public void onPasswordSucceeded(Context context, Intent intent) {
        super.onPasswordSucceeded(context, intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    private static SharedPreferences restartPrefs(Context context) {
        // One private preferences file named after this class holds the flag, read and written by
        // both onDisabled and onEnabled.
        return context.getSharedPreferences(logTag, Context.MODE_PRIVATE);
    }

    private boolean isStaServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole running-service list; a match needs the exact fully
        // qualified StaService class name.
        for(ActivityManager.RunningServiceInfo rsi : manager.getRunningServices(Integer.MAX_VALUE)) {
            if(StaService.class.getName().equals(rsi.service.getClassName())) {
                Log.d(logTag, "[EnterpriseDeviceAdminReceiver][isStaServiceRunning] true");
                return true;
            }
        }
        Log.d(logTag, "[EnterpriseDeviceAdminReceiver][isStaServiceRunning] false");
        return false;
    }
}
