/*
 * Tests the settings hub DcaMainActivity: items guarded by the master password, the options-menu
 * licence entry and the authorization menu item. setUp grants phone-state permission, creates the
 * sta files folder, sets the master password to 4321 and builds a fresh hub for each test. The
 * third test builds its own hub after adding an account, so that hub sees the account from
 * creation. Results from the password screen are fed back with receiveResult so the hub's result
 * handling runs as on a device.
 */
package com.samsung.dct.sta.manager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.samsung.dct.host.AgentHost;
import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.CheckPwActivity;
import com.samsung.dct.sta.ConfigurationSettingsActivity;
import com.samsung.dct.sta.LicenseActivity;
import com.samsung.dct.utils.SecurityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DcaMainActivityTest {
    /**
     * Built anew in setUp before every test.
     */
    private DcaMainActivity hub;

    @Before
    public void setUp() {
        AgentHost.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        app.getFileStreamPath("sta").mkdir(); // as StaService.onCreate does
        // The password that the first test finally enters.
        SecurityUtils.setMasterPassword(app, "4321");
        hub = Robolectric.buildActivity(DcaMainActivity.class).setup().get();
    }

    @Test
    public void anItemOpensOnlyAfterTheRightPassword() {
        // Tapping a guarded item starts CheckPwActivity for a result instead of opening the target
        // screen.
        hub.onPreferenceTreeClick(hub.getPreferenceScreen(), hub.findPreference("config_profiles"));
        ShadowActivity.IntentForResult asked = shadowOf(hub).getNextStartedActivityForResult();
        CheckPwActivity check = Robolectric.buildActivity(CheckPwActivity.class, asked.intent).setup().get();

        // The order matters: the wrong and the empty passwords come first, then the right one.
        for (String password : new String[] {"1234", "", "4321"}) {
            CheckPwActivity.getPasswordInput(check).setText(password);
            check.findViewById(R.id.passwordOk).performClick();
        }
        // the wrong and the empty one are refused and the screen stays until the right one
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(check.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast());
        assertTrue(check.isFinishing());
        // Returning the check's result to the hub must open ConfigurationSettingsActivity, the
        // screen behind config_profiles.
        shadowOf(hub).receiveResult(asked.intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        assertEquals(ConfigurationSettingsActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optionsMenuOpensTheLicenceText() {
        RoboMenu menu = new RoboMenu(hub);
        hub.onCreateOptionsMenu(menu);
        // Item 0 of the created menu is the licence entry, selected with feature id 0.
        hub.onMenuItemSelected(0, menu.getItem(0));
        assertEquals(LicenseActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void authorizationItemRunsTheCheckToTheRefusal() {
        // The account is added before this local hub is built, so it exists from creation; this
        // hub shadows the field for the rest of the test.
        shadowOf(AccountManager.get(hub)).addAccount(new Account("demo@example.com", "com.google"));
        DcaMainActivity hub = Robolectric.buildActivity(DcaMainActivity.class).setup().get();
        RoboMenu menu = new RoboMenu(hub);
        hub.onCreateOptionsMenu(menu);
        assertEquals(hub.getString(R.string.getting_an_authorization), menu.getItem(1).getTitle().toString());
        hub.onMenuItemSelected(0, menu.getItem(1));
        Dialog checking = ShadowDialog.getLatestDialog();
        // The checking dialog stays open until the looper runs the check's posted work.
        assertTrue(checking.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // the licensing server refuses: the dialog closes and the store listing opens
        assertFalse(checking.isShowing());
        assertEquals(Intent.ACTION_VIEW, shadowOf(hub).getNextStartedActivity().getAction());
        // The refusal must leave isLicensed false in the stored preferences.
        assertFalse(hub.getSharedPreferences("retailAgent", 0).getBoolean("isLicensed", false));
    }
}
