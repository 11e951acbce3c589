/*
 * Dialog button handler that only dismisses its dialog; the stored activity is not used.
 */
package unnamed;

import android.content.DialogInterface;

import com.samsung.dct.sta.ConfigurationSettingsActivity;

public class DialogDismissListener implements DialogInterface.OnClickListener {
    final ConfigurationSettingsActivity activity;

    public DialogDismissListener(ConfigurationSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
