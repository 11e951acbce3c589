/*
 * Builds a DeviceInfo from static DeviceInfoCollector queries: device ID, software and hardware
 * versions, platform, model, carrier, build ID and build time.
 */
package com.samsung.grms.analytics;

import android.content.Context;

import com.samsung.dct.sta.model.DeviceInfo;
import com.samsung.dct.utils.DeviceInfoCollector;

public class DeviceAnalytics {

    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.setDeviceID(DeviceInfoCollector.getDeviceID(context));
        info.setSoftwareVersion(DeviceInfoCollector.getSoftwareVersion(context));
        info.setHardwareVersion(DeviceInfoCollector.getHardwareVersion());
        info.setPlatform(DeviceInfoCollector.getPlatform());
        info.setModel(DeviceInfoCollector.getDeviceModel());
        info.setCarrier(DeviceInfoCollector.getCarrier(context));
        info.setBuildID(DeviceInfoCollector.getBuildID());
        info.setBuildTime(DeviceInfoCollector.getBuildTime());
        // Overwrites the carrier set above, so the returned object always has a null carrier even
        // though getCarrier still runs.
        info.setCarrier(null);
        return info;
    }
}
