package com.sec.analytics.data.collection.serviceif;

import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Binder interface of the sec_analytics service. Both calls take the caller's callback, a log
 * group bit and an optional file descriptor.
 */
public interface IDataCollectionManager extends IInterface {
    public void enableLogCollection(IDataCollectionManagerCb datacollectioncb, int group, ParcelFileDescriptor writeFileDescriptor) throws RemoteException;
    
    public void disableLogCollection(IDataCollectionManagerCb datacollectioncb, int group, ParcelFileDescriptor writeFileDescriptor) throws RemoteException;
        
}
