/*
 * Looks up the sec_analytics system service through ServiceManager and forwards requests to turn
 * log collection for a log group on or off, passing a file descriptor along for output.
 */
package com.sec.analytics.data.collection.serviceif;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.ServiceManager;

public class DataCollectionManager {
    public static final String SEC_ANALYTICS_SERVICE = "sec_analytics";    
    
    private static IDataCollectionManager mService = null;
    
    private static DataCollectionManager mInstance;

    /**
     * A callback stub with no behaviour; the same static object is sent as the first argument of
     * every enable and disable call.
     */
    private static IDataCollectionManagerCb binder = new IDataCollectionManagerCb.Stub() {

        @Override
        public void empty() {

        }
    };
    
    /**
     * The context is not used. The service lookup happens once here, and getService repeats it
     * later if it returned null.
     */
    public static synchronized DataCollectionManager getLogCollector(Context context) {
        if (mInstance == null) {
            mInstance = new DataCollectionManager();
            mService = IDataCollectionManager.Stub.asInterface(ServiceManager.getService(SEC_ANALYTICS_SERVICE));
        }
        return mInstance;
    }
    
    private DataCollectionManager() {
    }

    private static IDataCollectionManager getService() {
        if (mService == null) {
            mService = IDataCollectionManager.Stub.asInterface(ServiceManager.getService(SEC_ANALYTICS_SERVICE));
        }
        return mService;
    }

    /**
     * Does nothing when the service cannot be found. A RemoteException is printed and not
     * rethrown, so the caller gets no error in either case.
     */
    public void enableLogCollection(int logGroup, ParcelFileDescriptor writeFileDescriptor) {
        if (getService() != null) {
            try {
                mService.enableLogCollection(binder, logGroup, writeFileDescriptor);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    public void disableLogCollection(int logGroup, ParcelFileDescriptor writeFileDescriptor) {
        if (getService() != null) {
            try {
                mService.disableLogCollection(binder, logGroup, writeFileDescriptor);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    
    }
