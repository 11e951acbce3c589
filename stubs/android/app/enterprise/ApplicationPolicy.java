// Stand-in for the vendor enterprise API's application policy (platform service, no public
// artifact): installs, uninstalls and blacklists are kept as the device's state.
package android.app.enterprise;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ApplicationPolicy {
    static final ApplicationPolicy DEVICE = new ApplicationPolicy();

    private final Set<String> installed = new LinkedHashSet<String>();
    private final List<String> uninstalled = new ArrayList<String>();
    private final List<String> wiped = new ArrayList<String>();
    private final Set<String> uninstallDisabled = new LinkedHashSet<String>();
    private final Set<String> forceStopBlackList = new LinkedHashSet<String>();
    private final Set<String> clearDataBlackList = new LinkedHashSet<String>();
    private final Set<String> clearCacheBlackList = new LinkedHashSet<String>();

    /**
     * Nothing is installed here, unlike the device's policy service: an existing file only adds
     * its package name to the recorded set.
     */
    public synchronized boolean installApplication(String apkPath, boolean installOnSdCard) {
        if (!new File(apkPath).isFile()) {
            return false;
        }
        installed.add(packageOf(apkPath));
        return true;
    }

    public synchronized boolean updateApplication(String apkPath) {
        return installApplication(apkPath, false);
    }

    /**
     * keepData is ignored; the package is always recorded as uninstalled unless uninstalling it
     * has been disabled.
     */
    public synchronized boolean uninstallApplication(String packageName, boolean keepData) {
        if (uninstallDisabled.contains(packageName)) {
            return false;
        }
        uninstalled.add(packageName);
        installed.remove(packageName);
        return true;
    }

    public synchronized boolean wipeApplicationData(String packageName) {
        return wiped.add(packageName);
    }

    public synchronized boolean isApplicationRunning(String packageName) {
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager().getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes == null
                ? new ArrayList<ActivityManager.RunningAppProcessInfo>() : processes) {
            if (process.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean stopApp(String packageName) {
        activityManager().killBackgroundProcesses(packageName);
        return true;
    }

    private static ActivityManager activityManager() {
        return (ActivityManager) android.app.ActivityThread.currentApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
    }

    public synchronized void setApplicationUninstallationDisabled(String packageName) {
        uninstallDisabled.add(packageName);
    }

    public synchronized void setApplicationUninstallationEnabled(String packageName) {
        uninstallDisabled.remove(packageName);
    }

    public synchronized boolean addPackagesToForceStopBlackList(List<String> packages) {
        forceStopBlackList.addAll(packages);
        return true;
    }

    public synchronized boolean removePackagesFromForceStopBlackList(List<String> packages) {
        forceStopBlackList.removeAll(packages);
        return true;
    }

    public synchronized boolean addPackagesToClearDataBlackList(List<String> packages) {
        clearDataBlackList.addAll(packages);
        return true;
    }

    public synchronized boolean removePackagesFromClearDataBlackList(List<String> packages) {
        clearDataBlackList.removeAll(packages);
        return true;
    }

    public synchronized boolean addPackagesToClearCacheBlackList(List<String> packages) {
        clearCacheBlackList.addAll(packages);
        return true;
    }

    public synchronized boolean removePackagesFromClearCacheBlackList(List<String> packages) {
        clearCacheBlackList.removeAll(packages);
        return true;
    }

    // The device's side, for the host: what the policy holds now.

    public static synchronized Set<String> getInstalledPackages() {
        return new LinkedHashSet<String>(DEVICE.installed);
    }

    public static synchronized List<String> getUninstalledPackages() {
        return new ArrayList<String>(DEVICE.uninstalled);
    }

    public static synchronized Set<String> getUninstallDisabledPackages() {
        return new LinkedHashSet<String>(DEVICE.uninstallDisabled);
    }

    /** The package an APK declares, or its file name when it can't be read. */
    private static String packageOf(String apkPath) {
        try {
            PackageInfo info = android.app.ActivityThread.currentApplication().getPackageManager()
                    .getPackageArchiveInfo(apkPath, 0);
            if (info != null && info.packageName != null) {
                return info.packageName;
            }
        } catch (RuntimeException e) {
            // no package manager: fall back to the file name
        }
        String name = new File(apkPath).getName();
        return name.endsWith(".apk") ? name.substring(0, name.length() - 4) : name;
    }
}
