/*
 * Builds the settings screen from XML and ties three check boxes to the enterprise device policy,
 * where a checked box means the feature is blocked. The other entries open confirm dialogs or
 * start the media restore task behind a progress dialog. A confirmed factory reset starts a
 * countdown timer that is kept in a field, and onDestroy cancels it so the reset broadcast cannot
 * go out after the screen is gone. The public static methods at the end expose the private timer,
 * window, wait and dialog steps to code outside the class.
 */
package com.samsung.dct.sta;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.RestrictionPolicy;
import android.app.enterprise.multiuser.MultiUserManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.WindowManager;

import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.config.Config;
import com.samsung.dct.utils.Log;

import unnamed.CancelTaskDialogListener;
import unnamed.DeleteRetailFilesListener;
import unnamed.DialogDismissListener;
import unnamed.FactoryResetListener;
import unnamed.ResetConfirmListener;
import unnamed.RetailMediaRestoreTask;

/**
 * Configuration settings: the factory-reset, power-off and multi-user policies, deleting the
 * hidden retail folders, restoring the retail media and a factory reset after a countdown.
 * Each policy box sets the device policy and keeps its state in the "retailAgent" preferences.
 */
public class ConfigurationSettingsActivity extends StaPreferenceActivity implements Preference.OnPreferenceChangeListener {

    /**
     * The timer runs this as 10 × 1000 = 10000 ms, with one tick each second.
     */
    private static final int FACTORY_RESET_COUNTDOWN_SECONDS = 10;
    private static final long FILE_SYSTEM_DELAY = 5000;

