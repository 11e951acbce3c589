/*
 * Binds an XML block of optional repeated file, dir and mp4 entries to three lists of strings.
 * When an entry type is absent, its list stays null, so callers must check each getter for null.
 */
package com.samsung.dct.sta.model;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class FileBackupInfo {
	
	/**
	 * With required=false, a missing element still parses without error.
	 */
	@ElementList(name="file", required=false)
	List<String> files;
	
	@ElementList(name="dir", required=false)
	List<String> dirs;
	
	@ElementList(name="mp4", required=false)
	List<String> mp4s;
	
	public List<String> getFiles() {
		return files;
	}
	
	public void setFiles(List<String> files) {
		this.files = files;
	}
	
	public List<String> getDirs() {
		return dirs;
	}
	
	public void setDirs(List<String> dirs) {
		this.dirs = dirs;
	}
	
	public List<String> getMp4s() {
		return mp4s;
	}
	
	public void setMp4s(List<String> mp4s) {
		this.mp4s = mp4s;
	}
}
