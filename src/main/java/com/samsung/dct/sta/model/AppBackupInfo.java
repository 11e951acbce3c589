package com.samsung.dct.sta.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * The applications of a backup or an install, by package name.
 */
public class AppBackupInfo {

	@ElementList(name="apk", required=false)
	List<String> appications = new ArrayList<String>();

	public List<String> getAppications() {
		return appications;
	}

	public void setAppications(List<String> appications) {
		this.appications = appications;
	}
}
