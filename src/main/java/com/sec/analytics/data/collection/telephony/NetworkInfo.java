/*
 * Snapshots the network type, operator name, operator code and country ISO from one process-wide
 * TelephonyManager. While a listener is set, it refreshes and reports them whenever a connectivity
 * broadcast arrives. getInfo creates the single instance, whose constructor takes the first
 * snapshot, and setOnChangeListener registers or unregisters the BroadcastReceiver on the stored
 * context. Each broadcast runs onNetworkInfoChanged, which calls update before notifying. Callers
 * can also call update directly for a synchronous refresh. equals and hashCode cover all four
 * stored values.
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

public class NetworkInfo implements AsyncDataCollector<NetworkInfo>, SyncDataCollector {

    private static final String TAG = "NetworkInfo";

    private static NetworkInfo mInstance;
    private static Context mContext;
    private static TelephonyManager mTelephonyManager;
    private AsyncDataCollector.OnChangeListener<NetworkInfo> mOnChangeListener;

    /**
     * Only the first call stores its context and looks up the TelephonyManager; later calls return
     * the cached instance and ignore their argument.
     */
    public static synchronized NetworkInfo getInfo(Context context) {
        if (mInstance == null) {
            mContext = context;
            mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // The TelephonyManager must be assigned before this line, because the constructor
            // calls update, which reads it; reversing the order would throw a
            // NullPointerException.
            mInstance = new NetworkInfo();
        }

        return mInstance;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        // Runs for each connectivity broadcast received while the receiver is registered.
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "***Connectivity Changed***");
            onNetworkInfoChanged();
        }

    };

    private int networkType; // the number associated with a particular network
    private String networkOperatorName;
    private String networkOperatorCode; // MCC + MNC concatenated
    private String networkCountryIso; // country string

    private NetworkInfo() {
        update();
    }

    /**
     * The fields are refreshed first so the listener sees the new values. With no listener, the
     * receiver is unregistered so stray broadcasts stop.
     */
    final void onNetworkInfoChanged() {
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
        if (!(obj instanceof NetworkInfo))
            return false;
        NetworkInfo other = (NetworkInfo) obj;
        // Each string field is compared null-safely: two nulls match, and a null never matches a
        // non-null value.
        if (networkCountryIso == null) {
            if (other.networkCountryIso != null)
                return false;
        } else if (!networkCountryIso.equals(other.networkCountryIso))
            return false;
        if (networkOperatorCode == null) {
            if (other.networkOperatorCode != null)
                return false;
        } else if (!networkOperatorCode.equals(other.networkOperatorCode))
            return false;
        if (networkOperatorName == null) {
            if (other.networkOperatorName != null)
                return false;
        } else if (!networkOperatorName.equals(other.networkOperatorName))
            return false;
        if (networkType != other.networkType)
            return false;
        return true;
    }

    public String getNetworkCountryIso() {
        return networkCountryIso;
    }

    public String getNetworkOperatorCode() {
        return networkOperatorCode;
    }

    public String getNetworkOperatorName() {
        return networkOperatorName;
    }

    public int getNetworkType() {
        return networkType;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((networkCountryIso == null) ? 0 : networkCountryIso.hashCode());
        result = prime * result + ((networkOperatorCode == null) ? 0 : networkOperatorCode.hashCode());
        result = prime * result + ((networkOperatorName == null) ? 0 : networkOperatorName.hashCode());
        // Example with all three strings null and networkType 13: 31, then 961, then 29791, then
        // 31*29791+13 gives 923534.
        result = prime * result + networkType;
        return result;
    }

    @Override
    public void setOnChangeListener(OnChangeListener<NetworkInfo> listener) {
        // Registers on the context kept by getInfo. Clearing unregisters only when a listener was
        // set, since unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        if(listener != null) {
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            mContext.registerReceiver(mReceiver, filter);
        } else if (mOnChangeListener != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        mOnChangeListener = listener;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("NetworkInfo [networkType=");
        builder.append(networkType);
        builder.append(", networkOperatorName=");
        builder.append(networkOperatorName);
        builder.append(", networkOperatorCode=");
        builder.append(networkOperatorCode);
        builder.append(", networkCountryIso=");
        builder.append(networkCountryIso);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public void update() {
        // The fields are overwritten in place, so anyone holding this instance, including the
        // listener, sees the new values at once.
        networkType = mTelephonyManager.getNetworkType();
        networkOperatorName = mTelephonyManager.getNetworkOperatorName();
        networkOperatorCode = mTelephonyManager.getNetworkOperator();
        networkCountryIso = mTelephonyManager.getNetworkCountryIso();
    }

}
