/*
 * Binder callback stub that the install service calls as it moves through the stages of a retail
 * media install. RetailContentInstallTask creates one and passes it to installRetailFiles. Each
 * stage callback loads a matching string resource and shows it through the activity's status
 * display. The display text therefore follows the order in which the service reports the stages.
 */
package unnamed;

import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.CarrierCertActivity;
import com.samsung.dct.sta.service.IRetailMediaInstallerCallback;

class InstallProgressCallback extends IRetailMediaInstallerCallback.Stub {
    final RetailContentInstallTask task;

    InstallProgressCallback(RetailContentInstallTask retailContentInstallTask) {
        this.task = retailContentInstallTask;
    }

    @Override
    public void onStartInstallApplication() {
        // Stage notice: applications are being installed.
        CarrierCertActivity.showStatusFor(task.activity, task.activity.getResources().getString(R.string.loading_applications));
    }

    @Override
    public void onStartExtractObb() {
        // Stage notice: OBB media is being extracted.
        CarrierCertActivity.showStatusFor(task.activity, task.activity.getResources().getString(R.string.loading_media));
    }

    @Override
    public void onStartCopyObb() {
        // Stage notice: OBB files are being copied.
        CarrierCertActivity.showStatusFor(task.activity, task.activity.getResources().getString(R.string.copying_files));
    }

    @Override
    public void onStartCofiguringDevice() {
        // Stage notice: the device is being configured.
        CarrierCertActivity.showStatusFor(task.activity, task.activity.getResources().getString(R.string.configuring_device));
    }
}
