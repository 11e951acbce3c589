/*
 * Binds an XML block holding an optional installed-file record and an optional installed-app
 * record; either may be missing, which leaves its field null.
 */
package com.samsung.dct.sta.model;


import org.simpleframework.xml.Element;

public class RetailInstalledInfo {
	
	/**
	 * The element name defaults to the field name, installedFile.
	 */
	@Element(required=false)
	FileBackupInfo installedFile;
	
	@Element(required=false)
	AppBackupInfo installedApk;
	
	public FileBackupInfo getInstalledFile() {
		return installedFile;
	}

	public void setInstalledFile(FileBackupInfo installedFile) {
		this.installedFile = installedFile;
	}

	public AppBackupInfo getInstalledApk() {
		return installedApk;
	}

	public void setInstalledApk(AppBackupInfo installedApk) {
		this.installedApk = installedApk;
	}
}
