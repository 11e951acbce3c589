/*
 * Robolectric tests of CarrierCertActivity against a real StaService: a content package is built,
 * encrypted and placed at the download path, a password is entered, and the tests follow
 * decryption, the carrier chooser, installation and uninstallation, plus the error dialogs for bad
 * keys and zip passwords. Other tests drive the activity with broadcasts for refused
 * registrations, sent analytics reports and finished downloads. Async tasks run inline by default,
 * so decryption and install complete within a click plus a looper idle; one test swaps in an
 * executor that never runs them.
 */
package com.samsung.dct.sta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.MiscPolicy;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cyretra.retailmode.tool.ReadSourceTest;
import com.samsung.dct.host.AgentHost;
import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.common.Constants;
import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.model.RegistrationResponse;
import com.samsung.dct.sta.service.StaService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarrierCertActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The encrypted package, RetailMedia.main under the download path; rewritten by pack.
     */
    private File main;

    @Before
    public void setUp() throws Exception {
        AgentHost.install();
        main = new File(StaPath.DOWNLOAD_FILE_PATH + "RetailMedia.main");
        StaService service = Robolectric.buildService(StaService.class).create().get();
        // Any bindService call for StaService gets this instance's binder, so the activity's
        // service connection receives a working interface.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StaService.class),
                service.onBind(new Intent()));
        // Runs every AsyncTask synchronously on the thread that executes it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        pack(ReadSourceTest.KEY);
    }

    /** The content package as the operator makes it: a password zip, encrypted by the content tool. */
    private void pack(String zipPassword) throws Exception {
        File plain = new File(app.getCacheDir(), "content.zip");
        // zip4j would add entries to an existing file, so an earlier package is removed first.
        plain.delete();
        ZipFile zip = new ZipFile(plain);
        add(zip, "Apps.zip", Files.readAllBytes(new File(getClass().getResource("Apps.zip").toURI()).toPath()), zipPassword);
        add(zip, "Video/demo.mp4", "video".getBytes(), zipPassword);
        // Two carrier folders, SPR and TMO, under optional/ give the chooser something to offer.
        add(zip, "optional/SPR/Image/spr.jpg", "spr".getBytes(), zipPassword);
        add(zip, "optional/TMO/Image/tmo.jpg", "tmo".getBytes(), zipPassword);
        add(zip, "appcontent/appcontent.xml", ("<appcontent><browser><homePage>http://shop.example/</homePage>"
                + "<bookmark uri=\"http://shop.example/deals\" title=\"Deals\"/></browser></appcontent>").getBytes(), zipPassword);
        // The download directory may not exist yet in a fresh test environment.
        main.getParentFile().mkdirs();
        ReadSourceTest.encrypt(plain, main, "java");
    }

    private static void add(ZipFile zip, String name, byte[] data, String zipPassword) throws Exception {
        ZipParameters p = new ZipParameters();
        p.setFileNameInZip(name);
        // Needed when adding from a stream, so the entry takes its name from setFileNameInZip.
        p.setSourceExternalStream(true);
        p.setCompressionMethod(Zip4jConstants.COMP_STORE); // media are stored, so only the CRC tells a wrong password
        p.setEncryptFiles(true);
        // Standard zip encryption keyed by the password, separate from the content tool's outer
        // encryption.
        p.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        p.setPassword(zipPassword);
        zip.addStream(new ByteArrayInputStream(data), p);
    }

    /**
     * Opens a fresh activity, types the password, presses the confirm button and idles the main
     * looper so posted results appear.
     */
    private CarrierCertActivity confirm(String password) {
        CarrierCertActivity activity = Robolectric.buildActivity(CarrierCertActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText1)).setText(password);
        activity.findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * With the right key the chooser lists an empty entry, then SPR and TMO; choosing index 2,
     * TMO, must install the app from Apps.zip, copy only TMO's files and the video, record both in
     * install_info.xml, apply the bookmark, go home and finish. Uninstalling through the bound
     * service must then remove the package, the TMO file and the record.
     */
    @Test
    public void decryptsOffersTheCarrierFoldersInstallsTheChosenOneThenUninstalls() throws Exception {
        CarrierCertActivity activity = confirm(ReadSourceTest.KEY);

        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertArrayEquals(new CharSequence[] {"", "SPR", "TMO"}, shadowOf(chooser).getItems());
        shadowOf(chooser).clickOnItem(2);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The newest shown dialog is the progress dialog opened after the choice.
        ProgressDialog loading = (ProgressDialog) shown.get(shown.size() - 1);

        assertEquals(app.getString(R.string.configuring_device), shadowOf(loading).getMessage());
        assertTrue(ApplicationPolicy.getInstalledPackages().contains("com.retail.sample"));
        File tmo = new File(StaPath.DEFAULT_DST_PATH + "/optional/TMO/Image/tmo.jpg");
        assertTrue(tmo.exists());
        assertTrue(new File(StaPath.COPY_STORAGE_PATH + "/Video/demo.mp4").exists());
        // The unchosen carrier's folder is not copied.
        assertFalse(new File(StaPath.DEFAULT_DST_PATH + "/optional/SPR").exists());
        String info = new String(Files.readAllBytes(new File(app.getFilesDir(), "sta/install_info.xml").toPath()));
        assertTrue(info, info.contains("com.retail.sample") && info.contains(tmo.getPath()));
        assertEquals("Deals", MiscPolicy.getBookmarks().get("http://shop.example/deals"));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());

        // Called through the interface the service connection stored, as a client of the service
        // would.
        activity.staService.uninstallRetailFiles();
        assertTrue(ApplicationPolicy.getUninstalledPackages().contains("com.retail.sample"));
        assertFalse(tmo.exists());
        assertFalse(new File(app.getFilesDir(), "sta/install_info.xml").exists());
    }

    /**
     * An empty password is refused with a toast before any decryption, so no alert appears; a
     * wrong key shows the decrypt failure and leaves the package bytes untouched, and the alert's
     * neutral button finishes the activity.
     */
    @Test
    public void aWrongKeyShowsTheDecryptFailureAndAnEmptyOneIsRefused() throws Exception {
        byte[] encrypted = Files.readAllBytes(main.toPath());
        confirm("");
        assertEquals(app.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        CarrierCertActivity activity = confirm("wrong key");
        assertEquals(app.getString(R.string.can_not_decrypt_content),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(Arrays.equals(encrypted, Files.readAllBytes(main.toPath())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * The outer encryption uses the right key here, but the zip entries inside carry another
     * password, which must still end in the same decrypt failure message.
     */
    @Test
    public void aPackageZippedWithAnotherPasswordIsRefused() throws Exception {
        pack("another password");
        confirm(ReadSourceTest.KEY);
        assertEquals(app.getString(R.string.can_not_decrypt_content),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * Two refused registrations arrive: one with code 40001, whose message must appear under the
     * store id field, and one with an empty code; afterwards the activity's state is expected to
     * be 1.
     */
    @Test
    public void aRefusedRegistrationShowsAStoreCodeErrorAndCountsOthersEvenWithoutCode() {
        CarrierCertActivity activity = Robolectric.buildActivity(CarrierCertActivity.class).setup().get();
        app.sendBroadcast(registrationDone("Unknown store", "40001"));
        app.sendBroadcast(registrationDone("Server error", ""));
        // Both broadcasts are delivered only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unknown store", CarrierCertActivity.getStoreIdErrorView(activity).getText().toString());
        assertEquals(1, activity.state);
    }

    /**
     * The reporting frequency is in minutes: 60 becomes 60 * 60 * 1000 = 3,600,000 ms, the
     * interval of the alarm whose pending intent carries the analytics report action.
     */
    @Test
    public void aSentReportArmsTheNextAtTheReportingInterval() {
        RegistrationResponse registration = new RegistrationResponse();
        registration.setStoreCode("S7");
        registration.setReporting_frequency("60");
        registration.setUpdate_check_frequency("240");
        new CMHelper(app).insertRegisterDetails(registration);
        Robolectric.buildActivity(CarrierCertActivity.class).setup();
        app.sendBroadcast(new Intent("com.samsung.grms.retail.analytics.report.done"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60 * 60 * 1000L, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .filter(a -> "com.samsung.grms.retail.analytics.report".equals(shadowOf(a.operation).getSavedIntent().getAction()))
                .findFirst().get().interval);
    }

    @Test
    public void aDownloadDoneStartsTheDecryptionOnlyWhenItNeedsOne() {
        RegistrationResponse registration = new RegistrationResponse();
        registration.setUpdate_check_frequency("240");
        new CMHelper(app).insertRegisterDetails(registration);
        // Async tasks are dropped here, so the test sees only the dialog opened before any
        // decryption work.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        Robolectric.buildActivity(CarrierCertActivity.class).setup();
        Intent done = new Intent("com.samsung.grms.retails.retailmedia.download.done").putExtra(Constants.isRetailDownloadDone, true);
        app.sendBroadcast(done);
        // Three seconds of looper time lets delayed posts up to that point run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Without needsDecryption, no dialog appears at all.
        assertNull(ShadowDialog.getLatestDialog());

        // The same intent, now flagged for decryption, must open the decrypting-content progress
        // dialog.
        app.sendBroadcast(done.putExtra("needsDecryption", true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(app.getString(R.string.decrypting_content),
                shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    /**
     * Builds a failed registration-done broadcast carrying the given error message and code.
     */
    private static Intent registrationDone(String message, String code) {
        return new Intent("com.samsung.grms.retails.registration.done").putExtra(Constants.IS_REGISTRATION_SUCCESSFUL, false)
                .putExtra(Constants.ERROR_MESSAGE, message).putExtra(Constants.ERROR_CODE, code);
    }
}
