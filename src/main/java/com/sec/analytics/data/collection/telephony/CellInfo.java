/*
 * Keeps the latest signal readings from one process-wide TelephonyManager and pushes them to at
 * most one OnChangeListener. getInfo builds the single instance, and setOnChangeListener switches
 * the PhoneStateListener subscription on or off. Each callback then runs onSignalStrengthsUpdated,
 * which stores the readings and hands this same shared instance to the listener. equals and
 * hashCode depend only on the two readings.
 */
package com.sec.analytics.data.collection.telephony;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sec.analytics.data.collection.AsyncDataCollector;

public class CellInfo implements AsyncDataCollector<CellInfo> {

    private static final String TAG = "CellInfo";

    private static CellInfo mInstance;
    private static Context mContext;
    private static TelephonyManager mTelephonyManager;
    private AsyncDataCollector.OnChangeListener<CellInfo> mOnChangeListener;

    /**
     * Only the first call stores its context and looks up the TelephonyManager; later calls return
     * the cached instance and ignore their argument. The method is synchronized so that two
     * threads cannot build two instances.
     */
    public static synchronized CellInfo getInfo(Context context) {
        if (mInstance == null) {
            mContext = context;
            mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            mInstance = new CellInfo();
        }

        return mInstance;
    }

    private PhoneStateListener mListener = new PhoneStateListener() {

        @Override
        public void onSignalStrengthsChanged(SignalStrength strength) {
            onSignalStrengthsUpdated(strength);
        }
    };

    /**
     * Both stay at -1 until the first signal callback arrives, so -1 means no reading yet.
     */
    private int dbm = -1;
    private int asu = -1;

    /*** JUST TELEPHONY STUFF ***/

    private CellInfo() { }

    /**
     * A callback with no listener set means the subscription outlived its owner, so it is
     * cancelled with LISTEN_NONE rather than left running.
     */
    final void onSignalStrengthsUpdated(SignalStrength strength) {
        dbm = strength.getDbm();
        asu = strength.getAsuLevel();
        if(mOnChangeListener != null)
            mOnChangeListener.onChange(this);
        else {
            Log.e(TAG, "Should not receive callback when listener not registered.");
            mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /*** STANDARD JAVA STUFF ***/

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof CellInfo))
            return false;
        CellInfo other = (CellInfo) obj;
        if (asu != other.asu)
            return false;
        if (dbm != other.dbm)
            return false;
        return true;
    }

    public int getAsu() {
        return asu;
    }

    public int getDbm() {
        return dbm;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Example with asu 31 and dbm -90: 31*1+31 gives 62, then 31*62-90 gives 1832.
        result = prime * result + asu;
        result = prime * result + dbm;
        return result;
    }

    @Override
    public void setOnChangeListener(OnChangeListener<CellInfo> listener) {
        // A non-null listener subscribes to signal strength updates, and null unsubscribes; either
        // way the field is replaced afterwards.
        if(listener != null)
            mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        else
            mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
        mOnChangeListener = listener;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CellInfo [dbm=");
        builder.append(dbm);
        builder.append(", asu=");
        builder.append(asu);
        builder.append("]");
        return builder.toString();
    }

}