    private EnterpriseDeviceManager edm;
    private SharedPreferences prefs;
    private ProgressDialog progressDialog;
    /**
     * Null until startFactoryResetCountdown runs, and null again after onDestroy.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.configuration_settings);

        edm = (EnterpriseDeviceManager) getSystemService("enterprise_policy");
        prefs = getSharedPreferences(StaPrefs.PREF_RETAIL_AGENT, MODE_PRIVATE);
        RestrictionPolicy restrictionPolicy = edm.getRestrictionPolicy();

        // The first two boxes read the live device policy and invert it, because a checked box
        // means disallowed; multi-user has no such read here, so its box comes from the stored
        // preference, which is false when never set.
        initPolicyBox(StaPrefs.ALLOW_FACTORY_RESET, !restrictionPolicy.isFactoryResetAllowed());
        initPolicyBox(StaPrefs.DISABLE_POWER_OFF, !restrictionPolicy.isPowerOffAllowed());
        initPolicyBox(StaPrefs.DISABLE_MULTIUSER, prefs.getBoolean(StaPrefs.DISABLE_MULTIUSER, false));
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Only works for keys whose XML preference is a CheckBoxPreference, because the cast fails
     * otherwise; registering this activity sends every toggle to onPreferenceChange.
     */
    private void initPolicyBox(String key, boolean disabled) {
        CheckBoxPreference box = (CheckBoxPreference) findPreference(key);
        box.setChecked(disabled);
        box.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue is the box's new checked state, so true means block the feature, and each
        // policy call gets the inverse.
        boolean disable = (Boolean) newValue;
        String key = preference.getKey();
        if (StaPrefs.ALLOW_FACTORY_RESET.equals(key)) {
            edm.getRestrictionPolicy().allowFactoryReset(!disable);
            // Unlike the other two keys, this key stores the allowed state, which is the inverse
            // of the box.
            prefs.edit().putBoolean(StaPrefs.ALLOW_FACTORY_RESET, !disable).commit();
            com.samsung.dct.utils.Preference.getInstance(this).setDisableFactoryReset(disable);
        } else if (StaPrefs.DISABLE_POWER_OFF.equals(key)) {
            edm.getRestrictionPolicy().allowPowerOff(!disable);
            prefs.edit().putBoolean(StaPrefs.DISABLE_POWER_OFF, disable).commit();
        } else if (StaPrefs.DISABLE_MULTIUSER.equals(key)) {
            // If the multi-user call is unsupported, returning false makes the preference keep its
            // old checked state and skips saving it.
            try {
                MultiUserManager.getInstance(this).allowMultipleUsers(!disable);
            } catch (UnsupportedOperationException e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                return false;
            }
            prefs.edit().putBoolean(StaPrefs.DISABLE_MULTIUSER, disable).commit();
        }
        return true;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        final String prefKey = preference.getKey();
        // Each branch only opens a dialog or starts the task, and super is still called for every
        // key, whether or not it matched.
        if ("delete_hidden_folders".equals(prefKey)) {
            new AlertDialog.Builder(this).setTitle(R.string.delete_hidden).setMessage(R.string.confirm_dialog_message)
                    .setPositiveButton(R.string.yes, new DeleteRetailFilesListener(this))
                    .setNegativeButton(R.string.no, new DialogDismissListener(this)).show();
        } else if ("restore_media".equals(prefKey)) {
            // Indeterminate and not cancelable, so it stays up until hideProgressDialogFor
            // dismisses it.
            progressDialog = ProgressDialog.show(this, "", getString(R.string.factory_reset_retailmedia_loading_message), true, false);
            new RetailMediaRestoreTask(this, null).execute();
        } else if ("factory_reset".equals(prefKey)) {
            new AlertDialog.Builder(this).setTitle(R.string.factory_reset_title).setMessage(R.string.factory_reset_confirm)
                    .setPositiveButton(R.string.yes, new ResetConfirmListener(this))
                    .setNegativeButton(R.string.no, new DialogDismissListener(this)).show();
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Counts down FACTORY_RESET_COUNTDOWN_SECONDS on a dialog that can reset at once or cancel;
     * at zero the factory-reset broadcast goes out.
     */
    public static void startFactoryResetCountdown(ConfigurationSettingsActivity activity) {
        activity.startFactoryResetCountdown();
    }

    private void startFactoryResetCountdown() {
        final AlertDialog countdownDialog = new AlertDialog.Builder(this).setTitle(R.string.factory_reset_title)
                .setMessage(getString(R.string.factory_reset_countdown, FACTORY_RESET_COUNTDOWN_SECONDS))
                .setCancelable(false)
                .setPositiveButton(R.string.factory_reset_now, new FactoryResetListener(this))
                .setNegativeButton(R.string.cancel, new CancelTaskDialogListener(this)).show();

        // onTick rounds the remaining time up, so a partial second still counts as one; for
        // example, 9400 ms gives (9400 + 999) / 1000 = 10.
        countDownTimer = new CountDownTimer(FACTORY_RESET_COUNTDOWN_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownDialog.setMessage(getString(R.string.factory_reset_countdown, (int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                // At zero the dialog closes first, and then the MASTER_CLEAR broadcast requests
                // the factory reset.
                countdownDialog.dismiss();
                sendBroadcast(new Intent("android.intent.action.MASTER_CLEAR"));
            }
        }.start();
    }

    public static CountDownTimer getCountDownTimer(ConfigurationSettingsActivity activity) {
        return activity.countDownTimer;
    }

    public static void setKeepScreenOnFor(ConfigurationSettingsActivity activity, boolean keepOn) {
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Waits for the file system on devices whose configuration asks for it; runs on the restore
     * task's worker thread.
     */
    public static void waitForFileSystemDelayFor(ConfigurationSettingsActivity activity) {
        // SystemClock.sleep blocks the calling thread for the full five seconds and ignores
        // interrupts.
        if (Config.instance(activity).USE_FILE_SYSTEM_DELAY) {
            SystemClock.sleep(FILE_SYSTEM_DELAY);
        }
    }

    public static void hideProgressDialogFor(ConfigurationSettingsActivity activity) {
        // The dialog is null until a restore starts, and dismissing is skipped if it is already
        // gone.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
