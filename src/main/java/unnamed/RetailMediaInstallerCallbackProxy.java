/*
 * Client-side Binder proxy for the installer progress callback. Each method packs only the
 * interface descriptor into a pooled Parcel and sends it with a fixed transaction code as a
 * one-way call with no reply. It recycles the Parcel in finally, so the caller never waits on the
 * receiver.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.samsung.dct.sta.service.IRetailMediaInstallerCallback;

/**
 * Binder proxy implementing IRetailMediaInstallerCallback; all calls are one-way.
 */
public class RetailMediaInstallerCallbackProxy implements IRetailMediaInstallerCallback {
    /**
     * Remote object that every call is sent through. asBinder returns it so this proxy can itself
     * be written into another Parcel.
     */
    private IBinder binder;

    public RetailMediaInstallerCallbackProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public void onStartCopyObb() throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.samsung.dct.sta.service.IRetailMediaInstallerCallback");
            // The codes are copy OBB 1, extract OBB 2, install application 3 and configuring
            // device 4, and the receiving side must dispatch the same numbers. Flag 1 marks the
            // call one-way.
            binder.transact(1, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void onStartExtractObb() throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.samsung.dct.sta.service.IRetailMediaInstallerCallback");
            binder.transact(2, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void onStartInstallApplication() throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.samsung.dct.sta.service.IRetailMediaInstallerCallback");
            binder.transact(3, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void onStartCofiguringDevice() throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.samsung.dct.sta.service.IRetailMediaInstallerCallback");
            binder.transact(4, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }
}
