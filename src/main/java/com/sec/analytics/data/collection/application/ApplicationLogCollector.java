/*
 * Exposes start and stop of application log capture through one shared instance. It forwards both
 * calls, with the caller's file descriptor, to the data collection manager obtained from the first
 * context it receives.
 */
package com.sec.analytics.data.collection.application;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.sec.analytics.data.collection.LogDataCollector;
import com.sec.analytics.data.collection.serviceif.DataCollectionManager;

public class ApplicationLogCollector implements LogDataCollector {

  /**
   * Singeton instance
   */
  private static ApplicationLogCollector mInstance;

  /**
   * Context that created this collector
   */
  private static Context mContext;

  private static DataCollectionManager mDataCollectionManager;

  public static synchronized ApplicationLogCollector getLogCollector(Context context) {
    // The manager is bound once, with the first context; later contexts are ignored.
    if (mInstance == null) {
      mContext = context;
      mInstance = new ApplicationLogCollector();
      mDataCollectionManager = DataCollectionManager.getLogCollector(mContext);
    }
    return mInstance;
  }

  private ApplicationLogCollector() {

  }

  @Override
  public void startLogCollection(ParcelFileDescriptor logfile) {
    // Start and stop pass the same selector value, 1, so both calls address the same log
    // collection.
    mDataCollectionManager.enableLogCollection(1, logfile);
  }

  @Override
  public void stopLogCollection(ParcelFileDescriptor logfile) {
    mDataCollectionManager.disableLogCollection(1, logfile);
  }

}
