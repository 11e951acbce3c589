/*
 * Dialog button handler that confirms a chosen set of files and starts a local update of them on
 * the carrier activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.samsung.dct.sta.CarrierCertActivity;

public class CarrierCertFileConfirmListener implements DialogInterface.OnClickListener {
    final CarrierCertActivity activity;
    private final String[] files;

    public CarrierCertFileConfirmListener(CarrierCertActivity caller,
            String[] selectedFiles) {
        this.activity = caller;
        this.files = selectedFiles;
    }

    @Override
    public void onClick(DialogInterface dialogaInterface, int id) {
        // The dialog is cancelled first, so it is already gone when the update starts.
        dialogaInterface.cancel();
        // With a null file array the dialog still closes, but no update runs.
        if(files != null) {
            CarrierCertActivity.runLocalUpdate(activity, files, true);
        }
    }
}
