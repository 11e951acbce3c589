/*
 * Holds the registration result: device and store identifiers, server URLs and frequencies as
 * strings, a device role, a master session id, a license key and an activation flag. It implements
 * Parcelable so it can pass through an Android Parcel. writeToParcel and CREATOR carry only
 * subsidiaryCode, storeCode, deviceSku, deviceId and deviceTime. After a round trip every other
 * field comes back null, and the activation flag comes back false.
 */
package com.samsung.dct.sta.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RegistrationResponse implements Parcelable
{
	String deviceId;
	String storeCode;
	String deviceSku;
	String deviceTime;
	String subsidiaryCode;
	
	private String grms_device_id;
	private String reporting_url;
	private String reporting_frequency;
	private String manifest_url;
	/**
	 * Exposed through getRetailMediaURL and setRetailMediaURL rather than through a url-named
	 * accessor.
	 */
	private String url; 
	private String update_check_frequency;
	private String deviceRole;
	private String masterSessionId;
	private String licenseKey;
	/**
	 * Read through isActivated. It is not parceled, so it resets to false when the object is
	 * rebuilt from a Parcel.
	 */
	private boolean isActivated;

	/* Start for getting subsidiaryCode */
	public String getSubsidiaryCode() {
		return subsidiaryCode;
	}

	public void setSubsidiaryCode(String subsidiaryCode) {
		this.subsidiaryCode = subsidiaryCode;
	}
	/* End for getting subsidiaryCode */
	
	public String getGrms_device_id() {
		return grms_device_id;
	}

	public void setGrms_device_id(String grms_device_id) {
		this.grms_device_id = grms_device_id;
	}

	public String getReporting_url() {
		return reporting_url;
	}

	public void setReporting_url(String reporting_url) {
		this.reporting_url = reporting_url;
	}

	public String getReporting_frequency() {
		return reporting_frequency;
	}

	public void setReporting_frequency(String reporting_frequency) {
		this.reporting_frequency = reporting_frequency;
	}

	public String getManifest_url() {
		return manifest_url;
	}

	public void setManifest_url(String manifest_url) {
		this.manifest_url = manifest_url;
	}

	public String getRetailMediaURL() {
		return url;
	}

	public void setRetailMediaURL(String url) {
		this.url = url;
	}

	public String getUpdate_check_frequency() {
		return update_check_frequency;
	}

	public void setUpdate_check_frequency(String update_check_frequency) {
		this.update_check_frequency = update_check_frequency;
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
	
	public String getDeviceRole() {
		return deviceRole;
	}
	public void setDeviceRole(String deviceRole) {
		this.deviceRole = deviceRole;
	}
	public String getMasterSessionId() {
		return masterSessionId;
	}
	public void setMasterSessionId(String masterSessionId) {
		this.masterSessionId = masterSessionId;
	}
	public String getLicenseKey() {
		return licenseKey;
	}
	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}
	public boolean isActivated() {
		return isActivated;
	}
	public void setActivated(boolean isActivated) {
		this.isActivated = isActivated;
	}
	@Override
	public int describeContents() {
		// Zero tells Android that the parcel holds no file descriptors, since only strings are
		// written.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// We just need to write each field into the
		// parcel. When we read from parcel, they
		// will come back in the same order
		dest.writeString(subsidiaryCode);
		// The write order must match the read order in createFromParcel exactly, because Parcel
		// strings carry no keys. Swapping two lines here without swapping them there would, for
		// example, put the store code into deviceSku.
		dest.writeString(storeCode);
		dest.writeString(deviceSku);
		dest.writeString(deviceId);
		dest.writeString(deviceTime);
 
	}
 
	/**
	 * Creates instances from a parcel, reading the fields in the order they were written.
	 */
     public static final Parcelable.Creator<RegistrationResponse> CREATOR = 
    		                                                        new Parcelable.Creator<RegistrationResponse>() {
 
	@Override
	public RegistrationResponse createFromParcel(Parcel source) {
		// Starts from the no-argument constructor, so every field that is not parceled keeps its
		// default of null or false.
		RegistrationResponse response = new RegistrationResponse();
		response.subsidiaryCode = source.readString();
		response.storeCode = source.readString();
		response.deviceSku = source.readString();
		response.deviceId = source.readString();
		response.deviceTime = source.readString();
		return response;
	}

@Override
public RegistrationResponse[] newArray(int size) {
	// The platform uses this to allocate arrays when it unparcels several of these objects; every
	// entry starts null.
	return new RegistrationResponse[size];
}
};
	
}
