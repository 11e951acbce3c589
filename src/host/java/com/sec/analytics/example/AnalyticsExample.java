/*
 * Runs the analytics collection library end to end in one Robolectric test. run first registers a
 * SecAnalyticsService as the sec_analytics binder service, routes Robolectric's log output into
 * that service's log stream and gives the TelephonyManager a SIM operator. Then it does what a
 * library caller does: attach change listeners, start the application and input log collectors on
 * fresh descriptors, and start a DataPoller. Next it produces the broadcasts, telephony changes,
 * log lines and package event a device would, lets them run, and finally reads the results, stops
 * everything, clears the listeners and filters the application log by tag.
 */
package com.sec.analytics.example;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.ParcelFileDescriptor;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sec.analytics.data.collection.DataPoller;
import com.sec.analytics.data.collection.LogFilter;
import com.sec.analytics.data.collection.adapterlayer.ConnectivityManagerAdapter;
import com.sec.analytics.data.collection.application.ApplicationErrorInfoCollector;
import com.sec.analytics.data.collection.application.ApplicationInfo;
import com.sec.analytics.data.collection.application.ApplicationLogCollector;
import com.sec.analytics.data.collection.input.InputLogCollector;
import com.sec.analytics.data.collection.power.BatteryInfo;
import com.sec.analytics.data.collection.serviceif.DataCollectionManager;
import com.sec.analytics.data.collection.serviceif.IDataCollectionManager;
import com.sec.analytics.data.collection.telephony.CellInfo;
import com.sec.analytics.data.collection.telephony.NetworkInfo;
import com.sec.analytics.data.collection.telephony.SimInfo;
import com.sec.analytics.platform.SecAnalyticsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Example of the analytics collection library:
 * mvn -q test -Dtest=AnalyticsExample -Dsurefire.failIfNoSpecifiedTests=false
 * The host part stands for the device (the sec_analytics service, its log and broadcasts); the rest is
 * what a caller of the library writes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {DeviceShadows.PackageMonitors.class, DeviceShadows.ProcessMemory.class})
