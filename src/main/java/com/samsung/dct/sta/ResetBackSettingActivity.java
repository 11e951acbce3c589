/*
 * Each toggle or click shows a non-cancelable progress dialog and hands the matching StaService
 * call to an AsyncTask, because remote calls block; the task's onPostExecute then dismisses the
 * dialog on the main thread. The dialog sits in a static field so that updateMessageProgress can
 * change its text while the work runs, and each new run replaces it. Values are loaded from the
 * service once it connects rather than in onCreate, so until then the preferences show whatever
 * the framework holds.
 */
package com.samsung.dct.sta;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.utils.Log;

/**
 * Reset-back settings: the auto reset timer, reset now, backup and retail mode on/off, each
 * through the bound StaService. Reset, backup and retail mode run behind a progress dialog whose
 * text the service updates while it backs up.
 */
public class ResetBackSettingActivity extends StaPreferenceActivity implements Preference.OnPreferenceChangeListener {

    /**
     * Static because the service reaches it through the static updateMessageProgress.
     */
    private static ProgressDialog progressDialog;

    private ListPreference autoResetTimerPreference;
    private CheckBoxPreference retailModePreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.reset_back_settings);

        autoResetTimerPreference = (ListPreference) findPreference("auto_reset_timer");
        retailModePreference = (CheckBoxPreference) findPreference("retail_mode");
        autoResetTimerPreference.setOnPreferenceChangeListener(this);
        retailModePreference.setOnPreferenceChangeListener(this);
    }

    @Override
    public void onStaServiceConnectd() {
        try {
            autoResetTimerPreference.setValue(String.valueOf(staService.getAutoResetTimer()));
            retailModePreference.setChecked(!staService.isRetailModeDisabled());
        } catch (RemoteException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == autoResetTimerPreference) {
            try {
                // The chosen entry arrives as a string and is parsed to an int for the service;
                // returning false on a RemoteException keeps the old selection.
                staService.setAutoResetTimer(Integer.parseInt((String) newValue));
            } catch (RemoteException e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                return false;
            }
            Toast.makeText(getApplicationContext(), R.string.reset_timer_successful, Toast.LENGTH_SHORT).show();
        } else {
            // Switching retail mode on backs up the device first, then the service asks for a
            // restart.
            boolean on = (Boolean) newValue;
            // This branch returns true at once, so the box shows its new state before the
            // background call ends.
            runWithProgress(preference.getKey(), on, on ? R.string.back_up_default_message : R.string.loading);
        }
        return true;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        final String prefKey = preference.getKey();
        if ("reset".equals(prefKey)) {
            runWithProgress(prefKey, false, R.string.loading);
        } else if ("backup".equals(prefKey)) {
            runWithProgress(prefKey, false, R.string.back_up_default_message);
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    private void runWithProgress(final String prefKey, final boolean retailModeOn, int messageId) {
        progressDialog = ProgressDialog.show(this, "", getString(messageId), true, false);
        // Any key other than reset or backup is treated as retail mode, so only that branch uses
        // retailModeOn; a RemoteException is logged and the dialog is still dismissed.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if ("reset".equals(prefKey)) {
                        staService.doResetBack();
                    } else if ("backup".equals(prefKey)) {
                        staService.doBackup();
                    } else {
                        staService.retailModeOnOff(retailModeOn);
                    }
                } catch (RemoteException e) {
                    Log.e(LOG_TAG, e.getMessage(), e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }.execute();
    }

    /**
     * Shows msg on the progress dialog while one is showing; called on the main thread.
     */
    public static void updateMessageProgress(String msg) {
        // The field is null until the first run and stays set after dismissal, so isShowing
        // decides whether the text changes.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(msg);
        }
    }
}
