/*
 * Builds a BatteryInfo from the sticky battery-changed broadcast. It copies the status, plug type
 * and health extras, each falling back to -1 when absent, and gets the level from
 * DeviceInfoCollector.
 */
package com.samsung.grms.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.dct.sta.model.BatteryInfo;
import com.samsung.dct.utils.DeviceInfoCollector;

public class BatteryAnalytics {

    public static BatteryInfo getBatteryInfo(Context context) {
        BatteryInfo info = new BatteryInfo();
        // sticky broadcast, so no receiver is needed
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        info.setStatus(batteryStatus.getIntExtra("status", -1));
        info.setCharger(batteryStatus.getIntExtra("plugged", -1));
        info.setHealth(batteryStatus.getIntExtra("health", -1));
        // The level is derived from the same intent as the other fields, so every value comes from
        // one snapshot.
        info.setLevel(DeviceInfoCollector.getBatteryPercentage(batteryStatus));
        return info;
    }
}
