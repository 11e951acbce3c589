/*
 * Runnable that replaces the text of the carrier activity's loading dialog, but only while that
 * dialog exists and is on screen.
 */
package unnamed;

import com.samsung.dct.sta.CarrierCertActivity;

public class CarrierCertMessageUpdater implements Runnable {
    final CarrierCertActivity activity;
    private final String message;

    public CarrierCertMessageUpdater(CarrierCertActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // If the dialog is absent or hidden, the message is dropped rather than kept for later.
        if ((CarrierCertActivity.getLoadingDialog(activity) != null) && (CarrierCertActivity.getLoadingDialog(activity).isShowing()))
            CarrierCertActivity.getLoadingDialog(activity).setMessage(this.message);
    }
}
