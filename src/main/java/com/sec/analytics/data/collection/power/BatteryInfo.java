/*
 * Keeps one shared snapshot of battery state, taken from battery broadcasts, and hands it to a
 * single change listener. Setting a non-null listener through setOnChangeListener registers a
 * receiver for the battery changed, low and okay actions. Each delivery runs onBatteryInfoChanged,
 * which refreshes the fields for a changed broadcast and then passes this same instance to the
 * listener. Setting a null listener unregisters the receiver. Registration uses the Context from
 * the first getInfo call, shared by every caller.
 */
package com.sec.analytics.data.collection.power;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import com.sec.analytics.data.collection.AsyncDataCollector;
import com.sec.analytics.data.collection.AsyncDataCollector.OnChangeListener;

public class BatteryInfo implements AsyncDataCollector<BatteryInfo> {

    /**
     * Percentage below which lowBattery is set: a charge of 15 gives true, 16 gives false.
     */
    private static final int LOW_BATTERY_THRESHOLD = 16;

    private static final String TAG = "BatteryInfo";

    private static BatteryInfo mInstance;

    private static Context mContext;

    /**
     * One receiver object is kept so that the same instance can later be unregistered by
     * setOnChangeListener or onBatteryInfoChanged.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onBatteryInfoChanged(intent);
        }

    };

    /**
     * Creates the instance on the first call and keeps that call's context; any context passed on
     * a later call is ignored.
     */
    public static synchronized BatteryInfo getInfo(Context context) {
        if (mInstance == null) {
            mContext = context;
            mInstance = new BatteryInfo();
        }
        return mInstance;
    }

    private boolean present;

    private String technology;

    private int voltage;

    private int temperature;

    private int plugged;

    private int status;

    private int health;

    private int chargePercentage;

    private int invalidCharger;

    private boolean lowBattery;

    private AsyncDataCollector.OnChangeListener<BatteryInfo> mOnChangeListener;

    private BatteryInfo() {
    }

    /**
     * Only the battery-changed action rewrites the fields; for the low and okay actions the
     * previous values stay, and the listener is still called with them.
     */
    final void onBatteryInfoChanged(Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
            technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            // A missing integer extra leaves -1 in its field, and a missing present extra gives
            // false.
            voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
            invalidCharger = intent.getIntExtra(BatteryManager.EXTRA_INVALID_CHARGER, -1);
            final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // Integer percentage, truncated toward zero: level 31 with scale 200 gives 3100 / 200
            // = 15, which is below 16, so lowBattery becomes true.
            chargePercentage = level * 100 / scale;
            lowBattery = chargePercentage < LOW_BATTERY_THRESHOLD ? true : false;
        } else if (intent.getAction().equals(Intent.ACTION_BATTERY_LOW)) {
            // Preferences are fetched but nothing is stored yet
            mContext.getSharedPreferences("BatteryInfo", Context.MODE_PRIVATE);
        }
        // With no listener there is nobody to notify, so the receiver is removed to stop further
        // deliveries.
        if (mOnChangeListener != null) {
            mOnChangeListener.onChange(this);
        } else {
            Log.e(TAG, "Should not receive callback when listener not registered.");
            mContext.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Compares every battery field; the receiver and listener play no part in equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof BatteryInfo)) {
            return false;
        }
        BatteryInfo other = (BatteryInfo) obj;
        if (chargePercentage != other.chargePercentage) {
            return false;
        }
        if (health != other.health) {
            return false;
        }
        if (invalidCharger != other.invalidCharger) {
            return false;
        }
        if (lowBattery != other.lowBattery) {
            return false;
        }
        if (plugged != other.plugged) {
            return false;
        }
        if (present != other.present) {
            return false;
        }
        if (status != other.status) {
            return false;
        }
        if (technology == null) {
            if (other.technology != null) {
                return false;
            }
        } else if (!technology.equals(other.technology)) {
            return false;
        }
        if (temperature != other.temperature) {
            return false;
        }
        if (voltage != other.voltage) {
            return false;
        }
        return true;
    }

    public int getChargePercentage() {
        return chargePercentage;
    }

    public int getHealth() {
        return health;
    }

    public int getInvalidCharger() {
        return invalidCharger;
    }

    public int getPlugged() {
        return plugged;
    }

    public int getStatus() {
        return status;
    }

    public String getTechnology() {
        return technology;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getVoltage() {
        return voltage;
    }

    /**
     * Combines the same fields that equals compares, using 31 as the multiplier and 1231/1237 for
     * booleans as Boolean.hashCode does, so equal snapshots hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + chargePercentage;
        result = prime * result + health;
        result = prime * result + invalidCharger;
        result = prime * result + (lowBattery ? 1231 : 1237);
        result = prime * result + plugged;
        result = prime * result + (present ? 1231 : 1237);
        result = prime * result + status;
        result = prime * result + ((technology == null) ? 0 : technology.hashCode());
        result = prime * result + temperature;
        result = prime * result + voltage;
        return result;
    }

    public boolean isLowBattery() {
        return lowBattery;
    }

    public boolean isPresent() {
        return present;
    }

    /**
     * A non-null listener registers the receiver. Null unregisters it only when a listener was set
     * before, since unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    @Override
    public void setOnChangeListener(AsyncDataCollector.OnChangeListener<BatteryInfo> changedListener) {
        if (changedListener != null) {
            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            batteryFilter.addAction(Intent.ACTION_BATTERY_LOW);
            batteryFilter.addAction(Intent.ACTION_BATTERY_OKAY);
            mContext.registerReceiver(mReceiver, batteryFilter);
        } else if (mOnChangeListener != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        // Assigned last because the branch above reads the old value to decide whether to
        // unregister.
        mOnChangeListener = changedListener;
    }

    /**
     * Produces a bracketed name=value list of the snapshot fields in declaration order; the
     * listener and receiver are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BatteryInfo [present=");
        sb.append(present);
        sb.append(", technology=");
        sb.append(technology);
        sb.append(", voltage=");
        sb.append(voltage);
        sb.append(", temperature=");
        sb.append(temperature);
        sb.append(", plugged=");
        sb.append(plugged);
        sb.append(", status=");
        sb.append(status);
        sb.append(", health=");
        sb.append(health);
        sb.append(", chargePercentage=");
        sb.append(chargePercentage);
        sb.append(", invalidCharger=");
        sb.append(invalidCharger);
        sb.append(", lowBattery=");
        sb.append(lowBattery);
        sb.append("]");
        return sb.toString();
    }

}
