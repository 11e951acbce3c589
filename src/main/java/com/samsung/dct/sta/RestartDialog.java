/*
 * Shows a restart prompt that cannot be cancelled. Its positive button shows the restart-now text
 * followed by a seconds count, starting at 10. The first onStart launches a CountdownTask with 10.
 * The static buildButtonLabel and reboot wrappers let the outside listener and task classes reach
 * the private helpers.
 */
package com.samsung.dct.sta;

import android.app.AlertDialog;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Context;
import android.os.AsyncTask;

import com.samsung.dct.retailagent.global.library.R;

import unnamed.RebootButtonListener;
import unnamed.CountdownTask;

public class RestartDialog extends AlertDialog {
    public final String LOG_TAG = this.getClass().getName();
    private AsyncTask<Integer, Integer, Void> countdownTask;

    public RestartDialog(Context context) {
        super(context);

        setTitle(R.string.system_will_be_restart_for_applying_customized_contents);
        setCancelable(false);
        setButton(BUTTON_POSITIVE, buildButtonLabel(10), new RebootButtonListener(this));
    }

    public static String buildButtonLabel(RestartDialog dialog, int sec) {
        return dialog.buildButtonLabel(sec);
    }

    private String buildButtonLabel(int sec) {
        // For a restart_now text of "Restart now" and sec 7, this returns "Restart now(7)", with
        // no space before the bracket.
        return new StringBuilder(getContext().getString(R.string.restart_now)).append("(").append(sec).append(")").toString();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null check stops a later onStart, after the dialog was hidden and shown again, from
        // starting a second countdown.
        if( countdownTask == null ) {
            countdownTask = new CountdownTask(this);
            countdownTask.execute(10);
        }
    }

    public static void reboot(RestartDialog dialog) {
        dialog.reboot();
    }

    private void reboot() {
        EnterpriseDeviceManager edm = (EnterpriseDeviceManager)getContext().getSystemService("enterprise_policy");
        // Power-off is allowed through the restriction policy first, and only then is the reboot
        // requested with the localized reason string.
        edm.getRestrictionPolicy().allowPowerOff(true);
        edm.reboot(getContext().getString(R.string.reboot_reason));
    }
}
