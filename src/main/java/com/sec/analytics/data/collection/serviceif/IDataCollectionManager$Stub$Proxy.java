package com.sec.analytics.data.collection.serviceif;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Client-side proxy. Arguments are written in exactly the order Stub.onTransact reads them.
 */
class IDataCollectionManager$Stub$Proxy implements IDataCollectionManager {
	private static final String DESCRIPTOR = "com.sec.analytics.data.collection.serviceif.IDataCollectionManager";

	private IBinder mRemote;

	IDataCollectionManager$Stub$Proxy(IBinder remote) {
		mRemote = remote;
	}

	@Override
	public IBinder asBinder() {
		return mRemote;
	}

	public String getInterfaceDescriptor() {
		return DESCRIPTOR;
	}

	@Override
	public void enableLogCollection(IDataCollectionManagerCb datacollectioncb,
			int loggroup, ParcelFileDescriptor writeFileDescriptor)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			// The receiving Stub checks this token with enforceInterface.
			_data.writeInterfaceToken(DESCRIPTOR);
			_data.writeStrongBinder((datacollectioncb != null) ? datacollectioncb.asBinder() : null);
			_data.writeInt(loggroup);
			// A 1 or 0 flag comes before the descriptor so that null can be sent; the Stub reads
			// the flag first.
			if ((writeFileDescriptor != null)) {
			    _data.writeInt(1);
			    writeFileDescriptor.writeToParcel(_data, 0);
			}
			else {
				_data.writeInt(0);
			}
			mRemote.transact(IDataCollectionManager$Stub.TRANSACTION_enableLogCollection, _data,
					_reply, 0);
			// Rethrows an exception the service wrote into the reply.
			_reply.readException();
		} finally {
			// Parcels go back to the pool even when transact throws.
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void disableLogCollection(IDataCollectionManagerCb datacollectioncb,
			int loggroup, ParcelFileDescriptor writeFileDescriptor)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			// Same layout as enableLogCollection; only the transaction code differs.
			_data.writeInterfaceToken(DESCRIPTOR);
			_data.writeStrongBinder((datacollectioncb != null) ? datacollectioncb.asBinder() : null);
			_data.writeInt(loggroup);
			if ((writeFileDescriptor != null)) {
			    _data.writeInt(1);
			    writeFileDescriptor.writeToParcel(_data, 0);
			}
			else {
				_data.writeInt(0);
			}
			mRemote.transact(IDataCollectionManager$Stub.TRANSACTION_disableLogCollection, _data,
					_reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
