package com.samsung.dct.analytics;

import android.content.Context;

import com.samsung.dct.sta.model.DeviceInfo;
import com.samsung.dct.utils.DeviceInfoCollector;

/**
 * This class is used for generating the basic information of the device.
 * The type of the information device id, device model, etc.
 */
public class DeviceAnalytics {

    /**
     * Retrieve the information related to the device.
     * @param ctx the context of the application (activity).
     * @return the collected device information; the carrier is left empty.
     */
    public static DeviceInfo getDeviceInfo(Context ctx){
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceID(DeviceInfoCollector.getDeviceID(ctx));
        deviceInfo.setSoftwareVersion(DeviceInfoCollector.getSoftwareVersion(ctx));
        deviceInfo.setHardwareVersion(DeviceInfoCollector.getHardwareVersion());
        deviceInfo.setPackageVersionName(DeviceInfoCollector.getAppVersionName(ctx));
        deviceInfo.setPlatform(DeviceInfoCollector.getPlatform());
        deviceInfo.setModel(DeviceInfoCollector.getDeviceModel());
        deviceInfo.setCarrier(DeviceInfoCollector.getCarrier(ctx));
        deviceInfo.setBuildID(DeviceInfoCollector.getBuildID());
        deviceInfo.setBuildTime(DeviceInfoCollector.getBuildTime());
        deviceInfo.setCarrier(null);

        return deviceInfo;
    }
}
