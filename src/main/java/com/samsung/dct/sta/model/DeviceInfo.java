/*
 * Plain holder for the device identity and build details that a report carries in its deviceInfo
 * field.
 */
package com.samsung.dct.sta.model;

public class DeviceInfo {
	private String deviceID;
	/**
	 * Several accessors are named differently from their fields: software and hardware version map
	 * to swV and hwV, model maps to deviceSku, and build time maps to deviceTime. Gson output uses
	 * the field names, so the JSON keys are swV, hwV, deviceSku and deviceTime.
	 */
	private String swV;
	private String hwV;
	private String platform;
	private String deviceSku;
	private String carrier;
	private String buildID;
	private String deviceTime;
	private String packageVersionName;

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getSoftwareVersion() {
		return swV;
	}

	public void setSoftwareVersion(String swV) {
		this.swV = swV;
	}

	public String getHardwareVersion() {
		return hwV;
	}

	public void setHardwareVersion(String hwV) {
		this.hwV = hwV;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getModel() {
		return deviceSku;
	}

	public void setModel(String deviceSku) {
		this.deviceSku = deviceSku;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getBuildID() {
		return buildID;
	}

	public void setBuildID(String buildID) {
		this.buildID = buildID;
	}

	public String getPackageVersionName() {
		return packageVersionName;
	}

	public void setPackageVersionName(String packageVersionName) {
		this.packageVersionName = packageVersionName;
	}

	public String getBuildTime() {
		return deviceTime;
	}

	public void setBuildTime(String deviceTime) {
		this.deviceTime = deviceTime;
	}

}
