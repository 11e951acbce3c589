/*
 * Snapshots the SIM serial number, operator name, operator code, country ISO, state and subscriber
 * ID from one process-wide TelephonyManager. While a listener is set, it refreshes and reports
 * them on each SIM state change broadcast. getInfo creates the single instance, whose constructor
 * takes the first snapshot. setOnChangeListener registers or unregisters the BroadcastReceiver on
 * the context that getInfo stored. Each broadcast flows through onSimInfoChanged, which runs
 * update and then passes this shared instance to the listener. update can also be called directly
 * for a synchronous refresh. equals and hashCode cover all six stored values.
 */
package com.sec.analytics.data.collection.telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sec.analytics.data.collection.AsyncDataCollector;
import com.sec.analytics.data.collection.SyncDataCollector;

public class SimInfo implements AsyncDataCollector<SimInfo>, SyncDataCollector {

    private static final String TAG = "SimInfo";

    private static SimInfo mInstance;
    private static Context mContext;
    private static TelephonyManager mTelephonyManager;
    private AsyncDataCollector.OnChangeListener<SimInfo> mOnChangeListener;

    /**
     * Only the first call stores its context and looks up the TelephonyManager; later calls return
     * the cached instance and ignore their argument.
     */
    public static synchronized SimInfo getInfo(Context context) {
        if (mInstance == null) {
            mContext = context;
            mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // The TelephonyManager must already be set here, because the constructor calls update,
            // which reads it; assigning it afterwards would throw a NullPointerException.
            mInstance = new SimInfo();
        }

        return mInstance;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for each SIM state change broadcast received while the receiver is registered.
            onSimInfoChanged();
        }

    };

    /**
     * These six fields are written only by update, which first runs from the constructor. equals,
     * hashCode and toString all accept null in the string fields.
     */
    private String simSerialNumber;
    private String simOperatorName;
    private String simOperatorCode;
    private String simCountryIso;
    private int simState;
    private String subscriberId;

    private SimInfo() {
        update();
    }

    /**
     * The fields are refreshed before notifying so the listener sees current values. With no
     * listener, the receiver is unregistered so further broadcasts stop.
     */
    final void onSimInfoChanged() {
        update();
        if(mOnChangeListener != null)
            mOnChangeListener.onChange(this);
        else {
            Log.e(TAG, "Should not receive callback when listener not registered.");
            mContext.unregisterReceiver(mReceiver);
        }
    }

    /*** STANDARD JAVA STUFF ***/

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof SimInfo))
            return false;
        SimInfo other = (SimInfo) obj;
        // String fields are compared null-safely: two nulls match, and a null never matches a
        // non-null value. simState is compared as a plain int.
        if (simCountryIso == null) {
            if (other.simCountryIso != null)
                return false;
        } else if (!simCountryIso.equals(other.simCountryIso))
            return false;
        if (simOperatorCode == null) {
            if (other.simOperatorCode != null)
                return false;
        } else if (!simOperatorCode.equals(other.simOperatorCode))
            return false;
        if (simOperatorName == null) {
            if (other.simOperatorName != null)
                return false;
        } else if (!simOperatorName.equals(other.simOperatorName))
            return false;
        if (simSerialNumber == null) {
            if (other.simSerialNumber != null)
                return false;
        } else if (!simSerialNumber.equals(other.simSerialNumber))
            return false;
        if (simState != other.simState)
            return false;
        if (subscriberId == null) {
            if (other.subscriberId != null)
                return false;
        } else if (!subscriberId.equals(other.subscriberId))
            return false;
        return true;
    }

    public String getSimCountryIso() {
        return simCountryIso;
    }

    public String getSimOperatorCode() {
        return simOperatorCode;
    }

    public String getSimOperatorName() {
        return simOperatorName;
    }

    public String getSimSerialNumber() {
        return simSerialNumber;
    }

    public int getSimState() {
        return simState;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((simCountryIso == null) ? 0 : simCountryIso.hashCode());
        result = prime * result + ((simOperatorCode == null) ? 0 : simOperatorCode.hashCode());
        result = prime * result + ((simOperatorName == null) ? 0 : simOperatorName.hashCode());
        result = prime * result + ((simSerialNumber == null) ? 0 : simSerialNumber.hashCode());
        // Example with every string null and simState 5: 31, then 961, then 29791, then 923521,
        // then 31*923521+5 gives 28629156, and finally 31*28629156+0 gives 887503836.
        result = prime * result + simState;
        result = prime * result + ((subscriberId == null) ? 0 : subscriberId.hashCode());
        return result;
    }

    @Override
    public void setOnChangeListener(OnChangeListener<SimInfo> listener) {
        // Clearing unregisters only when a listener was set, since unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        if(listener != null) {
            // The receiver listens for the SIM state change action.
            IntentFilter filter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");
            mContext.registerReceiver(mReceiver, filter);
        } else if (mOnChangeListener != null)
            mContext.unregisterReceiver(mReceiver);
        mOnChangeListener = listener;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SimInfo [simSerialNumber=");
        builder.append(simSerialNumber);
        builder.append(", simOperatorName=");
        builder.append(simOperatorName);
        builder.append(", simOperatorCode=");
        builder.append(simOperatorCode);
        builder.append(", simCountryIso=");
        builder.append(simCountryIso);
        builder.append(", simState=");
        builder.append(simState);
        builder.append(", subscriberId=");
        builder.append(subscriberId);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public void update() {
        // The fields are overwritten in place on the shared instance, so the listener and any
        // other holder of getInfo's result see the new values at once.
        simSerialNumber = mTelephonyManager.getSimSerialNumber();
        simOperatorName = mTelephonyManager.getSimOperatorName();
        simOperatorCode = mTelephonyManager.getSimOperator();
        simCountryIso = mTelephonyManager.getSimCountryIso();
        simState = mTelephonyManager.getSimState();
        subscriberId = mTelephonyManager.getSubscriberId();
    }

}
