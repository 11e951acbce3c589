/*
 * Client-side binder proxy for the licensing service. It writes a license check call into a Parcel
 * and sends it to the remote binder; no result comes back here, and the remote side can only
 * answer through the listener binder sent along.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.vending.licensing.ILicenseResultListener;
import com.google.android.vending.licensing.ILicensingService;

public class LicensingServiceProxy implements ILicensingService {

    private IBinder remote;

    public LicensingServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    public IBinder asBinder() {
        return remote;
    }

    public void checkLicense(long value, String valueString, final ILicenseResultListener listener) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.android.vending.licensing.ILicensingService");
            parcel.writeLong(value);
            parcel.writeString(valueString);
            parcel.writeStrongBinder(listener != null ? listener.asBinder() : null);
            // Transaction code 1 with flag 1 (FLAG_ONEWAY) makes the call one-way, so no reply
            // parcel is passed and the call does not wait for the service.
            remote.transact(1, parcel, null, 1);
        } finally {
            // Recycled in finally so the pooled Parcel is returned even when transact throws.
            parcel.recycle();
        }
    }
}