public class AnalyticsExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SecAnalyticsService service = new SecAnalyticsService();
        // Registered before any library code runs, so a lookup of the sec_analytics name finds
        // this binder.
        ShadowServiceManager.addBinderService(DataCollectionManager.SEC_ANALYTICS_SERVICE, IDataCollectionManager.class, service);
        // From here ShadowLog writes every Log call, including the InputReader and InputDispatcher
        // lines below, into the service's log stream; the stream is set back to null at the end.
        ShadowLog.stream = service.getLogStream();
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        // Maps the default data subscription to this same manager, so a createForSubscriptionId
        // lookup returns the instance whose values are set here and below.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        shadowOf(tm).setSimOperator("00101");
        shadowOf(tm).setSimOperatorName("Example SIM");

        // The caller: create the collectors, start log collection and the poller.
        BatteryInfo.getInfo(context).setOnChangeListener(b -> System.out.println("battery: " + b));
        NetworkInfo.getInfo(context).setOnChangeListener(n -> System.out.println("network: " + n));
        SimInfo.getInfo(context).setOnChangeListener(s -> System.out.println("sim: " + s));
        CellInfo.getInfo(context).setOnChangeListener(c -> System.out.println("cell: " + c));
        // Counts reports per error info: merge adds 1 for each report, so if the two crash reports
        // below give equal keys they end as one entry with 2, otherwise as two entries with 1
        // each.
        Map<ApplicationErrorInfoCollector.ApplicationErrorInfo, Integer> errors = new HashMap<>();
        ApplicationErrorInfoCollector.getInstance(context).setOnChangeListener(e -> errors.merge(e, 1, Integer::sum));
        File appLog = new File(context.getFilesDir(), "application.log");
        File inputLog = new File(context.getFilesDir(), "input.log");
        // Write only, created if absent and truncated, so each run starts both logs empty.
        int mode = ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE;
        ParcelFileDescriptor appFd = ParcelFileDescriptor.open(appLog, mode);
        ParcelFileDescriptor inputFd = ParcelFileDescriptor.open(inputLog, mode);
        // The collectors write into these descriptors until stopLogCollection; the descriptors are
        // closed only after that.
        ApplicationLogCollector.getLogCollector(context).startLogCollection(appFd);
        InputLogCollector.getLogCollector(context).startLogCollection(inputFd);
        // Polls the ApplicationInfo of this test's own package and prints each result.
        DataPoller poller = new DataPoller(ApplicationInfo.getApplicationInfo(context, context.getPackageName()),
                a -> System.out.println("polled: " + a), 1);
        poller.startPolling();

        // The device: battery, network, SIM, signal, an app crashing twice and an ANR, input, a package added.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_LEVEL, 12).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        // The telephony values are set before CONNECTIVITY_ACTION is sent, so whatever handles
        // that broadcast reads the LTE network and operator set here.
        shadowOf(tm).setNetworkOperatorName("Example Net");
        shadowOf(tm).setNetworkOperator("00101");
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        context.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        // Only the GSM part is built with values; every other technology uses its default
        // constructor.
        shadowOf(tm).setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(-75, 0, 1),
                new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
        // Two identical crash reports for one package, then one ANR for another package.
        appError(context, "com.example.crashy", 1, 0);
        appError(context, "com.example.crashy", 1, 0);
        appError(context, "com.example.slow", 0, 1);
        Log.i("InputReader", "Touch down at (120, 480)");
        Log.i("InputDispatcher", "Delivered touch to com.example.crashy");
        PackageInfo added = new PackageInfo();
        added.packageName = "com.example.added";
        added.versionName = "2.1";
        added.applicationInfo = new android.content.pm.ApplicationInfo();
        added.applicationInfo.packageName = added.packageName;
        shadowOf(context.getPackageManager()).installPackage(added);
        // installPackage only adds the package to the shadow package manager; send then calls
        // every registered monitor callback with ACTION_PACKAGE_ADDED and uid 10123 and idles the
        // background thread so they have run.
        DeviceShadows.PackageMonitors.send(Intent.ACTION_PACKAGE_ADDED, added.packageName, 10123);
        // Runs the receivers that the broadcasts above queued on the main looper.
        shadowOf(context.getMainLooper()).idle();
        // A fixed wait that gives the poller and other threads time to run before the results are
        // read; it isn't tied to any completion signal.
        Thread.sleep(2500);

        // The caller: read what was collected, stop everything.
        System.out.println("added: " + ApplicationInfo.getApplicationInfo(context, "com.example.added"));
        System.out.println("installed: " + ApplicationInfo.getInstalledApplications(context).size() + " applications");
        ConnectivityManagerAdapter mobile = ConnectivityManagerAdapter.getInstance(context);
        mobile.setMobileDataEnabled(false);
        System.out.println("mobile data enabled: " + mobile.getMobileDataEnabled());
        System.out.println("application errors: " + errors);
        // Stop order: the poller, then log collection on each descriptor, then the descriptors
        // themselves, so nothing writes to a closed descriptor.
        poller.stopPolling();
        ApplicationLogCollector.getLogCollector(context).stopLogCollection(appFd);
        InputLogCollector.getLogCollector(context).stopLogCollection(inputFd);
        appFd.close();
        inputFd.close();
        // Passing null clears each listener that was set at the start.
        BatteryInfo.getInfo(context).setOnChangeListener(null);
        NetworkInfo.getInfo(context).setOnChangeListener(null);
        SimInfo.getInfo(context).setOnChangeListener(null);
        CellInfo.getInfo(context).setOnChangeListener(null);
        ApplicationErrorInfoCollector.getInstance(context).setOnChangeListener(null);
        File filtered = new File(context.getFilesDir(), "filtered.log");
        // Writes to filtered.log only the application log lines tagged NetworkInfo or
        // ApplicationInfo; this runs after stopLogCollection, so the log is complete.
        LogFilter.filterByTagNames(appLog, filtered, Arrays.asList("NetworkInfo", "ApplicationInfo"), true);
        System.out.println("input log:\n" + new String(Files.readAllBytes(inputLog.toPath())));
        System.out.println("application log, NetworkInfo and ApplicationInfo lines:\n" + new String(Files.readAllBytes(filtered.toPath())));
        // Resets ShadowLog so later tests don't write into this service's stream.
        ShadowLog.stream = null;
    }

    /** The device's report of an application error, as the sec_analytics service broadcasts it. */
    private static void appError(Context context, String packageName, int javaCrash, int anr) {
        // This is the serviceif ApplicationErrorInfo, the type that travels in the broadcast, not
        // the collector's nested ApplicationErrorInfo that the listener receives.
        com.sec.analytics.data.collection.serviceif.ApplicationErrorInfo info =
                new com.sec.analytics.data.collection.serviceif.ApplicationErrorInfo(packageName);
        info.setJavaCrash(javaCrash);
        info.setAnr(anr);
        // Each call sends one broadcast, so two calls for the same package make two separate
        // reports.
        context.sendBroadcast(new Intent(com.sec.analytics.data.collection.serviceif.ApplicationErrorInfo.ACTION_APP_ERROR)
                .putExtra(com.sec.analytics.data.collection.serviceif.ApplicationErrorInfo.EXTRA_APP_ERROR_INFO, info));
    }
}
