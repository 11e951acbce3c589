/*
 * Builds snapshots of installed applications: version, system flag and enabled state, plus pid,
 * memory and CPU use when the package has a running process. Static state is created once by init
 * on the first public call and is shared by every instance. It holds the context, the package
 * manager, the process-statistics adapter and a cached list of installed applications. The package
 * monitor reloads that list whenever a package is added, removed or updated. Instances are made
 * only through getApplicationInfo or getInstalledApplications, which check that the package exists
 * and then call update to fill the fields.
 */
package com.sec.analytics.data.collection.application;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import com.sec.analytics.data.collection.SyncDataCollector;
import com.sec.analytics.data.collection.adapterlayer.PackageManagerAdapter;
import com.sec.analytics.data.collection.adapterlayer.PackageManagerAdapter.MyPackageMonitor;
import com.sec.analytics.data.collection.serviceif.DataCollectionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApplicationInfo implements SyncDataCollector {

  /** Log Tag */
  private static final String TAG = "ApplicationInfo";

  /**
   * Cached result of getInstalledApplications(0); it is replaced as a whole under the class lock
   * and never modified in place.
   */
  private static List<android.content.pm.ApplicationInfo> mAppInfoList;

  /** Context that created this object */
  private static Context mContext;

  private static DataCollectionManager mDataCollectionManager;

  private static PackageManager mPackageManager;

  private static PackageManagerAdapter mPackageManagerAdapter;

  /** Keeps the installed application list current on package changes */
  private static MyPackageMonitor mPackageMonitor = new MyPackageMonitor() {
    @Override
    public void onPackageAdded(String pkgName, int arg1) {
      updateAppInfoList();
    }

    @Override
    public void onPackageRemoved(String pkgName, int arg1) {
      updateAppInfoList();
    }

    @Override
    public void onPackageUpdateFinished(String pkgName, int arg1) {
      updateAppInfoList();
    }
  };

  /**
   * Linear search of the cached list under the class lock, so the list is not swapped mid-scan;
   * returns null when the package was not in the list at the last refresh.
   */
  private static final synchronized android.content.pm.ApplicationInfo getAppInfo(String packageName) {
    for (android.content.pm.ApplicationInfo info : mAppInfoList) {
      if (info.packageName.equals(packageName)) {
        return info;
      }
    }
    return null;
  }

  private final void fillRunningInfo() {
    long memory = 0;

    // With no package name nothing is looked up, and the running fields keep their current values.
    if (packageName != null) {
      try {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        List<RunningAppProcessInfo> procs = manager.getRunningAppProcesses();
        if (procs != null && procs.size() > 0) {
          for (RunningAppProcessInfo runningAppProcessInfo : procs) {
            // A process can host several packages, so any process whose package list includes this
            // package counts as one of its processes.
            if (Arrays.asList(runningAppProcessInfo.pkgList).contains(packageName) == false)
              continue;
            pid = runningAppProcessInfo.pid;
            running = true;
            // The process PSS is split evenly among the packages sharing it and summed over all
            // matching processes. For example, one process with 3000 KB total PSS hosting 3
            // packages gives 3000*1024/3 = 1,024,000 bytes for this package, and a second matching
            // process adds its own share. pid and cpuUsed end up describing the last matching
            // process.
            memory += getDebugMemoryInfo(runningAppProcessInfo.pid, manager) / runningAppProcessInfo.pkgList.length;
            memoryUsed = memory;
            cpuUsed = mPackageManagerAdapter.getProcessCpuUsage(pid);
          }
        }
      } catch (Exception e) {
        // Any failure while querying processes is only logged, so fields set before the failure
        // are kept.
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns the total PSS of the given process in bytes.
   */
  private static final long getDebugMemoryInfo(int pid, ActivityManager manager) {
    android.os.Debug.MemoryInfo memInfo = manager.getProcessMemoryInfo(new int[] { pid })[0];
    // getTotalPss reports kilobytes; multiplying by 1024L gives bytes as a long, so large totals
    // do not overflow int.
    return 1024L * memInfo.getTotalPss();
  }

  private static void init(Context context) {
    // Only the first context is kept, and later calls do nothing. Process statistics are
    // initialised before any CPU query, and the package manager is set before the monitor is
    // registered, because its callbacks reload the list through that manager.
    if (mContext == null) {
      mContext = context;
      mPackageManager = mContext.getPackageManager();
      mPackageManagerAdapter = PackageManagerAdapter.getInstance(mContext);
      mPackageManagerAdapter.initProcessStats();
      updateAppInfoList();
      mPackageMonitor.register(mContext);
      mDataCollectionManager = DataCollectionManager.getLogCollector(mContext);
    }
  }

  private static final boolean isSystemApplication(android.content.pm.ApplicationInfo application) {
    // FLAG_SYSTEM has the value 1 and FLAG_UPDATED_SYSTEM_APP the value 128, so each masked result
    // equals its flag exactly when that bit is set; either bit marks a system application.
    return ((1 == (application.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM)) || (128 == (application.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)));
  }

  static final synchronized void updateAppInfoList() {
    mAppInfoList = mPackageManager.getInstalledApplications(0);
  }

  /**
   * Returns the information of the given package, or null if it is not installed.
   */
  public static ApplicationInfo getApplicationInfo(Context context, String packageName) {
    init(context);
    try {
      // Used only as an existence check: a package that is not installed yields null instead of an
      // object.
      mPackageManager.getPackageInfo(packageName, 0);
    } catch (NameNotFoundException e) {
      e.printStackTrace();
      return null;
    }
    ApplicationInfo info = new ApplicationInfo(packageName);
    info.update();
    return info;
  }

  public static List<ApplicationInfo> getInstalledApplications(Context context) {
    init(context);
    // The class lock is held for the whole loop. update reaches the synchronized getAppInfo on the
    // same lock, which works because Java monitors are reentrant. Package-change refreshes wait
    // until the loop ends.
    synchronized (ApplicationInfo.class) {
      List<ApplicationInfo> data = new ArrayList<ApplicationInfo>(mAppInfoList.size());
      long totalTime = 0;
      for (android.content.pm.ApplicationInfo info : mAppInfoList) {
        long startTime = System.currentTimeMillis();
        // An entry is null when its package was removed after the list was cached, since
        // getApplicationInfo returns null then.
        data.add(getApplicationInfo(context, info.packageName));
        totalTime += System.currentTimeMillis() - startTime;
      }
      Log.i(TAG, "Total Time : " + totalTime);
      // The average is whole milliseconds per package, truncated by integer division.
      Log.i(TAG, "Average Time : " + totalTime / mAppInfoList.size());
      return data;
    }
  }

  /** Package name of the application */
  private String packageName;

  /** Application version name of the application */
  private String version;

  /** CPU usage of this application */
  private long cpuUsed;

  /** Memory used by the application */
  private long memoryUsed;

  /** Running State */
  private boolean running;

  /** Application State */
  private int state;

  /** Pid of the application */
  private int pid;

  /**
   * True when the package carries either system flag, as decided by isSystemApplication.
   */
  private boolean systemApplication;

  private ApplicationInfo(String packageName) {
    this.packageName = packageName;
  }
  
  /**
   * Compares every field, including the CPU and memory figures, so two snapshots of the same
   * package are unequal once their measurements differ; hashCode combines the same fields.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof ApplicationInfo)) {
      return false;
    }
    ApplicationInfo other = (ApplicationInfo) obj;
    if (cpuUsed != other.cpuUsed) {
      return false;
    }
    if (memoryUsed != other.memoryUsed) {
      return false;
    }
    if (packageName == null) {
      if (other.packageName != null) {
        return false;
      }
    } else if (!packageName.equals(other.packageName)) {
      return false;
    }
    if (pid != other.pid) {
      return false;
    }
    if (running != other.running) {
      return false;
    }
    if (state != other.state) {
      return false;
    }
    if (systemApplication != other.systemApplication) {
      return false;
    }
    if (version == null) {
      if (other.version != null) {
        return false;
      }
    } else if (!version.equals(other.version)) {
      return false;
    }
    return true;
  }

  public long getCpuUsed() {
    return cpuUsed;
  }

  public long getMemoryUsed() {
    return memoryUsed;
  }

  public String getPackageName() {
    return packageName;
  }

  public int getPid() {
    return pid;
  }

  public int getState() {
    return state;
  }

  public String getVersion() {
    return version;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Each long is folded to an int by XORing its high and low halves, and booleans map to 1231 or
    // 1237, the same values Long.hashCode and Boolean.hashCode use.
    result = prime * result + (int) (cpuUsed ^ (cpuUsed >>> 32));
    result = prime * result + (int) (memoryUsed ^ (memoryUsed >>> 32));
    result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
    result = prime * result + pid;
    result = prime * result + (running ? 1231 : 1237);
    result = prime * result + state;
    result = prime * result + (systemApplication ? 1231 : 1237);
    result = prime * result + ((version == null) ? 0 : version.hashCode());
    return result;
  }

  public boolean isRunning() {
    return running;
  }

  public boolean isSystemApplication() {
    return systemApplication;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ApplicationInfo [packageName=");
    builder.append(packageName);
    builder.append(", version=");
    builder.append(version);
    builder.append(", systemApplication=");
    builder.append(systemApplication);
    builder.append(", state=");
    builder.append(state);
    builder.append(", pid=");
    builder.append(pid);
    builder.append(", running=");
    builder.append(running);
    builder.append(", memoryUsed=");
    builder.append(memoryUsed);
    builder.append(", cpuUsed=");
    builder.append(cpuUsed);
    builder.append("]");
    return builder.toString();
  }

  @Override
  public void update() {
    PackageInfo info = null;
    try {
      // If the package was uninstalled after this object was made, the method returns and all
      // fields keep their previous values.
      info = mPackageManager.getPackageInfo(packageName, 0);
    } catch (NameNotFoundException e) {
      e.printStackTrace();
      return;
    }
    android.content.pm.ApplicationInfo appInfo = getAppInfo(packageName);
    version = info.versionName;
    systemApplication = isSystemApplication(appInfo);
    // Holds a PackageManager enabled-setting constant, such as COMPONENT_ENABLED_STATE_DEFAULT or
    // COMPONENT_ENABLED_STATE_DISABLED.
    state = mPackageManager.getApplicationEnabledSetting(packageName);
    // Running data is gathered last, after the package-level fields.
    fillRunningInfo();
  }

}
