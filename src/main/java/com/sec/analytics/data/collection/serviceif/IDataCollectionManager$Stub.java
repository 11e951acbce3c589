package com.sec.analytics.data.collection.serviceif;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Service-side base class; the service extends it and implements both methods.
 */
public abstract class IDataCollectionManager$Stub extends Binder implements IDataCollectionManager {
	private static final String DESCRIPTOR = "com.sec.analytics.data.collection.serviceif.IDataCollectionManager";

	/**
	 * Construct the stub and attach it to the interface.
	 */
	public IDataCollectionManager$Stub() {
		this.attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Cast an IBinder object into an IDataCollectionManager interface,
	 * generating a proxy if needed.
	 */
	public static IDataCollectionManager asInterface(IBinder obj) {
		// Returns null when no service binder was found.
		if ((obj == null)) {
			return null;
		}
		IInterface iin = (IInterface) obj
				.queryLocalInterface(DESCRIPTOR);
		// In the same process the local object is returned directly with no parceling; otherwise
		// calls go through a Proxy.
		if (((iin != null) && (iin instanceof IDataCollectionManager))) {
			return ((IDataCollectionManager) iin);
		}
		return new IDataCollectionManager$Stub$Proxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
        switch (code) {
        // Answers queries for the interface descriptor.
        case INTERFACE_TRANSACTION: {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        case TRANSACTION_enableLogCollection: {
            // Throws if the parcel's interface token is not DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            IDataCollectionManagerCb _arg0 = IDataCollectionManagerCb$Stub.asInterface(data.readStrongBinder());
            int _arg1 = data.readInt();
            ParcelFileDescriptor _arg2 = null;
            // A flag of 0 means the caller sent a null descriptor, so none is read.
            if (data.readInt() != 0) {
                _arg2 = ParcelFileDescriptor.CREATOR.createFromParcel(data);
            }            
            this.enableLogCollection(_arg0, _arg1, _arg2);
            reply.writeNoException();

            return true;
        }
        case TRANSACTION_disableLogCollection: {
            data.enforceInterface(DESCRIPTOR);
            IDataCollectionManagerCb _arg0 = IDataCollectionManagerCb$Stub.asInterface(data.readStrongBinder());
            int _arg1 = data.readInt();
            ParcelFileDescriptor _arg2 = null;
            if (data.readInt() != 0) {
                _arg2 = ParcelFileDescriptor.CREATOR.createFromParcel(data);
            }            
            this.disableLogCollection(_arg0, _arg1, _arg2);
            reply.writeNoException();

            return true;
        }
        }
        // Unknown codes fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
	}

    /**
     * Codes must match the Proxy: enable is FIRST_CALL_TRANSACTION and disable is one above it.
     * New methods take the next numbers.
     */
    static final int TRANSACTION_enableLogCollection = (android.os.IBinder.FIRST_CALL_TRANSACTION);
    static final int TRANSACTION_disableLogCollection = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
}
