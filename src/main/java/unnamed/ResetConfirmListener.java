/*
 * Dialog button handler that starts the activity's factory-reset countdown and closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.samsung.dct.sta.ConfigurationSettingsActivity;

public class ResetConfirmListener implements DialogInterface.OnClickListener {
    final ConfigurationSettingsActivity activity;

    public ResetConfirmListener(ConfigurationSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The countdown is started before the dismiss, so it runs whether or not the dialog
        // closes.
        ConfigurationSettingsActivity.startFactoryResetCountdown(activity);
        dialog.dismiss();
    }
}
