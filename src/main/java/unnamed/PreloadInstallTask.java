/*
 * Performs the preload install of the retail agent. It waits briefly for the telephony service,
 * reloads the device key and installs the default profile. Only if that succeeds does it copy the
 * e-mail assets, run the install, back up on the first preload, check FOTA contents and store the
 * build and CSC versions. The isPreparedForPreload preference makes the backup a one-time step.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.samsung.dct.sta.service.DefaultProfileInstaller;
import com.samsung.dct.sta.service.InitializeInstallerForPreload;
import com.samsung.dct.sta.service.StaService;
import com.samsung.dct.utils.FileUtils;
import com.samsung.dct.utils.Log;
import com.samsung.dct.utils.SecurityUtils;
import com.samsung.dct.utils.StaUtils;

import java.io.File;
import java.io.IOException;

public class PreloadInstallTask implements Runnable {
    final StaService service;
    
    public PreloadInstallTask(final StaService staService) {
        this.service = staService;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        if (service.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_TELEPHONY)) {
            Log.d(StaService.LOG_TAG, "device has telephnoy!!");
            // Polls up to 50 times with 100 ms sleeps, so for about 5 seconds at most. An
            // interrupt is logged and polling goes on, and a null result after the last try still
            // lets the install proceed.
            for (int i = 0; i < 50 ; i++) {
                TelephonyManager telephony = (TelephonyManager) service
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (telephony != null) {
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (final InterruptedException e) {
                    Log.e(StaService.LOG_TAG, e.getMessage(), e);
                }
            }
        }

        SecurityUtils.reloadDeviceKey(service);

        Log.d(StaService.LOG_TAG, "Preload Retail Agent install start!!");
        // A false result skips every step below, including clearing isFirstExecution.
        if (DefaultProfileInstaller.install(service)) {
            try {
                // Copy default e-mail contents.
                try {
                    // Any Throwable from the asset copy is logged and swallowed, so a failed copy
                    // does not stop the install.
                    FileUtils.copyDirFromAsset(
                            service.getAssets(),
                            "email",
                            service.getFilesDir().getAbsolutePath()
                                    + File.separator + "email");
                } catch (final Throwable e) {
                    Log.e(StaService.LOG_TAG, "copy preload appcontent failure!!", e);
                }
                // Hand the e-mail contents on to the e-mail app.
                InitializeInstallerForPreload.install(service);

                service.onInstall(null, null, null);
                final SharedPreferences sp = service.getSharedPreferences(
                        "retailAgent",
                        Context.MODE_PRIVATE);
                // The flag is set only after checkFOTAUpdateContents below, so an IOException
                // before that point leaves it false, and this check takes the backup again on a
                // later run.
                if (!sp.getBoolean("isPreparedForPreload", false)) {
                    service.onBackup();
                }

                service.checkFOTAUpdateContents();
                Editor editor = sp.edit();
                editor.putBoolean("isPreparedForPreload", true);
                editor.commit();

                StaUtils.setBuildNumber(service);
                StaUtils.setCSCVersion(service);
                Log.d(StaService.LOG_TAG, "Preload Retail Agent install success!!");
                service.isFirstExecution = false;
            } catch (final IOException e) {
                Log.d(StaService.LOG_TAG, "Preload Retail Agent install failure!!", e);
            }
        }
    }
}
