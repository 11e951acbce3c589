/*
 * Walks the expansion-file download screen from the launcher's privacy screen through each of its
 * outcomes. Installed content goes straight to settings, and no registration offers a download
 * dialog. A registered device with its file on storage binds to a download service whose messages
 * drive the dashboard and, on completion, a licence check. The service side is either a real
 * StaDownloaderService or the downloadService messenger. That messenger records request codes in
 * requests and keeps the screen's reply messenger in client, so report can push state changes
 * back. The helpers idle the main looper so posted messages and callbacks are handled before each
 * assertion.
 */
package com.samsung.dct.sta.expansion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.samsung.dct.host.AgentHost;
import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.CarrierCertActivity;
import com.samsung.dct.sta.LicenseCheckActivity;
import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.manager.ui.DcaMainActivity;
import com.samsung.dct.sta.manager.ui.PrivacyActivity;
import com.samsung.dct.sta.model.Contents;
import com.samsung.dct.sta.model.RegistrationResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloaderActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The what codes of messages the screen sends to downloadService, in arrival order; the pause
     * test reads its last two entries.
     */
    private final List<Integer> requests = new ArrayList<>();
    /**
     * The screen's messenger, null until a client-update request arrives; report throws a
     * NullPointerException if called before that.
     */
    private Messenger client;

    @Before
    public void setUp() {
        AgentHost.install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The launcher's privacy screen, OK, then the screen it starts. */
    private DownloaderActivity fromLauncher() {
        // A launcher intent, as the privacy screen receives at app start.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, launcher).setup().get();
        ((ViewGroup) privacy.findViewById(R.id.privacy_buttons)).getChildAt(1).performClick();
        // The privacy screen's OK button must have started the downloader; building from that
        // started intent keeps the launcher path intact.
        DownloaderActivity screen = Robolectric.buildActivity(DownloaderActivity.class,
                shadowOf(privacy).getNextStartedActivity()).setup().get();
        // Idling lets the screen's bind and first messages settle before the caller inspects it.
        idle();
        return screen;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String next(Activity activity) {
        // Throws if nothing was started; each call consumes one started intent, so repeated calls
        // walk the queue.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A registered device whose content manifest is done and whose expansion file is on storage. */
    private void registeredWithExpansionFile(IBinder service) throws Exception {
        // The register row and a content row marked DONE are written through CMHelper before the
        // screen reads them.
        RegistrationResponse registration = new RegistrationResponse();
        registration.setStoreCode("1234");
        new CMHelper(app).insertRegisterDetails(registration);
        Contents main = new Contents();
        main.setId("7");
        main.setFilename("RetailMedia.main");
        main.setDownloadState("DONE");
        new CMHelper(app).insertContentDetails(main);
        // The path comes from the downloader's Helpers for the main expansion version, so it
        // matches where the screen looks; an empty file is enough to exist.
        File obb = new File(Helpers.generateSaveFileName(app, Helpers.getExpansionAPKFileName(app, true, ApkxVersions.MAIN)));
        obb.getParentFile().mkdirs();
        new FileOutputStream(obb).close();
        // Binding to StaDownloaderService returns the given binder, whether from a real service or
        // the test's messenger.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StaDownloaderService.class), service);
    }

    @Test
    public void installedContentsGoOnToSettings() throws Exception {
        // An install info file plus stored versions equal to ApkxVersions mark the contents as
        // installed.
        new File(app.getFileStreamPath("sta"), "install_info.xml").getParentFile().mkdirs();
        new File(app.getFileStreamPath("sta"), "install_info.xml").createNewFile();
        app.getSharedPreferences("content_info", 0).edit().putInt("apkxVersion", ApkxVersions.MAIN)
                .putInt("apkxPatchVersion", ApkxVersions.PATCH).commit();
        DownloaderActivity screen = fromLauncher();
        // Settings must be started and the download screen must finish itself.
        assertEquals(DcaMainActivity.class.getName(), next(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusingLicenceServerFailsTheDownload() throws Exception {
        StaDownloaderService service = Robolectric.buildService(StaDownloaderService.class).create().get();
        registeredWithExpansionFile(service.onBind(null));
        DownloaderActivity screen = fromLauncher();
        // Robolectric only records startService, so the recorded intent is handed to the real
        // service's onStartCommand by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StaDownloaderService.class.getName(), started.getComponent().getClassName());
        service.onStartCommand(started, 0, 1);
        idle();
        // After the refusal the status reads the unlicensed failure, the dashboard is hidden and
        // no further screen is opened.
        assertEquals(app.getString(R.string.state_failed_unlicensed), text(screen, R.id.statusText));
        assertEquals(View.GONE, screen.findViewById(R.id.downloaderDashboard).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** The service side of the connection: records the screen's requests, reports through its messenger. */
    private final Messenger downloadService = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
        // Every request is recorded; a client-update request also carries the screen's messenger
        // in replyTo, which is kept for report.
        requests.add(msg.what);
        if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
            client = msg.replyTo;
        }
        // Returning true marks the message as handled by this callback.
        return true;
    }));

    private void report(int state) throws Exception {
        // The new state travels in arg1 of a state-changed message; idling lets the screen apply
        // it before the caller asserts.
        client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
        idle();
    }

    @Test
    public void dashboardShowsProgressAndCompletionStartsLicenceCheck() throws Exception {
        registeredWithExpansionFile(downloadService.getBinder());
        DownloaderActivity screen = fromLauncher();
        // The screen is first put into the downloading state so that the progress message is shown
        // on the dashboard.
        report(IDownloaderClient.STATE_DOWNLOADING);
        Message progress = Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADPROGRESS);
        Bundle data = new Bundle();
        // 4 << 20 is 4,194,304 bytes and 1 << 20 is 1,048,576, a quarter of the total, so the
        // label must read 25%.
        data.putLong(DownloaderClientMarshaller.PARAM_OVERALL_TOTAL, 4 << 20);
        data.putLong(DownloaderClientMarshaller.PARAM_OVERALL_PROGRESS, 1 << 20);
        progress.setData(data);
        client.send(progress);
        idle();
        assertEquals("25%", text(screen, R.id.progressAsPercentage));
        assertEquals(app.getString(R.string.state_downloading), text(screen, R.id.statusText));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.downloaderDashboard).getVisibility());

        // The first click pauses and relabels the button Resume, and the second resumes and
        // relabels it Pause; the last two requests must be pause then continue, in that order.
        screen.findViewById(R.id.pauseButton).performClick();
        idle();
        assertEquals(app.getString(R.string.text_button_resume), text(screen, R.id.pauseButton));
        screen.findViewById(R.id.pauseButton).performClick();
        idle();
        assertEquals(app.getString(R.string.text_button_pause), text(screen, R.id.pauseButton));
        assertEquals(DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD, (int) requests.get(requests.size() - 1));
        assertEquals(DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD, (int) requests.get(requests.size() - 2));

        report(IDownloaderClient.STATE_COMPLETED);
        // Only the check is started, for request 1000; its answer decides what comes next.
        ShadowActivity.IntentForResult licence = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1000, licence.requestCode);
        assertEquals(LicenseCheckActivity.class.getName(), licence.intent.getComponent().getClassName());
        // The same start is also in the plain started-activity queue; after it nothing else was
        // started, and the screen stays open awaiting the result.
        assertEquals(LicenseCheckActivity.class.getName(), next(screen));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        // The licence screen: "no" warns; "yes" and Next asks the licence server, which refuses.
        LicenseCheckActivity check = Robolectric.buildActivity(LicenseCheckActivity.class, licence.intent).setup().get();
        // The second radio button shows the warning; the first is chosen before pressing Next.
        check.findViewById(R.id.radioButton2).performClick();
        assertEquals(View.VISIBLE, check.findViewById(R.id.textWarning).getVisibility());
        check.findViewById(R.id.radioButton1).performClick();
        // Next is found as the second child of the fourth child of the warning text's parent, so
        // this lookup depends on the layout's child order.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) check.findViewById(R.id.textWarning).getParent()).getChildAt(3);
        buttons.getChildAt(1).performClick();
        idle();
        // The refusal cancels the check and finishes it.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(check).getResultCode());
        assertTrue(check.isFinishing());
        // The refusal finishes the download screen and opens nothing else.
        shadowOf(screen).receiveResult(licence.intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void settingsScreenClosesLicenceCheck() {
        // The licence check is built first; merely creating the settings screen and idling must
        // finish it.
        LicenseCheckActivity check = Robolectric.buildActivity(LicenseCheckActivity.class).setup().get();
        Robolectric.buildActivity(DcaMainActivity.class).create();
        idle();
        assertTrue(check.isFinishing());
    }

    @Test
    public void noRegistrationOffersDownload() throws Exception {
        // With no registration, the screen offers a download dialog whose negative button reads
        // OK; its positive button leads to CarrierCertActivity.
        DownloaderActivity screen = fromLauncher();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.no_resource_title), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.ok), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(CarrierCertActivity.class.getName(), next(screen));
    }
}
