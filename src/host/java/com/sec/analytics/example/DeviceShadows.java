package com.sec.analytics.example;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.IRemoteCallback;
import android.os.RemoteException;

import com.android.internal.os.BackgroundThread;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Host part: the platform sides that Robolectric lacks and the analytics collectors use. */
public class DeviceShadows {

    /**
     * The package manager's side of PackageMonitor: keeps the registered monitor callbacks and tells
     * them of a package event, as the platform does.
     */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class PackageMonitors extends ShadowApplicationPackageManager {
        private static final List<IRemoteCallback> callbacks = new CopyOnWriteArrayList<IRemoteCallback>();

        @Implementation
        protected void registerPackageMonitorCallback(IRemoteCallback callback, int userId) {
            callbacks.add(callback);
        }

        @Implementation
        protected void unregisterPackageMonitorCallback(IRemoteCallback callback) {
            callbacks.remove(callback);
        }

        /** Sends e.g. Intent.ACTION_PACKAGE_ADDED for the package to every monitor and waits until they ran. */
        public static void send(String action, String packageName, int uid) throws RemoteException {
            Intent intent = new Intent(action, Uri.fromParts("package", packageName, null))
                    .putExtra(Intent.EXTRA_UID, uid).putExtra(Intent.EXTRA_USER_HANDLE, 0);
            Bundle result = new Bundle();
            result.putParcelable("android.content.pm.extra.EXTRA_PACKAGE_MONITOR_CALLBACK_RESULT", intent);
            for (IRemoteCallback callback : callbacks) {
                callback.sendResult(result);
            }
            shadowOf(BackgroundThread.getHandler().getLooper()).idle();
        }
    }

    /** Process memory: every process is this JVM, whose heap in use is reported as its PSS. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPss = (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024);
            }
            return infos;
        }
    }
}
