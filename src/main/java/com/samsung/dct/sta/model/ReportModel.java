/*
 * Base class for report payloads. It holds the common header fields, lets a subclass stamp the
 * report type and current timestamps through build, and turns the whole object into JSON with
 * Gson.
 */
package com.samsung.dct.sta.model;

import com.google.gson.Gson;
import com.samsung.dct.utils.DeviceInfoCollector;

public class ReportModel {
	String version;
	String timestamp;
	String reportType;
	DeviceInfo deviceInfo;
	Position position;
	String channel;
	String[] googleAccounts;
	String wifi;
	String localtimestamp;
	
	/**
	 * Both timestamps are recomputed from DeviceInfoCollector on every call, so calling build
	 * again refreshes them. reportType is whatever the subclass passes, such as "analytics".
	 */
	protected void build(String reportType)
	{
		// The order of serialization is dependent on the order in which the fields are
		// declared in the class.
		timestamp = null;
		localtimestamp = null;
		
		this.timestamp = DeviceInfoCollector.getCurrentTime();
		this.localtimestamp = DeviceInfoCollector.getCurrentTimeOffset();
		this.reportType = reportType;
	}
	
	public String toJSONString()
	{
		// toJson(this) uses the runtime class, so subclass fields such as the analytics lists are
		// included along with these. Null fields are left out under Gson's default settings.
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getLocaltimestamp() {
		return localtimestamp;
	}
	public void setLocaltimestamp(String localtimestamp) {
		this.localtimestamp = localtimestamp;
	}
	public String getReportType() {
		return reportType;
	}
	public void setReportType(String reportType) {
		this.reportType = reportType;
	}
	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}
	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	public Position getPosition() {
		return position;
	}
	public void setPosition(Position position) {
		this.position = position;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String[] getGoogleAccounts() {
		return googleAccounts;
	}
	public void setGoogleAccounts(String[] googleAccounts) {
		this.googleAccounts = googleAccounts;
	}
	public String getWifi() {
		return wifi;
	}
	public void setWifi(String wifi) {
		this.wifi = wifi;
	}
	
}
