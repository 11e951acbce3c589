/*
 * Robolectric tests of StaService's background jobs on a device set up in setUp as a user-mode
 * system install. Each test writes the preferences, config and files that steer the service,
 * starts it with onStartCommand, then polls with await until a worker thread's result shows up: an
 * email broadcast, restored firmware-update files, a stored build number or a relaunch.
 * joinTheServiceThreads waits for the named service threads after each test, so none of them keeps
 * running into the next test. write creates parent folders before writing any fixture file.
 */
package com.samsung.dct.sta.service;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;

import com.samsung.dct.host.AgentHost;
import com.samsung.dct.receivers.EnterpriseDeviceAdminReceiver;
import com.samsung.dct.sta.StaPath;
import com.samsung.dct.sta.config.Config;
import com.samsung.dct.sta.event.EventListener;
import com.samsung.dct.sta.expansion.ApkxVersions;
import com.samsung.dct.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service's jobs without a screen: preload install, firmware-update contents, package replaced. */
@RunWith(RobolectricTestRunner.class)
public class PreloadAndFotaTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AgentHost.install();
        app = RuntimeEnvironment.getApplication();
        // Clears copied and mirrored media left by earlier tests, since these paths lie outside
        // the per-test app folders.
        FileUtils.deleteDirectory(StaPath.COPY_STORAGE_PATH);
        FileUtils.deleteDirectory(StaPath.MIRROR_PATH);
        // A shipped device (user mode) with the agent installed on the system image.
        write(new File(System.getProperty("sta.efs.path"), "FactoryApp/factorymode"), "ON");
        // Sets FLAG_SYSTEM on the app's own package info; replacingThePackageRelaunchesTheApp
        // clears it again.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
    }

    @Test
    public void firstStartOfSystemInstallHandsTheEmailContentsOn() throws Exception {
        // The field is static, so it is reset before this test.
        ReflectionHelpers.setStaticField(InitializeInstallerForPreload.class, "installed", false); // a new process
        // Registers EnterpriseDeviceAdminReceiver as an active device admin for this test.
        shadowOf(app.getSystemService(DevicePolicyManager.class))
                .setActiveAdmin(new ComponentName(app, EnterpriseDeviceAdminReceiver.class));

        // Starts the service with flags 0 and start ID 1, as a plain startService would.
        Robolectric.buildService(StaService.class, new Intent(app, StaService.class)).create().startCommand(0, 1);

        // Waits until a broadcast with this action has been sent and returns the first one. The
        // assertions below then read its extra.
        Intent sent = await(() -> shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.email.LiveDemoUnit".equals(i.getAction())).findFirst().orElse(null));
        File email = new File(app.getFilesDir(), "email/email");
        assertTrue(email.isFile());
        // The broadcast must carry the absolute path of files/email/email.
        assertEquals(email.getAbsolutePath(), sent.getStringExtra("email_db_path"));
    }

    @Test
    public void firmwareUpdateContentsAreRestoredThenBackedUp() throws Exception {
        // Marks the device as prepared already.
        app.getSharedPreferences("retailAgent", 0).edit().putBoolean("isPreparedForPreload", true).commit();
        File fota = new File(app.getCacheDir(), "fota");
        write(new File(fota, "demo.mp4"), "video");
        // Points fota_update_path at the cache folder holding demo.mp4. Config is loaded after the
        // file is written so the service sees the path.
        write(new File(app.getFilesDir(), "appcontent/config"), "fota_update_path=" + fota);
        Config.loadConfig(app);
        // Stores the current ApkxVersions constants.
        app.getSharedPreferences("content_info", 0).edit().putInt("apkxVersion", ApkxVersions.MAIN)
                .putInt("apkxPatchVersion", ApkxVersions.PATCH).commit(); // no firmware update
        // Prepared before; the demo media lie in RetailMedia only.
        write(new File(StaPath.COPY_STORAGE_PATH, "a.jpg"), "demo");
        // An empty RetailInstalledInfo root.
        write(new File(app.getFileStreamPath("sta"), "install_info.xml"), "<retailInstalledInfo/>");
        File backup = new File(app.getFileStreamPath("sta"), "optimal_app.xml");

        Robolectric.buildService(StaService.class, new Intent(app, StaService.class)).create().startCommand(0, 1);
        // The flag is mapped to 1 or null because await loops only while its value is null.
        await(() -> app.getSharedPreferences("retailAgent", 0).getBoolean("isFOTAContentChecked", false) ? 1 : null);
        assertTrue(new File(StaPath.FOTA_UPDATE_RESTORE_PATH, "demo.mp4").isFile());
        // No backup exists yet: it is written only after the PREINSTALLER_FINISH broadcast below.
        assertFalse(backup.exists());

        app.sendBroadcast(new Intent("android.intent.action.PREINSTALLER_FINISH"));
        // Delivers the broadcast to registered receivers before polling for the backup file.
        shadowOf(app.getMainLooper()).idle();
        await(() -> backup.isFile() ? 1 : null);
    }

    @Test
    public void aFirmwareUpdateRerunsThePreloadSetUp() throws Exception {
        shadowOf(app.getSystemService(DevicePolicyManager.class))
                .setActiveAdmin(new ComponentName(app, EnterpriseDeviceAdminReceiver.class));
        app.getSharedPreferences("retailAgent", 0).edit().putBoolean("isPreparedForPreload", true).commit();
        // A build number that differs from Build.DISPLAY, so the test can see when the service
        // stores the current one.
        app.getSharedPreferences("content_info", 0).edit().putInt("apkxVersion", 1).putInt("apkxPatchVersion", 1)
                .putString("platformBuildNumber", "older build").commit();

        Robolectric.buildService(StaService.class, new Intent(app, StaService.class)).create().startCommand(0, 1);

        // Passes once platformBuildNumber equals Build.DISPLAY.
        await(() -> Build.DISPLAY.equals(app.getSharedPreferences("content_info", 0).getString("platformBuildNumber", "")) ? 1 : null);
    }

    @Test
    public void replacingThePackageRelaunchesTheApp() throws Exception {
        // Clears FLAG_SYSTEM so this test runs as a non-system install.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags &= ~ApplicationInfo.FLAG_SYSTEM;
        // The listener is called directly with PACKAGE_REPLACED for this package. The service
        // intent it starts is then handed to the service below.
        new EventListener().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED,
                Uri.parse("package:" + app.getPackageName())));
        Intent start = shadowOf(app).getNextStartedService();

        Robolectric.buildService(StaService.class, start).create().startCommand(0, 1);

        // The service must have started the app's own launch activity.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                shadowOf(app).getNextStartedActivity().getComponent());
    }

    @After
    public void joinTheServiceThreads() throws InterruptedException {
        // Repeats the scan until a full pass finds no matching live thread, since a thread may
        // start another while the test waits on it.
        for (boolean running = true; running; ) {
            running = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Only threads with these names are joined; any other thread is left running.
                if (t.getName().matches("Initialize for Preload|first UI execution thread|Check for FOTA.*")) {
                    t.join();
                    running = true;
                }
            }
        }
    }

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        T result = value.get();
        // Checks the value once before sleeping, then every 50 ms until it is non-null or 10 s
        // have passed.
        for (long end = System.currentTimeMillis() + 10000; result == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            result = value.get();
        }
        // A value still null after the deadline fails the test.
        assertNotNull(result);
        return result;
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }
}
