/*
 * Dialog button handler that asks the system for a factory reset by sending the master-clear
 * broadcast.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.samsung.dct.sta.ConfigurationSettingsActivity;

public class FactoryResetListener implements DialogInterface.OnClickListener {
    final ConfigurationSettingsActivity activity;

    public FactoryResetListener(ConfigurationSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The dialog is not dismissed here, and the broadcast is sent from the activity's context.
        activity.sendBroadcast(new Intent("android.intent.action.MASTER_CLEAR"));
    }
}
