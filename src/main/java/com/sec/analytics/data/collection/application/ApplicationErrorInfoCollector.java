/*
 * Turns application-error broadcasts into ApplicationErrorInfo values and hands them to a single
 * listener. One shared instance keeps the context from its first getInstance call.
 * setOnChangeListener registers the receiver with that context. Each matching broadcast then goes
 * through onApplicationError, which reads the parcelable extra, maps its crash counters to one
 * error type and calls the listener. Passing null to setOnChangeListener unregisters the receiver,
 * so a listener must be set before any errors can arrive.
 */
package com.sec.analytics.data.collection.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.sec.analytics.data.collection.AsyncDataCollector;
import com.sec.analytics.data.collection.AsyncDataCollector.OnChangeListener;

public class ApplicationErrorInfoCollector implements AsyncDataCollector<ApplicationErrorInfoCollector.ApplicationErrorInfo> {

  /** Log Tag */
  private static final String TAG = "ApplicationErrorInfoCollector";

  /** Singeton instance */
  private static ApplicationErrorInfoCollector mInstance;

  /** Context that created this collector */
  private static Context mContext;

  /**
   * Kept as a field so the same receiver object can be registered and later unregistered; it only
   * forwards the intent.
   */
  private BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onApplicationError(intent);
    }
  };
  
  /**
   * Handles Application error info intent
   * 
   * @param intent application error info intent
   */
  final void onApplicationError(Intent intent) {
    // Intents without this extra are ignored.
    com.sec.analytics.data.collection.serviceif.ApplicationErrorInfo errInfo = intent.getParcelableExtra("com.sec.analytics.intent.extra.APP_ERROR_INFO");
    if (errInfo == null) {
      return;
    }
    ApplicationErrorInfo errInfoData = new ApplicationErrorInfo(errInfo.getPackageName());
    // The checks run in a fixed priority, so a record with both a Java and a native crash count
    // reports only ERROR_TYPE_JAVA_CRASH. If all three counters are zero, errorType keeps its
    // default of 0, which matches none of the constants.
    if (errInfo.getJavaCrash() != 0) {
      errInfoData.errorType = ApplicationErrorInfo.ERROR_TYPE_JAVA_CRASH;
    } else if (errInfo.getNativeCrash() != 0) {
      errInfoData.errorType = ApplicationErrorInfo.ERROR_TYPE_NATIVE_CRASH;
    } else if (errInfo.getAnr() != 0) {
      errInfoData.errorType = ApplicationErrorInfo.ERROR_TYPE_ANR;
    }
    // A broadcast arriving with no listener set means the receiver outlived its listener, so it is
    // unregistered to stop further deliveries.
    if (mOnChangeListener != null) {
      mOnChangeListener.onChange(errInfoData);
    } else {
      Log.e(TAG, "Should not receive callback when listener not registered.");
      mContext.unregisterReceiver(mReceiver);
    }
  }

  /**
   * Retrieves an instance of application error info collector that can be queried for application error info getting errors
   * 
   * @param context parent application's context
   * @return ApplicationErrorInfoCollector object
   */
  public static synchronized ApplicationErrorInfoCollector getInstance(Context context) {
    // The context is captured only when the instance is first created; contexts passed on later
    // calls are ignored.
    if (mInstance == null) {
      mContext = context;
      mInstance = new ApplicationErrorInfoCollector();
    }

    return mInstance;
  }

  /** OnChange listener */
  private OnChangeListener<ApplicationErrorInfo> mOnChangeListener;

  private ApplicationErrorInfoCollector() {

  }

  /**
   * Registers the error receiver for a non-null listener, unregisters it otherwise
   */
  @Override
  public void setOnChangeListener(OnChangeListener<ApplicationErrorInfo> listener) {
    if (listener != null) {
      IntentFilter intentFilter = new IntentFilter("com.sec.analytics.intent.action.APP_ERROR");
      // Only senders holding this permission (the platform service, this app) can deliver it.
      mContext.registerReceiver(mReceiver, intentFilter, "com.samsung.dct.sta.security.Protection", null);
    } else if (mOnChangeListener != null) {
      // Unregistering happens only when a listener was set, because the platform throws
      // IllegalArgumentException for a receiver that was never registered.
      mContext.unregisterReceiver(mReceiver);
    }
    // Stored last, so for a null argument the old listener can still be checked above to decide
    // whether to unregister.
    mOnChangeListener = listener;
  }

  /**
   * Value object for one error report: the package that failed and one of the error type
   * constants.
   */
  public static class ApplicationErrorInfo {
    public static final int ERROR_TYPE_JAVA_CRASH = 1;
    public static final int ERROR_TYPE_NATIVE_CRASH = 2;
    public static final int ERROR_TYPE_ANR = 3;
    
    int errorType;
    private String packageName;
    
    ApplicationErrorInfo(String packageName) {
      this.packageName = packageName;
    }

    /**
     * Two reports are equal when package name and error type match, with null package names equal
     * to each other; hashCode uses the same two fields.
     */
    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (!(obj instanceof ApplicationErrorInfo)) {
        return false;
      }
      ApplicationErrorInfo other = (ApplicationErrorInfo) obj;
      if (errorType != other.errorType) {
        return false;
      }
      if (packageName == null) {
        if (other.packageName != null) {
          return false;
        }
      } else if (!packageName.equals(other.packageName)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + errorType;
      result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
      return result;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ApplicationErrorInfo [packageName=");
      builder.append(packageName);
      builder.append(", errorType=");
      builder.append(errorType);
      builder.append("]");
      return builder.toString();
    }
  }

}
