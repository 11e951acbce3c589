package com.samsung.dct.sta.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Transaction codes come from IRetailMediaInstallerCallback$Stub, not from the order of these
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
}
