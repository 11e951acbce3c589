package com.samsung.dct.sta.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Transaction codes are fixed in IStaService$Stub, not by declaration order. A signature change
 * must be made in the stub and StaServiceProxy together.
 */
public abstract interface IStaService
  extends IInterface
{
  public abstract void doBackup()
    throws RemoteException;
  
  public abstract void doResetBack()
    throws RemoteException;
  
  public abstract boolean installRetailFiles(String paramString1, String paramString2, IRetailMediaInstallerCallback paramIRetailMediaInstallerCallback)
    throws RemoteException;
  
  public abstract void retailModeOnOff(boolean paramBoolean)
    throws RemoteException;
  
  public abstract void uninstallRetailFiles()
    throws RemoteException;
  
  public abstract int getAutoResetTimer() throws RemoteException;

  public abstract void setAutoResetTimer(int seconds) throws RemoteException;
  
  public abstract boolean isRetailModeDisabled() throws RemoteException;
}
