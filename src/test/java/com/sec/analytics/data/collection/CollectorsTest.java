/*
 * Drives the data-collection singletons under Robolectric through the same channels they listen
 * on: broadcasts on the application context, shadowed system services, the Robolectric log stream
 * and the shadowed package monitors. Each test registers a change listener or a file descriptor,
 * triggers the event, then idles the main looper so queued receivers run before the asserts.
 * DataPoller is checked against real elapsed time with a latch and a sleep. LogFilter is checked
 * on small files written into the files directory.
 */
package com.sec.analytics.data.collection;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.ParcelFileDescriptor;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sec.analytics.data.collection.application.ApplicationErrorInfoCollector;
import com.sec.analytics.data.collection.application.ApplicationInfo;
import com.sec.analytics.data.collection.application.ApplicationLogCollector;
import com.sec.analytics.data.collection.input.InputLogCollector;
import com.sec.analytics.data.collection.power.BatteryInfo;
import com.sec.analytics.data.collection.serviceif.DataCollectionManager;
import com.sec.analytics.data.collection.serviceif.IDataCollectionManager;
import com.sec.analytics.data.collection.telephony.NetworkInfo;
import com.sec.analytics.data.collection.telephony.SimInfo;
import com.sec.analytics.example.DeviceShadows;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each collector is a process-wide singleton, so each test uses its own ones only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {DeviceShadows.PackageMonitors.class, DeviceShadows.ProcessMemory.class})
public class CollectorsTest {
    // Robolectric's application for the running test, passed to every collector factory and used
    // for the files and cache directories.
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void batteryAndConnectivityBroadcastsUpdateAndNotify() {
        List<Object> seen = new ArrayList<>();
        BatteryInfo battery = BatteryInfo.getInfo(context);
        battery.setOnChangeListener(seen::add);
        NetworkInfo network = NetworkInfo.getInfo(context);
        network.setOnChangeListener(seen::add);
        // Sticky, so the intent is also kept for later receivers; level 7 of scale 15 is expected
        // to read as 46 percent, which is 700 / 15 = 46.67 with the fraction dropped.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 7).putExtra(BatteryManager.EXTRA_SCALE, 15));
        // The operator name is set on the shadow before the connectivity broadcast, so the network
        // collector can read Net B when it handles it.
        shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Net B");
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are only queued on the main looper; without this idle no listener would have
        // been called yet.
        shadowOf(context.getMainLooper()).idle();
        // The list fixes both the count and the order: one battery notification, then one network
        // notification, in the order the broadcasts were sent.
        assertEquals(Arrays.asList(battery, network), seen);
        assertEquals(46, battery.getChargePercentage());
        assertEquals("Net B", network.getNetworkOperatorName());
    }

    @Test
    public void simStateBroadcastUpdatesAndNotifies() {
        List<SimInfo> seen = new ArrayList<>();
        SimInfo sim = SimInfo.getInfo(context);
        sim.setOnChangeListener(seen::add);
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimOperatorName("SIM B");
        // The SIM state action is given as a literal string.
        context.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        shadowOf(context.getMainLooper()).idle();
        assertEquals(Arrays.asList(sim), seen);
        assertEquals("SIM B", sim.getSimOperatorName());
    }

    @Test
    public void appErrorIsReportedPerPackageAndCrashType() {
        List<String> seen = new ArrayList<>();
        ApplicationErrorInfoCollector.getInstance(context).setOnChangeListener(e -> seen.add(e.toString()));
        appError("a.b", 1, 0);
        appError("c.d", 0, 2);
        shadowOf(context.getMainLooper()).idle();
        // The expected strings fix which errorType each javaCrash and anr combination reports,
        // with one notification per broadcast, in sending order.
        assertEquals(Arrays.asList("ApplicationErrorInfo [packageName=a.b, errorType=1]",
                "ApplicationErrorInfo [packageName=c.d, errorType=3]"), seen);
    }

    // Sends one ACTION_APP_ERROR broadcast carrying the serviceif ApplicationErrorInfo as its
    // EXTRA_APP_ERROR_INFO extra; nothing is delivered until the looper is idled.
    private void appError(String packageName, int javaCrash, int anr) {
        com.sec.analytics.data.collection.serviceif.ApplicationErrorInfo info =
                new com.sec.analytics.data.collection.serviceif.ApplicationErrorInfo(packageName);
        info.setJavaCrash(javaCrash);
        info.setAnr(anr);
        context.sendBroadcast(new Intent(com.sec.analytics.data.collection.serviceif.ApplicationErrorInfo.ACTION_APP_ERROR)
                .putExtra(com.sec.analytics.data.collection.serviceif.ApplicationErrorInfo.EXTRA_APP_ERROR_INFO, info));
    }

    /** A failing update() (the first here) must not end the polling. */
    @Test
    public void pollerUpdatesEachPeriodUntilStopped() throws Exception {
        AtomicInteger updates = new AtomicInteger();
        CountDownLatch changes = new CountDownLatch(2);
        // The update callback throws on its first call only, and the change callback counts the
        // latch down, so the latch needs two rounds after the failing one.
        DataPoller poller = new DataPoller(() -> {
            if (updates.incrementAndGet() == 1) throw new IllegalStateException("first update fails");
        }, c -> changes.countDown(), 1);
        poller.startPolling();
        // Waits up to 5 seconds for two change callbacks; the failing first update gives none, so
        // they come from updates 2 and 3, which is why the count is expected to be 3 at stop.
        assertTrue(changes.await(5, TimeUnit.SECONDS));
        poller.stopPolling();
        int stopped = updates.get();
        // After stopPolling, 1200 ms is left for any further round; the update count must not
        // move.
        Thread.sleep(1200);
        assertEquals(3, stopped);
        assertEquals(stopped, updates.get());
    }

