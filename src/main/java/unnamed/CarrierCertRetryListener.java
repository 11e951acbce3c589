/*
 * Dialog button handler that reloads carrier content from the activity's current carrier
 * directory.
 */
package unnamed;

import android.content.DialogInterface;

import com.samsung.dct.sta.CarrierCertActivity;

public class CarrierCertRetryListener implements DialogInterface.OnClickListener {
    final CarrierCertActivity activity;
    /**
     * Passed unchanged as the third argument of loadCarrierContent.
     */
    private final boolean clearFirst;

    public CarrierCertRetryListener(CarrierCertActivity activity, boolean clearFirst) {
        this.activity = activity;
        this.clearFirst = clearFirst;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // The directory is read when the button is pressed, not when the listener is built, so a
        // directory chosen later is still used.
        activity.loadCarrierContent(null, CarrierCertActivity.getCarrierDirectory(activity), clearFirst);
    }

}
