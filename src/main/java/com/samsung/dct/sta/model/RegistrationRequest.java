/*
 * Holds the store, device and package identifiers of a registration request as six strings with
 * paired accessors; nothing checks them, so any left unset stays null.
 */
package com.samsung.dct.sta.model;

/**
 * Body of the registration request; serialized by field name.
 */
public class RegistrationRequest {
    String subsidiaryCode;
    String storeCode;
    String deviceSku;
    String deviceId;
    /**
     * Kept as text, so its format is whatever the caller sets; nothing here parses or checks it.
     */
    String deviceTime;
    String packageName;

    public String getSubsidiaryCode() {
        return subsidiaryCode;
    }

    public void setSubsidiaryCode(String subsidiaryCode) {
        this.subsidiaryCode = subsidiaryCode;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getDeviceSku() {
        return deviceSku;
    }

    public void setDeviceSku(String deviceSku) {
        this.deviceSku = deviceSku;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