    @Test
    public void logCollectionWritesEachGroupToItsFile() throws Exception {
        SecAnalyticsService service = new SecAnalyticsService();
        // Registers the service as the binder behind SEC_ANALYTICS_SERVICE, so the collectors'
        // DataCollectionManager calls reach this in-process instance.
        ShadowServiceManager.addBinderService(DataCollectionManager.SEC_ANALYTICS_SERVICE, IDataCollectionManager.class, service);
        // Robolectric writes each Log call to ShadowLog.stream, so pointing it at the service's
        // log stream turns the Log calls below into the service's log input.
        ShadowLog.stream = service.getLogStream();
        File appLog = new File(context.getFilesDir(), "app.log");
        File inputLog = new File(context.getFilesDir(), "input.log");
        // Both descriptors are write-only and create their file if it is missing;
        // try-with-resources closes them only after stopLogCollection has run.
        int mode = ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE;
        try (ParcelFileDescriptor appFd = ParcelFileDescriptor.open(appLog, mode);
             ParcelFileDescriptor inputFd = ParcelFileDescriptor.open(inputLog, mode)) {
            ApplicationLogCollector.getLogCollector(context).startLogCollection(appFd);
            InputLogCollector.getLogCollector(context).startLogCollection(inputFd);
            // The InputReader line should reach only the input log, and the Demo warning only the
            // application log.
            Log.i("InputReader", "touch");
            Log.w("Demo", "hello");
            ApplicationLogCollector.getLogCollector(context).stopLogCollection(appFd);
            InputLogCollector.getLogCollector(context).stopLogCollection(inputFd);
            // Logged after both collections stop; the application log must still end with the
            // hello line, so nothing logged after stop may reach it.
            Log.i("Demo", "after stop");
        } finally {
            // Reset even when an assert fails, so later tests do not write into this service's
            // stream.
            ShadowLog.stream = null;
        }
        String app = new String(Files.readAllBytes(appLog.toPath()));
        String input = new String(Files.readAllBytes(inputLog.toPath()));
        assertTrue(app, app.endsWith(" W Demo    : hello" + System.lineSeparator()));
        assertFalse(app, app.contains("touch"));
        // The input log must hold only the touch line, in a month-day, time, pid, tid, level and
        // tag layout.
        assertTrue(input, input.matches("\\d\\d-\\d\\d [\\d:.]+ +\\d+ +\\d+ I InputReader: touch\\s*"));
    }

    @Test
    public void packageAddedAndRemovedReachThePackageMonitor() throws Exception {
        // Baseline count, so the test does not depend on how many packages Robolectric already
        // reports.
        int installed = ApplicationInfo.getInstalledApplications(context).size();
        PackageInfo added = new PackageInfo();
        added.packageName = "com.example.added";
        added.versionName = "2.1";
        added.applicationInfo = new android.content.pm.ApplicationInfo();
        added.applicationInfo.packageName = added.packageName;
        // The package is installed in the shadow package manager before the added broadcast, so
        // the version 2.1 can be read back through ApplicationInfo.
        shadowOf(context.getPackageManager()).installPackage(added);
        DeviceShadows.PackageMonitors.send(Intent.ACTION_PACKAGE_ADDED, added.packageName, 10123);
        assertEquals("2.1", ApplicationInfo.getApplicationInfo(context, added.packageName).getVersion());
        assertEquals(installed + 1, ApplicationInfo.getInstalledApplications(context).size());
        // Removal mirrors the install: the shadow forgets the package before
        // ACTION_PACKAGE_REMOVED is sent, and the count must return to the baseline.
        shadowOf(context.getPackageManager()).removePackage(added.packageName);
        DeviceShadows.PackageMonitors.send(Intent.ACTION_PACKAGE_REMOVED, added.packageName, 10123);
        assertEquals(installed, ApplicationInfo.getInstalledApplications(context).size());
    }

    /** A line without ": " and a message shorter than the previous match must not stop the filters. */
    @Test
    public void filtersKeepLinesWithoutTagOrShorterThanPreviousMatch() throws Exception {
        File in = new File(context.getFilesDir(), "in.log");
        // The first line has no ": " separator; the two Tag lines differ only in their message,
        // and the second message is shorter than the first.
        Files.write(in.toPath(), Arrays.asList("--------- beginning of main",
                "01-01 00:00:00.000  1  1 I Tag     : value 12345", "01-01 00:00:00.001  1  1 I Tag     : v 1"));
        File tags = new File(context.getFilesDir(), "tags.log");
        LogFilter.filterByTagNames(in, tags, Collections.singletonList("Tag"), true);
        // subList(1, 3) is the two Tag lines, so the tagless header is dropped and both tagged
        // lines are kept.
        assertEquals(Files.readAllLines(in.toPath()).subList(1, 3), Files.readAllLines(tags.toPath()));
        File dedup = new File(context.getFilesDir(), "dedup.log");
        LogFilter.removeContiguousDuplicates(in, dedup, Collections.singletonMap("Tag", Pattern.compile("\\d+")));
        // The whole input is expected back, header included: neither the tagless line nor the
        // shorter second message may end the filtering.
        assertEquals(Files.readAllLines(in.toPath()), Files.readAllLines(dedup.toPath()));
    }
}
