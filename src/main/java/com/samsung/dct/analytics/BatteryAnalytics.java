/*
 * Reads the current battery state from the sticky battery-changed broadcast and copies its status,
 * charger, health and level into a new BatteryInfo.
 */
package com.samsung.dct.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.samsung.dct.sta.model.BatteryInfo;
import com.samsung.dct.utils.DeviceInfoCollector;

/**
 * This class is used for getting the battery level information.
 */
public class BatteryAnalytics {

    /**
     * A null receiver makes registerReceiver only return the last sticky ACTION_BATTERY_CHANGED
     * intent, so nothing is left registered.
     */
    public static BatteryInfo getBatteryInfo(Context context) {
        BatteryInfo batteryInfo = new BatteryInfo();
        // Get battery status by Intent
        Intent batteryIntent = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Status, plug type and health are the raw BatteryManager codes, or -1 when the intent
        // lacks that extra.
        batteryInfo.setStatus(batteryIntent.getIntExtra(
                BatteryManager.EXTRA_STATUS, -1));
        batteryInfo.setCharger(batteryIntent.getIntExtra(
                BatteryManager.EXTRA_PLUGGED, -1));
        batteryInfo.setHealth(batteryIntent.getIntExtra(
                BatteryManager.EXTRA_HEALTH, -1));
        // The level is derived by DeviceInfoCollector from the same intent.
        batteryInfo.setLevel(DeviceInfoCollector.getBatteryPercentage(batteryIntent));
        return batteryInfo;
    }
}
