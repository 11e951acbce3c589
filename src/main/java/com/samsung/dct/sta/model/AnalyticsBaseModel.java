/*
 * Collects the analytics values through setters and turns them into one JSON string. Gson reads
 * the package-private fields directly, so the field names become the JSON keys.
 */
package com.samsung.dct.sta.model;

import com.google.gson.Gson;

/**
 * The analytics report as the server takes it; serialized by field name with Gson.
 */
public class AnalyticsBaseModel {
	String osVersion;
	String clientVersion;
	String contentStatus;
	String manifestUuid;
	long deviceTime;
	String sessionId;
	long contentCheckedTime;
	long manifestTime;

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public void setContentStatus(String contentStatus) {
		this.contentStatus = contentStatus;
	}

	public void setManifestUuid(String manifestUuid) {
		this.manifestUuid = manifestUuid;
	}

	public void setDeviceTime(long deviceTime) {
		this.deviceTime = deviceTime;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setContentCheckedTime(long contentCheckedTime) {
		this.contentCheckedTime = contentCheckedTime;
	}

	public void setManifestTime(long manifestTime) {
		this.manifestTime = manifestTime;
	}

	/**
	 * By default Gson skips null fields, so unset strings are left out, while unset times still
	 * appear as 0.
	 */
	public String toJSONString() {
		return new Gson().toJson(this);
	}
}
