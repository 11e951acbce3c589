/*
 * Decides at launch whether the agent may proceed. If another package whose name starts with
 * com.samsung.dct.retailagent is installed and contents are not yet installed, an
 * installation-failure dialog appears. Otherwise contents are looked for in several ways. When
 * they are found, launchNextScreen activates device admin where needed and opens DcaMainActivity
 * or CarrierCertActivity. A non-system app with nothing found gets a missing-resource dialog. The
 * static uninstallPackage wrapper lets outside listener classes remove a package through the
 * hidden deletePackage method.
 */
package com.samsung.dct.sta;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.samsung.dct.receivers.EnterpriseDeviceAdminReceiver;
import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.manager.ui.DcaMainActivity;
import com.samsung.dct.sta.service.StaService;
import com.samsung.dct.utils.Log;
import com.samsung.dct.utils.StaUtils;

import java.lang.reflect.Method;

import unnamed.InstallFailOkListener;
import unnamed.InstallFailCancelListener;
import unnamed.ResourceMissingOkListener;
import unnamed.ResourceMissingCancelListener;

public class SideloadActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (hasOtherRetailAgent() && !StaUtils.isContentsInstalled(this)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setCancelable(true).setMessage(R.string.install_fail_message)
                    .setTitle(R.string.installation_fail_tiltle)
                    .setNeutralButton(R.string.ok, new InstallFailOkListener(this))
                    .setOnCancelListener(new InstallFailCancelListener(this)).show();
        } else {

            // needUnInstall affects only the installed-contents check below: installed contents
            // that are also updated do not count as found.
            boolean needUnInstall = StaUtils.isContentsUpdated(this);
            boolean isSystemApp = StaUtils.isSystemApplication(this);

            boolean contentsFounded = false;
            if (isSystemApp) {
                startService(new Intent(getApplicationContext(), StaService.class));
                SharedPreferences pref = getSharedPreferences("retailAgent", MODE_PRIVATE);
                // For a system app, contents count as found until the retailAgent preference
                // isPreparedForPreload is true; a missing entry reads false, so it counts as
                // found.
                contentsFounded = !pref.getBoolean("isPreparedForPreload", false);
            }

            if (StaUtils.hasLocalUpdateFile(this)) {
                contentsFounded = true;
            }

            if (StaUtils.isContentsInstalled(this) && !needUnInstall) {
                contentsFounded = true;
            }

            if (contentsFounded) {
                launchNextScreen();
            } else if (!isSystemApp && !contentsFounded) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setCancelable(true).setMessage(R.string.can_not_find_resource_file)
                        .setNeutralButton(R.string.ok, new ResourceMissingOkListener(this))
                        .setOnCancelListener(new ResourceMissingCancelListener(this)).show();
            } else {
                finish();
            }
        }
    } // end of onCreate

    /**
     * Launch next screen with more initialization.
     */
    private void launchNextScreen() {
        Intent intent;
        boolean isSystemApp = StaUtils.isSystemApplication(this);

        // Active admin if necessary.
        ComponentName componentName = new ComponentName(getApplicationContext(), EnterpriseDeviceAdminReceiver.class);
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager) getSystemService("enterprise_policy");
        // System apps skip activation; a non-system app forces it only when the admin receiver is
        // not already active.
        if (!isSystemApp && !edm.isAdminActive(componentName)) {
            StaUtils.forceActiveAdmin(this);
        }

        // DcaMainActivity opens when the app is a system app or contents are installed, and
        // contents are not updated. Any other case, such as a system app with updated contents,
        // opens CarrierCertActivity.
        if ((isSystemApp || StaUtils.isContentsInstalled(this)) && !StaUtils.isContentsUpdated(this)) {
            intent = new Intent(this, DcaMainActivity.class);
        } else {
            intent = new Intent(this, CarrierCertActivity.class);
        }

        intent.putExtra("isSideloadOnly", true);
        startActivity(intent);
        finish();
    }

    private boolean hasOtherRetailAgent() {
        for (PackageInfo info : getPackageManager().getInstalledPackages(0)) {
            // Matching uses the name prefix and excludes this app's own package name.
            if (info.packageName.startsWith("com.samsung.dct.retailagent")
                    && !info.packageName.equals(getPackageName())) {
                    return true;
            }
        }

        return false;
    }

    /**
     * Uninstalls a package on behalf of the given activity.
     *
     * @param activity caller
     * @param pakageName pakage name to be uninstalled
     */
    public static void uninstallPackage(SideloadActivity activity, String pakageName) {
        activity.uninstallPackage(pakageName);
    }

    private void uninstallPackage(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            // deletePackage is found by reflection and called with a null observer and flags 0.
            // Any failure, including the method not existing, is only logged.
            Method deletePackage = PackageManager.class.getMethod("deletePackage", String.class, IPackageDeleteObserver.class, int.class);
            deletePackage.invoke(pm, packageName, null, 0);
        } catch (Exception e) {
            Log.e("Sideload Activity", "deletePackage fail! " + packageName, e);
        }
    }
}
