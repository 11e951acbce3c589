/*
 * Shows a non-cancelable dialog titled with the app name when created, and records whether
 * EnterpriseDeviceAdminReceiver is an active admin, as read through the enterprise_policy service.
 * The dialog's button listener receives the activity and reads that flag through getAdminActive.
 */
package com.samsung.dct.sta;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;
import android.os.Bundle;

import com.samsung.dct.receivers.EnterpriseDeviceAdminReceiver;
import com.samsung.dct.retailagent.global.library.R;

import unnamed.AdminDialogClickListener;

/**
 * Opened when the device admin gets enabled. Its only button closes it while the admin is
 * active, and ends the process otherwise.
 */
public class AdminActivity extends Activity {
    private static final String LOG_TAG = AdminActivity.class.getSimpleName();
    private boolean adminActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cast with no null check: the service must be registered under enterprise_policy before
        // this activity is created.
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) getSystemService("enterprise_policy");
        adminActive = edm.isAdminActive(new ComponentName(getApplicationContext(), EnterpriseDeviceAdminReceiver.class));

        new AlertDialog.Builder(this).setTitle(R.string.app_name).setCancelable(false)
                .setNeutralButton(R.string.ok, new AdminDialogClickListener(this)).show();
    }

    public static boolean getAdminActive(AdminActivity activity) {
        return activity.adminActive;
    }

    public static String getLogTag() {
        return LOG_TAG;
    }
}
