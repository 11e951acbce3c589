/*
 * Exercises SideloadActivity, the entry screen, which either hands off to another activity and
 * finishes or shows a dialog that closes the app. routeTo builds the screen and returns the class
 * name of the activity it started. dialogButtonClosesTheApp checks the latest dialog's message and
 * that its neutral button finishes the screen. What is present in files, shared preferences and
 * the package manager decides the outcome in each case.
 */
package com.samsung.dct.sta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.samsung.dct.host.AgentHost;
import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.expansion.ApkxVersions;
import com.samsung.dct.sta.manager.ui.DcaMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SideloadActivityTest {
    private Application app;

    @Before
    public void setUp() {
        AgentHost.install();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Fails unless the screen finishes itself during setup; if nothing was started,
     * getNextStartedActivity returns null and the call throws.
     */
    private String routeTo() {
        SideloadActivity entry = Robolectric.buildActivity(SideloadActivity.class).setup().get();
        assertTrue(entry.isFinishing());
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void routesToSetupOrSettingsByWhatIsInstalled() throws Exception {
        new File(StaPath.DOWNLOAD_FILE_PATH).mkdirs();
        // A local update file in the download path is enough to route to CarrierCertActivity.
        File update = new File(StaPath.DOWNLOAD_FILE_PATH + StaPath.LOCAL_UPDATE_FILE_NAME);
        update.createNewFile();
        assertEquals(CarrierCertActivity.class.getName(), routeTo());

        // With the update file removed, an install info file plus stored expansion versions equal
        // to ApkxVersions route to DcaMainActivity instead.
        update.delete();
        app.getFileStreamPath("sta").mkdirs();
        new File(app.getFileStreamPath("sta"), StaPath.INSTALL_INFO_FILE_NAME).createNewFile();
        app.getSharedPreferences("content_info", 0).edit().putInt("apkxVersion", ApkxVersions.MAIN)
                .putInt("apkxPatchVersion", ApkxVersions.PATCH).commit();
        assertEquals(DcaMainActivity.class.getName(), routeTo());
    }

    /**
     * message is a string resource id, compared as text with the dialog's message.
     */
    private void dialogButtonClosesTheApp(int message) {
        SideloadActivity entry = Robolectric.buildActivity(SideloadActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
    }

    @Test
    public void missingResourceOrAnotherAgentShowTheirDialogs() {
        // With nothing prepared, the missing-resource dialog is shown.
        dialogButtonClosesTheApp(R.string.can_not_find_resource_file);

        // Once a package with this name is installed, the dialog switches to the install-failure
        // message.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.samsung.dct.retailagent.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        dialogButtonClosesTheApp(R.string.install_fail_message);
    }

    @Test
    public void systemInstallPreparedForPreloadWithoutContentsCloses() {
        // A system install with isPreparedForPreload set and no content files must finish at once,
        // with no dialog button pressed.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        app.getSharedPreferences("retailAgent", 0).edit().putBoolean("isPreparedForPreload", true).commit();

        SideloadActivity entry = Robolectric.buildActivity(SideloadActivity.class).setup().get();
        assertTrue(entry.isFinishing());
    }
}
