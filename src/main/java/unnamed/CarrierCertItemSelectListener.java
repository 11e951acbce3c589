/*
 * List-dialog handler that turns the tapped row into the carrier directory stored on the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.samsung.dct.sta.CarrierCertActivity;

public class CarrierCertItemSelectListener implements DialogInterface.OnClickListener {
    final CarrierCertActivity activity;

    public CarrierCertItemSelectListener(CarrierCertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The row index selects from the activity's optional directory names, so the list shown
        // must be built from that same array.
        String dir = CarrierCertActivity.getOptionalDirNames(activity)[which];
        // An empty name means no directory: for names {"", "A"}, tapping row 0 stores null rather
        // than "".
        if(dir.length() == 0) {
            dir = null;
        }
        CarrierCertActivity.setCarrierDirectory(activity, dir);
    }
}
