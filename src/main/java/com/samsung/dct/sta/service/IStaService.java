/*
 * Binder interface to the retail service. It covers backup and reset, installing and uninstalling
 * retail files, switching retail mode, querying whether retail mode is disabled, and reading or
 * setting the auto-reset timer. Stub.asInterface returns the in-process implementation when the
 * binder has one, and otherwise a StaServiceProxy. Stub.onTransact checks the descriptor, reads
 * arguments in the order the proxy writes them, calls the matching method, writes the no-exception
 * header and then any result.
 */
package com.samsung.dct.sta.service;

import android.os.IInterface;
import android.os.RemoteException;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import unnamed.StaServiceProxy;

/**
 * Transaction codes are fixed in IStaService.Stub, not by declaration order. A signature change
 * must be made in the stub and StaServiceProxy together.
 */
public abstract interface IStaService
  extends IInterface
{
  public abstract void doBackup()
    throws RemoteException;
  
  public abstract void doResetBack()
    throws RemoteException;
  
  /**
   * The callback travels as a binder and is rebuilt on the service side through
   * IRetailMediaInstallerCallback.Stub.asInterface. A null callback binder therefore arrives as
   * null.
   */
  public abstract boolean installRetailFiles(String paramString1, String paramString2, IRetailMediaInstallerCallback paramIRetailMediaInstallerCallback)
    throws RemoteException;
  
  public abstract void retailModeOnOff(boolean paramBoolean)
    throws RemoteException;
  
  public abstract void uninstallRetailFiles()
    throws RemoteException;
  
  public abstract int getAutoResetTimer() throws RemoteException;

  public abstract void setAutoResetTimer(int seconds) throws RemoteException;
  
  public abstract boolean isRetailModeDisabled() throws RemoteException;

    public abstract static class Stub
      extends Binder
      implements IStaService
    {
      public Stub()
      {
        // Registering the descriptor lets asInterface return this object directly to same-process
        // callers.
        attachInterface(this, "com.samsung.dct.sta.service.IStaService");
      }

      public static IStaService asInterface(IBinder binder)
      {
        if (binder == null) {
          return null;
        }
        IInterface iin = binder.queryLocalInterface("com.samsung.dct.sta.service.IStaService");
        if ((iin != null) && ((iin instanceof IStaService))) {
          return (IStaService)iin;
        }
        // A remote binder is wrapped in the proxy, whose transaction codes must match the cases in
        // onTransact.
        return new StaServiceProxy(binder);
      }

      @Override
      public IBinder asBinder()
      {
        return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
      {
        switch (code)
        {
        // Descriptor query: the interface name is written, and no service method is called.
        case 1598968902: 
          reply.writeString("com.samsung.dct.sta.service.IStaService");
          return true;
        case 1: 
          data.enforceInterface("com.samsung.dct.sta.service.IStaService");

          doBackup();
          // The no-exception header is written before any result, because the reader is expected
          // to consume it first.
          reply.writeNoException();
          return true;
        case 2: 
          data.enforceInterface("com.samsung.dct.sta.service.IStaService");

          doResetBack();
          reply.writeNoException();
          return true;
        case 3: 
          data.enforceInterface("com.samsung.dct.sta.service.IStaService");

          // Arguments are read in this order: two strings, then a strong binder for the progress
          // callback. The boolean result goes back as int 1 or 0.
          boolean _result = installRetailFiles(data.readString(), data.readString(), IRetailMediaInstallerCallback.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          reply.writeInt(_result ? 1 : 0);
          return true;
        case 4: 
          data.enforceInterface("com.samsung.dct.sta.service.IStaService");

          uninstallRetailFiles();
          reply.writeNoException();
          return true;
        // Codes 5 to 8 are, in order, setAutoResetTimer, getAutoResetTimer, retailModeOnOff and
        // isRetailModeDisabled, which differs from the declaration order above.
        case 5:
          data.enforceInterface("com.samsung.dct.sta.service.IStaService");
          setAutoResetTimer(data.readInt());
          reply.writeNoException();
          return true;
        case 6:
          data.enforceInterface("com.samsung.dct.sta.service.IStaService");
          int i =getAutoResetTimer();
          reply.writeNoException();
          reply.writeInt(i);
          return true;
        case 7:
          data.enforceInterface("com.samsung.dct.sta.service.IStaService");
          // Any nonzero int counts as true, so a value of 2 turns retail mode on, the same as 1.
          boolean retailModeOn = data.readInt()!=0;
          retailModeOnOff(retailModeOn);
          reply.writeNoException();
          return true;
        case 8:
          data.enforceInterface("com.samsung.dct.sta.service.IStaService");
          boolean v = isRetailModeDisabled();
          reply.writeNoException();
          reply.writeInt(v?1:0);
          return true;
        }
        return super.onTransact(code, data, reply, flags);
      }

    }
}
