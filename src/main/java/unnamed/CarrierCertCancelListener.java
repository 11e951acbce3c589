/*
 * Dialog button handler that only cancels its dialog; the stored activity is never used by
 * onClick.
 */
package unnamed;

import android.content.DialogInterface;

import com.samsung.dct.sta.CarrierCertActivity;

public class CarrierCertCancelListener implements DialogInterface.OnClickListener {
    final CarrierCertActivity activity;

    public CarrierCertCancelListener(CarrierCertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
