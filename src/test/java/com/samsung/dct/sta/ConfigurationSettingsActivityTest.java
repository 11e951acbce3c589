/*
 * Drives the configuration settings screen under Robolectric as a system app. It checks that three
 * policy switches reach the device policy and the stored preferences. It checks that the
 * hidden-folder delete and media restore items act on storage and report by toast, and that
 * factory reset sends its broadcast only when confirmed. The click helper stands in for a user
 * tap, then presses dialog buttons and runs the main looper forward. The single test shares one
 * screen field, and its steps must run in order because later ones read files and broadcasts left
 * by earlier ones.
 */
package com.samsung.dct.sta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.enterprise.RestrictionPolicy;
import android.app.enterprise.multiuser.MultiUserManager;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.preference.Preference;

import com.samsung.dct.host.AgentHost;
import com.samsung.dct.retailagent.global.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationSettingsActivityTest {
    /**
     * The screen under test, set once by the test and read by click.
     */
    private ConfigurationSettingsActivity screen;

    /**
     * buttons are AlertDialog button constants pressed in order, each on whichever dialog is
     * latest when its turn comes; with none given, only the item is tapped.
     */
    private void click(String key, int... buttons) {
        screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference(key));
        for (int button : buttons) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            // Idling after each press lets the click handler's posted work run and any follow-up
            // dialog appear before the next button is looked up.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Advancing the clock eleven seconds also runs messages delayed by up to that long, so the
        // tap's delayed work has finished before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    @Test
    public void policiesFoldersMediaAndFactoryReset() throws Exception {
        AgentHost.install();
        // AsyncTask bodies run at once on the calling thread, so their results are in place by the
        // next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        // The screen is built after this flag is set, so it sees its own package as a system app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        screen = Robolectric.buildActivity(ConfigurationSettingsActivity.class).setup().get();

        // Each switch's change listener is called directly with true, as a tick would; the
        // listener must return true to accept the value.
        for (String key : new String[] {StaPrefs.ALLOW_FACTORY_RESET, StaPrefs.DISABLE_POWER_OFF, StaPrefs.DISABLE_MULTIUSER}) {
            Preference box = screen.findPreference(key);
            assertTrue(box.getOnPreferenceChangeListener().onPreferenceChange(box, true));
        }
        RestrictionPolicy policy = new android.app.enterprise.EnterpriseDeviceManager(app).getRestrictionPolicy();
        // Any one of the three being allowed fails the check, so all three restrictions must be in
        // force.
        assertFalse(policy.isFactoryResetAllowed() || policy.isPowerOffAllowed() || MultiUserManager.isMultipleUsersAllowed());
        assertTrue(com.samsung.dct.utils.Preference.getInstance(app).isDisableFactoryReset());
        assertTrue(app.getSharedPreferences(StaPrefs.PREF_RETAIL_AGENT, 0).getBoolean(StaPrefs.DISABLE_POWER_OFF, false));

        // A subfolder makes the target a non-empty tree, so the delete must remove it recursively
        // for the directory to be gone.
        new File(StaPath.DEFAULT_DST_PATH, "Video").mkdirs();
        click("delete_hidden_folders", AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(StaPath.DEFAULT_DST_PATH).exists());
        assertEquals(app.getString(R.string.delete_file_successfully), ShadowToast.getTextOfLatestToast());

        new File(StaPath.COPY_STORAGE_PATH_SYSTEM, "Video").mkdirs();
        new File(StaPath.COPY_STORAGE_PATH_SYSTEM, "Video/demo.mp4").createNewFile();
        // No button is passed, so restore runs without a dialog; the file copied from the system
        // copy path must appear both at the default destination and at the copy storage path.
        click("restore_media");
        assertTrue(new File(StaPath.DEFAULT_DST_PATH, "Video/demo.mp4").exists());
        assertTrue(new File(StaPath.COPY_STORAGE_PATH, "Video/demo.mp4").exists());
        assertEquals(app.getString(R.string.factory_reset_retailmedia_restore_success_message), ShadowToast.getTextOfLatestToast());

        // The first round confirms and then cancels the follow-up dialog, and no master-clear
        // broadcast is sent; pressing only the positive button next sends exactly one.
        click("factory_reset", AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, masterClears(app));
        click("factory_reset", AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, masterClears(app));
    }

    /**
     * Counts every broadcast sent so far with the master-clear action, so the value accumulates
     * over the test rather than resetting per tap.
     */
    private static long masterClears(Application app) {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(sent -> "android.intent.action.MASTER_CLEAR".equals(sent.getAction())).count();
    }
}
