/*
 * Dialog button handler for a failed install: it restores admin removability if needed, deletes
 * the default content directory, then closes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.samsung.dct.sta.CarrierCertActivity;
import com.samsung.dct.sta.StaPath;
import com.samsung.dct.utils.FileUtils;

class InstallFailureListener implements DialogInterface.OnClickListener {
    final RetailContentInstallTask task;

    InstallFailureListener(RetailContentInstallTask retailContentInstallTask) {
        this.task = retailContentInstallTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        if (!CarrierCertActivity.getDeviceManager(task.activity).getAdminRemovable()) {
            CarrierCertActivity.getDeviceManager(task.activity).setAdminRemovable(true);
        }
        // The default destination directory is deleted before the activity finishes, so no partly
        // installed content is left there.
        FileUtils.deleteDirectory(StaPath.DEFAULT_DST_PATH);
        task.activity.finish();
    }
}
