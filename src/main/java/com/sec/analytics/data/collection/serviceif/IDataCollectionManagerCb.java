/*
 * Binder interface with a single call that carries no data. Stub answers incoming transactions on
 * the serving side, and asInterface returns either the local object or a Proxy that marshals the
 * call over a remote binder. Both sides must agree on DESCRIPTOR and the transaction code.
 */
package com.sec.analytics.data.collection.serviceif;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client callback handed to the sec_analytics service with every call; it carries no data, so the
 * service can tell the client binder (and its death) apart.
 */
public interface IDataCollectionManagerCb extends IInterface {
    public void empty() throws RemoteException;

    /**
     * Client-side base class; the client extends it and implements empty().
     */
    public abstract static class Stub extends Binder implements IDataCollectionManagerCb {
        /**
         * Interface token: Proxy writes it on every call and onTransact enforces it, so a caller
         * using another descriptor is rejected.
         */
        private static final String DESCRIPTOR = "com.sec.analytics.data.collection.serviceif.IDataCollectionManagerCb";

        /**
         * Both sides must use this code, the first one open to user calls.
         */
        static final int TRANSACTION_empty = (android.os.IBinder.FIRST_CALL_TRANSACTION);

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface returns it directly
            // within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IDataCollectionManagerCb interface,
         * generating a proxy if needed.
         */
        public static IDataCollectionManagerCb asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process the binder is this Stub itself, so the call skips marshalling;
            // otherwise it is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDataCollectionManagerCb))) {
                return ((IDataCollectionManagerCb) iin);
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
            // Answers the framework's descriptor query so a client can check which interface the
            // binder implements.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_empty: {
                // Throws SecurityException before empty() runs if the token read does not match.
                data.enforceInterface(DESCRIPTOR);
                this.empty();
                reply.writeNoException();
                return true;
            }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDataCollectionManagerCb {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void empty() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a two-way call that blocks until the other side replies.
                    mRemote.transact(TRANSACTION_empty, _data, _reply, 0);
                    // Rethrows on this side an exception that the remote side wrote into the
                    // reply.
                    _reply.readException();
                } finally {
                    // Parcels come from a pool, so both are returned even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
