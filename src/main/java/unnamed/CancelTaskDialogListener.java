/*
 * Dialog button handler that stops the activity's countdown timer and then closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.samsung.dct.sta.ConfigurationSettingsActivity;

public class CancelTaskDialogListener implements DialogInterface.OnClickListener {
    final ConfigurationSettingsActivity activity;

    public CancelTaskDialogListener(ConfigurationSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The timer is cancelled before the dismiss, so closing the dialog never leaves the
        // countdown running.
        ConfigurationSettingsActivity.getCountDownTimer(activity).cancel();
        dialog.dismiss();
    }
}
