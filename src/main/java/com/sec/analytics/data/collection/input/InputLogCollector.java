package com.sec.analytics.data.collection.input;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.sec.analytics.data.collection.LogDataCollector;
import com.sec.analytics.data.collection.serviceif.DataCollectionManager;
import com.sec.analytics.data.collection.serviceif.LogCollector;

/**
 * Collects the logcat logs for the Input log group. See {@link LogCollector} for valid log group type(s).
 *
 * This class is a singleton. Get the instance by calling getLogCollector() against InputLogCollector.
 *
 */
public class InputLogCollector implements LogDataCollector {

    private static InputLogCollector mInstance;

    private static Context mContext;

    private static DataCollectionManager mDataCollectionManager;

    private InputLogCollector() {
    }

    /**
     * Only the first call's context is kept; later calls return the same instance whatever context
     * they pass. Synchronized so two threads cannot both create an instance.
     */
    public static synchronized InputLogCollector getLogCollector(Context context) {
        if (mInstance == null) {
            mContext = context;
            mInstance = new InputLogCollector();
            mDataCollectionManager = DataCollectionManager.getLogCollector(mContext);
        }
        return mInstance;
    }

    @Override
    public void startLogCollection(ParcelFileDescriptor fd) {
        // The input group is bit value 4 in the LogCollector group mask.
        mDataCollectionManager.enableLogCollection(LogCollector.LOG_GROUP_INPUT, fd);
    }

    @Override
    public void stopLogCollection(ParcelFileDescriptor fd) {
        mDataCollectionManager.disableLogCollection(LogCollector.LOG_GROUP_INPUT, fd);
    }

}
