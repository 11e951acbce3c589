/*
 * Adapts a remote IRetailMediaInstallerCallback to the local RetailMediaInstallerCallback that the
 * installer reports to. Each of the four progress methods forwards the same call to the remote
 * callback. A RemoteException is caught and logged under the service tag, so a failed or dead
 * caller never stops the install that is reporting progress.
 */
package unnamed;

import android.os.RemoteException;

import com.samsung.dct.sta.service.IRetailMediaInstallerCallback;
import com.samsung.dct.sta.service.StaService;
import com.samsung.dct.sta.service.installer.RetailMediaInstallerCallback;
import com.samsung.dct.utils.Log;

/**
 * Forwards installer progress to the remote callback, logging RemoteExceptions.
 */
class InstallerCallbackWrapper implements RetailMediaInstallerCallback{
    /**
     * Remote end of the progress reports. Every method dereferences it, so it must be non-null.
     */
    private final IRetailMediaInstallerCallback callback;

    InstallerCallbackWrapper(StaServiceStub stub, IRetailMediaInstallerCallback callback){
        this.callback = callback;
    }

    @Override
    public void onStartInstallApplication() {
        try {
            callback.onStartInstallApplication();
        } catch (RemoteException e) {
            Log.e(StaService.LOG_TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onStartExtractObb() {
        try {
            callback.onStartExtractObb();
        } catch (RemoteException e) {
            Log.e(StaService.LOG_TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onStartCopyObb() {
        try {
            callback.onStartCopyObb();
        } catch (RemoteException e) {
            Log.e(StaService.LOG_TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onStartCofiguringDevice() {
        try {
            callback.onStartCofiguringDevice();
        } catch (RemoteException e) {
            Log.e(StaService.LOG_TAG, e.getMessage(), e);
        }
    }
}
