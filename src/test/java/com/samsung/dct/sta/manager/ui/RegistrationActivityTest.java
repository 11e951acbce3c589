/*
 * Robolectric test of store registration against a local ContentServer. startServer writes a
 * config file whose server_base_url is the server's own base URL, then reloads Config, so the
 * app's requests go to that server. Because network calls run on worker threads, await repeatedly
 * sleeps and drains the main looper until a condition holds. The test submits an empty store ID,
 * expects the server's error code under the field, then registers S100 in DE. It then checks the
 * stored details, the toast, the notification icon and the two scheduled alarms.
 */
package com.samsung.dct.sta.manager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.samsung.dct.contentserver.ContentServer;
import com.samsung.dct.host.AgentHost;
import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.config.Config;
import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.service.StaService;

import java.io.File;
import java.io.FileWriter;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The Robolectric application shared by the server setup, the service and every check.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;

    /** Starts the content server stand-in and points the app's config at it. */
    public static ContentServer startServer(Context app, File content) throws Exception {
        // The base URL is read back from the started server, so the config always matches the
        // address it is actually listening on.
        ContentServer server = ContentServer.start(content, 0);
        // Config.loadConfig reads this path, so the file must be written and closed before the
        // load below.
        File config = new File(app.getFilesDir(), "appcontent/config");
        config.getParentFile().mkdirs();
        FileWriter w = new FileWriter(config);
        w.write("server_base_url=" + server.getBaseUrl() + "\n");
        // Closing flushes the line to disk; loading before this could read an empty config.
        w.close();
        Config.loadConfig(app);
        return server;
    }

    /** Runs the main looper until the condition holds (the network runs on worker threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 50 ms, so about 20 s of sleeping in all. A condition that is
        // already true returns at once without idling.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Runs callbacks that worker threads posted to the main thread, such as UI updates
            // after a response arrives.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test with a plain assertion when the condition never became true in time.
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        AgentHost.install();
        // A DE folder in the served content; the test later expects DE at spinner position 2.
        new File(folder.getRoot(), "DE").mkdir();
        server = startServer(app, folder.getRoot());
        // The service keeps the context of its requests in a static field: this test's one.
        Robolectric.buildService(StaService.class).create().get().setMctx(app);
    }

    @After
    public void tearDown() {
        // Stops the server after each test so the next one starts a fresh instance.
        server.stop();
    }

    @Test
    public void registersTheStoreWithTheServer() throws Exception {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // Waits for both the three subsidiary entries and the enabled send button, since either
        // can arrive last.
        await(() -> activity.subsidiarySpinner.getCount() == 3 && activity.sendButton.isEnabled());
        assertEquals("DE", activity.subsidiarySpinner.getItemAtPosition(2));

        // An empty store ID: the server's error shows under the field.
        activity.sendButton.performClick();
        // 40001 is the error code the server returns for an empty store ID; the test only checks
        // that it is contained in the text.
        await(() -> RegistrationActivity.getStoreIdErrorView(activity).getText().toString().contains("40001"));
        assertTrue(RegistrationActivity.getStoreIdErrorView(activity).isShown());

        activity.storeIdInput.setText("S100");
        // Position 2 is DE, as asserted above.
        activity.subsidiarySpinner.setSelection(2);
        activity.sendButton.performClick();
        // A fresh CMHelper on each poll reads the stored registration again rather than a cached
        // copy.
        await(() -> "S100".equals(new CMHelper(app).getRegisterDetails().getStoreCode()));
        await(() -> "Registration Successful".equals(ShadowToast.getTextOfLatestToast()));
        // Checks that the request the server recorded carried DE as its subsidiaryCode.
        assertEquals("DE", server.registrations.values().iterator().next().get("subsidiaryCode"));
        assertEquals("DE", new CMHelper(app).getRegisterDetails().getSubsidiaryCode());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polled because the notification is posted only after registration completes on a worker
        // thread.
        await(() -> shadowOf(nm).getAllNotifications().get(0).icon == R.drawable.noti_white_r);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Matches scheduled alarms by the action of the intent inside each PendingIntent. Both the
        // manifest alarm and the analytics report alarm must be present.
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(a -> shadowOf(a.operation).getSavedIntent().getAction()
                .equals("com.samsung.grms.retail.content.manifest")));
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(a -> shadowOf(a.operation).getSavedIntent().getAction()
                .equals("com.samsung.grms.retail.analytics.report")));
    }
}
