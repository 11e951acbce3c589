/*
 * Client-side Binder proxy for IStaService. Every method writes the interface descriptor and its
 * arguments into a pooled request Parcel and makes a blocking transaction with a fixed code from 1
 * to 8. It lets readException rethrow any exception the service reported, reads a result if there
 * is one, and recycles both Parcels in finally. The order in which arguments are written, and the
 * codes, must match what the service side reads.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.samsung.dct.sta.service.IRetailMediaInstallerCallback;
import com.samsung.dct.sta.service.IStaService;

/**
 * Binder proxy implementing the IStaService interface.
 */
public class StaServiceProxy implements IStaService {
    /**
     * Remote service object; all transactions go through it, and asBinder hands it back unchanged.
     */
    private IBinder binder;

    public StaServiceProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public void doBackup() throws RemoteException{
        Parcel _data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The descriptor is written first in every request so the receiving side can check it
            // before reading any arguments.
            _data.writeInterfaceToken("com.samsung.dct.sta.service.IStaService");
            // Flag 0 makes the call synchronous: transact waits until the service has written the
            // reply.
            binder.transact(1, _data, reply, 0);
            // This must run before any result is read, because the reply starts with the exception
            // status.
            reply.readException();
        } finally {
            reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void doResetBack() throws RemoteException{
        Parcel _data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.samsung.dct.sta.service.IStaService");
            binder.transact(2, _data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public boolean installRetailFiles(String storeId, String adminPassword, IRetailMediaInstallerCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.samsung.dct.sta.service.IStaService");
            _data.writeString(storeId);
            _data.writeString(adminPassword);
            // A null callback is sent as a null binder, so the service receives null rather than a
            // proxy.
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            binder.transact(3, _data, reply, 0);
            reply.readException();
            // Booleans travel as ints, and any non-zero value reads as true.
            boolean result = reply.readInt() != 0;
            return result;
        } finally {
            reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void uninstallRetailFiles() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.samsung.dct.sta.service.IStaService");
            binder.transact(4, _data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void setAutoResetTimer(int time) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.samsung.dct.sta.service.IStaService");
            // The timer value is sent unchanged; no range is checked on this side.
            _data.writeInt(time);
            binder.transact(5, _data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int getAutoResetTimer() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.samsung.dct.sta.service.IStaService");
            binder.transact(6, _data, reply, 0);
            reply.readException();
            int result = reply.readInt();
            return result;
        } finally {
            reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void retailModeOnOff(boolean on) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            _data.writeInterfaceToken("com.samsung.dct.sta.service.IStaService");
            // true is encoded as 1 and false as 0, matching the non-zero test this class uses when
            // it reads booleans.
            _data.writeInt(on ? 1 : 0);
            binder.transact(7, _data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public boolean isRetailModeDisabled() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.samsung.dct.sta.service.IStaService");
            binder.transact(8, _data, reply, 0);
            reply.readException();
            // The same non-zero rule applies: 0 means retail mode is not disabled.
            boolean result = 0 != reply.readInt();
            return result;
        } finally {
            reply.recycle();
            _data.recycle();
        }
    }
}
