/*
 * Dialog button handler for a failed decryption: it makes the device admin removable again if
 * needed, then closes the activity that ran the decrypt task.
 */
package unnamed;

import android.content.DialogInterface;

import com.samsung.dct.sta.CarrierCertActivity;

class DecryptFailureListener implements DialogInterface.OnClickListener {
    final RetailContentDecryptTask task;

    DecryptFailureListener(RetailContentDecryptTask retailContentDecryptTask) {
        this.task = retailContentDecryptTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The setter is called only when the admin is not already removable.
        if (!CarrierCertActivity.getDeviceManager(task.activity).getAdminRemovable()) {
            CarrierCertActivity.getDeviceManager(task.activity).setAdminRemovable(true);
        }
        task.activity.finish();
    }
}
