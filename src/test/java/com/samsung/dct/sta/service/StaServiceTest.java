/*
 * Robolectric tests of StaService start-up and alarms. boot sends BOOT_COMPLETED, checks that a
 * manifest receiver started StaService, then creates and starts that service. The tests then check
 * its notification, its dynamic receivers, the daily 03:00 alarm, the auto-reset timer through the
 * binder, the screen off and on alarms, and that a failed install still lets screen off arm the
 * reset alarm. alarm searches scheduled alarms by interval and, optionally, exact trigger time.
 */
package com.samsung.dct.sta.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.samsung.dct.host.AgentHost;
import com.samsung.dct.sta.StaPath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;
import java.util.Calendar;

import unnamed.RetailEventReceiver;
import unnamed.ScreenStateReceiver;

@RunWith(RobolectricTestRunner.class)
public class StaServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AgentHost.install();
        app = RuntimeEnvironment.getApplication();
        // Contents are installed, so the nightly reboot alarm applies.
        app.getFileStreamPath("sta").mkdirs();
        // An empty file is enough.
        new File(app.getFileStreamPath("sta"), "install_info.xml").createNewFile();
    }

    /** The device at boot: the broadcast reaches the manifest receiver, which starts the service. */
    private StaService boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Delivers the broadcast so the manifest receiver can start the service.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StaService.class.getName(), started.getComponent().getClassName());
        // Builds the service from the intent the receiver started, as the system would.
        return Robolectric.buildService(StaService.class, started).create().startCommand(0, 1).get();
    }

    private boolean registered(Class<?> receiverClass) {
        // Matches by receiver type among all receivers registered on the application.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (receiverClass.isInstance(w.broadcastReceiver)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bootStartsTheServiceWhichSetsItselfUp() {
        boot();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification.
        assertEquals(1, shadowOf(nm).size());
        assertTrue(registered(RetailEventReceiver.class));
        assertTrue(registered(ScreenStateReceiver.class));

        // Any trigger time (-1) with a one-day repeat.
        ShadowAlarmManager.ScheduledAlarm reboot = alarm(
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)), -1, AlarmManager.INTERVAL_DAY);
        assertNotNull(reboot);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(reboot.getTriggerAtMs());
        // Hour and minute are read in the default time zone.
        assertEquals(3, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
    }

    @Test
    public void aBoundClientSetsTheAutoResetTimer() throws Exception {
        StaService service = boot();
        IStaService client = IStaService.Stub.asInterface(service.onBind(new Intent(app, StaService.class)));
        // 10 is the default before any client sets a value.
        assertEquals(10, client.getAutoResetTimer());
        client.setAutoResetTimer(15);
        assertEquals(15, client.getAutoResetTimer());
    }

    @Test
    public void screenOffArmsTheResetAlarmAndScreenOnTheDemoMonitor() {
        boot();
        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A one-shot alarm whose trigger must equal the current elapsedRealtime plus
        // reset_back_interval exactly, so no time may pass between the broadcast and this check.
        assertNotNull(alarm(am, SystemClock.elapsedRealtime() + StaService.reset_back_interval, 0));
        // No 60 s repeating alarm while the screen is off.
        assertNull(alarm(am, -1, 60000));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Screen on cancels the reset alarm and arms a 60 s repeating alarm first due 60 s from
        // now.
        assertNull(alarm(am, SystemClock.elapsedRealtime() + StaService.reset_back_interval, 0));
        assertNotNull(alarm(am, SystemClock.elapsedRealtime() + 60000, 60000));
    }

    @Test
    public void aFailedInstallLeavesTheResetAlarmWorking() throws Exception {
        StaService service = boot();
        // A tampered package: its inner zip carries no signature.
        ByteArrayOutputStream unsigned = new ByteArrayOutputStream();
        // A zip with one empty app.apk entry and no signature.
        try (ZipOutputStream zip = new ZipOutputStream(unsigned)) {
            zip.putNextEntry(new ZipEntry("app.apk"));
        }
        // Joined by string concatenation, so the path relies on DOWNLOAD_FILE_PATH ending in a
        // separator.
        File main = new File(StaPath.DOWNLOAD_FILE_PATH + "RetailMedia.main");
        main.getParentFile().mkdirs();
        // Apps.zip is added from a stream with standard zip encryption and password store-key.
        ZipParameters p = new ZipParameters();
        p.setFileNameInZip("Apps.zip");
        p.setSourceExternalStream(true);
        p.setEncryptFiles(true);
        p.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        p.setPassword("store-key");
        new ZipFile(main).addStream(new ByteArrayInputStream(unsigned.toByteArray()), p);
        IStaService client = IStaService.Stub.asInterface(service.onBind(new Intent(app, StaService.class)));
        // The install must return false; the callbacks do nothing.
        assertFalse(client.installRetailFiles("store-key", null, new IRetailMediaInstallerCallback.Stub() {
            public void onStartCofiguringDevice() {}
            public void onStartCopyObb() {}
            public void onStartExtractObb() {}
            public void onStartInstallApplication() {}
        }));
        // After the failed install, screen off must still arm the reset alarm.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(alarm(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)),
                SystemClock.elapsedRealtime() + StaService.reset_back_interval, 0));
    }

    /** The scheduled alarm with that interval, and that trigger time unless it is -1. */
    private static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager am, long at, long interval) {
        // Returns the first alarm that matches; -1 for the time means only the interval is
        // compared.
        for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms()) {
            if (a.getIntervalMs() == interval && (at == -1 || a.getTriggerAtMs() == at)) {
                return a;
            }
        }
        return null;
    }
}
