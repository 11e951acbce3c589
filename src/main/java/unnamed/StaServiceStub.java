/*
 * Service-side implementation of IStaService that carries out each remote call directly on the
 * StaService it wraps, reading and writing that service's shared fields. installRetailFiles is the
 * main path. It stops the timers, restores existing contents, installs under a lock, restarts the
 * demo app and rearms monitoring. retailModeOnOff toggles contents protection only when the
 * requested state differs from the current one.
 */
package unnamed;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Binder;
import android.os.PowerManager;
import android.os.SystemClock;

import com.samsung.dct.sta.config.Config;
import com.samsung.dct.sta.service.IRetailMediaInstallerCallback;
import com.samsung.dct.sta.service.IStaService;
import com.samsung.dct.sta.service.StaService;
import com.samsung.dct.sta.service.installer.RetailMediaInstallerCallback;
import com.samsung.dct.utils.Log;
import com.samsung.dct.utils.StaUtils;

import java.io.IOException;

/**
 * Implementation of IStaService.
 */
public class StaServiceStub extends IStaService.Stub{
    final StaService service;

    public StaServiceStub(StaService service){
        this.service = service;
    }

    @Override
    public boolean installRetailFiles(String storeId, String adminPassword,
                                     IRetailMediaInstallerCallback callback) {
        try {
            // Marks an install as in progress. It is set back to false on success and in both
            // catch branches.
            service.isInstalling = true;
            // Both periodic alarms are cancelled first, so neither fires while contents are being
            // replaced.
            service.am.cancel(service.timerAlarm);
            service.am.cancel(service.timerMonRetailDemo);
            // If contents are already present, the demo app is made force-stoppable again and the
            // earlier state is restored before the new install.
            if (StaUtils.isContentsInstalled(service)) {
                service.setApplicationForceStopDisable(false, service.demoPackageName);
                service.onRestore();
            }

            RetailMediaInstallerCallback install_callback = new InstallerCallbackWrapper(this, callback);
            // Holding lockInstallContents keeps the install, the configuring report and the
            // optional backup together against other holders of that lock.
            synchronized (service.lockInstallContents) {
                service.onInstall(storeId, adminPassword, install_callback);
                install_callback.onStartCofiguringDevice();

                // The fresh install is backed up only when the config does not delete retail media
                // on update.
                if(!Config.instance(service.getApplicationContext()).DELETE_RETAIL_MEDIA_ON_UPDATE) {
                    service.onBackup();
                }
            }
            service.demoPackageName = StaUtils.getRetailDemoPackageName(service);
            if (service.demoPackageName != null) {
                service.setApplicationForceStopDisable(true, service.demoPackageName);
                service.startApplication(service.demoPackageName);
            } else {
                Log.w(StaService.LOG_TAG, "Can not find RetailDemo Package!");
            }

            //Enter MonRetailDemo Mode
            PowerManager kpower = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
            if (kpower.isScreenOn()) {
                service.retailDemoRunningCnt = StaService.mon_retail_demo_timeout_cnt;
                service.am.cancel(service.timerAlarm);
                // This wakes the device every 60 seconds of time since boot, with the first alarm
                // 60 seconds from now.
                service.am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime()+60*1000, 60*1000, service.timerMonRetailDemo);
            }

            service.isInstalling = false;

        } catch (IOException e) {
            // IO and security failures are logged and reported to the caller as false; success
            // returns true below.
            Log.e(StaService.LOG_TAG, "Install Failed !!", e);
            service.isInstalling = false;
            return false;
        } catch (SecurityException e) {
            Log.e(StaService.LOG_TAG, "Install Failed !!", e);
            service.isInstalling = false;
            return false;
        }
        return true;
    }

    @Override
    public void uninstallRetailFiles() {
        try {
            if (false) {
                throw (IOException) null;
            }
            service.onUninstall();
        } catch (IOException e) {
            Log.e(StaService.LOG_TAG, "Uninstall Failed !!", e);
        }
    }

    @Override
    public void doResetBack() {
        service.onRestore();
    }

    @Override
    public void doBackup() {
        service.onBackup();
    }

    @Override
    public void setAutoResetTimer(int time) {
        service.setResetBackTimer(time);
    }

    @Override
    public int getAutoResetTimer() {
        Log.d(StaService.LOG_TAG, "calling uid : "+Binder.getCallingUid());
        return service.getResetBackTimer();
    }

    @Override
    public void retailModeOnOff(boolean on) {
        // The demo package name is refreshed on every call, whichever way retail mode is switched.
        service.demoPackageName = StaUtils.getRetailDemoPackageName(service);
        if (on) {
            if(service.retailModeDisabled){
                // This flag is true only while enable or disable runs from here, and it is cleared
                // after the branches on normal return.
                service.isFromRetailModeOnOff = true;
                service.enableContentsProtection();
            }

        } else {
            if (!service.retailModeDisabled) {
                service.isFromRetailModeOnOff = true;
                service.disableContentsProtection();
                // When retail mode is turned off, the demo app, if one is found, is made
                // force-stoppable again and then stopped.
                if (service.demoPackageName != null) {
                    service.setApplicationForceStopDisable(false, service.demoPackageName);
                    service.stopApplication(service.demoPackageName);
                }

            }
        }
        service.isFromRetailModeOnOff = false;
    }

    @Override
    public boolean isRetailModeDisabled() {
        return service.retailModeDisabled;
    }
}
