/*
 * Defines the binder interface for enabling and disabling log collection, with the marshalling for
 * both sides of a call. When the service lives in another process, the Proxy writes the interface
 * token, the callback binder, the group, a presence flag and the file descriptor into a Parcel and
 * sends a transaction. The Stub's onTransact reads the same values in the same order and calls the
 * implementing method. Both sides depend on the shared descriptor string and the two transaction
 * codes staying identical.
 */
package com.sec.analytics.data.collection.serviceif;

import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public interface IDataCollectionManager extends IInterface {
    public void enableLogCollection(IDataCollectionManagerCb datacollectioncb, int group, ParcelFileDescriptor writeFileDescriptor) throws RemoteException;
    
    public void disableLogCollection(IDataCollectionManagerCb datacollectioncb, int group, ParcelFileDescriptor writeFileDescriptor) throws RemoteException;
        

    /**
     * Server-side base: a service extends Stub and implements the two methods, which onTransact
     * then calls.
     */
    public abstract static class Stub extends Binder implements IDataCollectionManager {
        private static final String DESCRIPTOR = "com.sec.analytics.data.collection.serviceif.IDataCollectionManager";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IDataCollectionManager interface,
         * generating a proxy if needed.
         */
        public static IDataCollectionManager asInterface(IBinder obj) {
            // A null binder, as from a service that is not registered, gives null rather than a
            // proxy.
            if ((obj == null)) {
                return null;
            }
            // In the process that owns the Stub this returns the object itself, so calls skip
            // parceling; otherwise they go through a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDataCollectionManager))) {
                return ((IDataCollectionManager) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
            // Answers the standard descriptor query with the interface name.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_enableLogCollection: {
                // Throws SecurityException if the caller wrote a different interface token.
                data.enforceInterface(DESCRIPTOR);
                IDataCollectionManagerCb _arg0 = IDataCollectionManagerCb.Stub.asInterface(data.readStrongBinder());
                int _arg1 = data.readInt();
                ParcelFileDescriptor _arg2 = null;
                // A flag of 0 means the caller passed no descriptor, so the argument stays null.
                if (data.readInt() != 0) {
                    _arg2 = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                }
                this.enableLogCollection(_arg0, _arg1, _arg2);
                // Marks the reply as successful, so the proxy's readException returns normally.
                reply.writeNoException();

                return true;
            }
            case TRANSACTION_disableLogCollection: {
                data.enforceInterface(DESCRIPTOR);
                IDataCollectionManagerCb _arg0 = IDataCollectionManagerCb.Stub.asInterface(data.readStrongBinder());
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
            // Codes not handled above fall to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Both sides must use the same codes: enable is the first call code and disable the one
         * after it.
         */
        static final int TRANSACTION_enableLogCollection = (android.os.IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_disableLogCollection = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        private static class Proxy implements IDataCollectionManager {
            /**
             * Must equal the Stub's DESCRIPTOR, or enforceInterface on the server rejects every
             * call.
             */
            private static final String DESCRIPTOR = "com.sec.analytics.data.collection.serviceif.IDataCollectionManager";

            private IBinder mRemote;

            Proxy(IBinder remote) {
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
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is written as a null binder.
                    _data.writeStrongBinder((datacollectioncb != null) ? datacollectioncb.asBinder() : null);
                    _data.writeInt(loggroup);
                    // Writes 1 followed by the descriptor, or 0 alone, so the Stub knows whether a
                    // descriptor follows.
                    if ((writeFileDescriptor != null)) {
                        _data.writeInt(1);
                        writeFileDescriptor.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // Flags of 0 make this a blocking two-way call that waits for the reply.
                    mRemote.transact(IDataCollectionManager.Stub.TRANSACTION_enableLogCollection, _data,
                            _reply, 0);
                    // Rethrows any exception the service wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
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
                    // Same parcel layout as enableLogCollection; only the transaction code
                    // differs.
                    mRemote.transact(IDataCollectionManager.Stub.TRANSACTION_disableLogCollection, _data,
                            _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
