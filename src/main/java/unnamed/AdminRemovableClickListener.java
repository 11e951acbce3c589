/*
 * Dialog click handler that turns admin removability on in the CarrierCertActivity's device
 * manager when it is off, then finishes that activity whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.samsung.dct.sta.CarrierCertActivity;

public class AdminRemovableClickListener implements DialogInterface.OnClickListener {

    final CarrierCertActivity activity;

    public AdminRemovableClickListener(CarrierCertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (!CarrierCertActivity.getDeviceManager(activity).getAdminRemovable())
            CarrierCertActivity.getDeviceManager(activity).setAdminRemovable(true);
        activity.finish();
    }
}
