/*
 * Binder interface through which a client receives install progress: configuring the device,
 * copying the OBB, extracting the OBB and installing the application. Stub.asInterface returns the
 * local object when the binder lives in this process, and otherwise wraps it in a
 * RetailMediaInstallerCallbackProxy that marshals the calls. On the receiving side, onTransact
 * maps each transaction code to one callback method.
 */
package com.samsung.dct.sta.service;

import android.os.IInterface;
import android.os.RemoteException;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import unnamed.RetailMediaInstallerCallbackProxy;

/**
 * Transaction codes come from IRetailMediaInstallerCallback.Stub, not from the order of these
 * declarations.
 */
public abstract interface IRetailMediaInstallerCallback
  extends IInterface
{
  public abstract void onStartCofiguringDevice()
    throws RemoteException;
  
  public abstract void onStartCopyObb()
    throws RemoteException;
  
  public abstract void onStartExtractObb()
    throws RemoteException;
  
  public abstract void onStartInstallApplication()
    throws RemoteException;

    public abstract static class Stub
      extends Binder
      implements IRetailMediaInstallerCallback
    {
      public Stub()
      {
        // Registering the descriptor lets queryLocalInterface in asInterface recognise this object
        // when caller and callee share a process.
        attachInterface(this, "com.samsung.dct.sta.service.IRetailMediaInstallerCallback");
      }

      /**
       * Returns null for a null binder, which lets a client pass no callback.
       */
      public static IRetailMediaInstallerCallback asInterface(IBinder binder)
      {
        if (binder == null) {
          return null;
        }
        IInterface iin = binder.queryLocalInterface("com.samsung.dct.sta.service.IRetailMediaInstallerCallback");
        if ((iin != null) && ((iin instanceof IRetailMediaInstallerCallback))) {
          return (IRetailMediaInstallerCallback)iin;
        }
        // Any binder without a matching local interface, typically one from another process, is
        // wrapped so that calls are sent as transactions.
        return new RetailMediaInstallerCallbackProxy(binder);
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
        // This code only asks for the descriptor. It is answered by writing the interface name,
        // and no callback runs.
        case 1598968902: 
          reply.writeString("com.samsung.dct.sta.service.IRetailMediaInstallerCallback");
          return true;
        // Code 1 is copy, 2 is extract, 3 is install and 4 is configure. enforceInterface rejects
        // a parcel written for another descriptor. These cases write nothing to reply.
        case 1: 
          data.enforceInterface("com.samsung.dct.sta.service.IRetailMediaInstallerCallback");
          onStartCopyObb();
          return true;
        case 2: 
          data.enforceInterface("com.samsung.dct.sta.service.IRetailMediaInstallerCallback");

          onStartExtractObb();
          return true;
        case 3: 
          data.enforceInterface("com.samsung.dct.sta.service.IRetailMediaInstallerCallback");

          onStartInstallApplication();
          return true;
        case 4: 
          data.enforceInterface("com.samsung.dct.sta.service.IRetailMediaInstallerCallback");

          onStartCofiguringDevice();
          return true;
        }
        // Unknown codes fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
      }
    }
}
