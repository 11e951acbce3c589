/*
 * Dialog button handler that reboots at once through RestartDialog's static reboot, whatever
 * button was pressed, without waiting for a countdown.
 */
package unnamed;

import android.content.DialogInterface;

import com.samsung.dct.sta.RestartDialog;

public class RebootButtonListener implements DialogInterface.OnClickListener {
    final RestartDialog dialog;

    public RebootButtonListener(RestartDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        RestartDialog.reboot(dialog);
    }
}
