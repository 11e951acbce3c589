/*
 * Reads the install record file sta/install_info.xml from app storage with the Simple XML
 * Persister and returns the MP4 list stored under its installed-file section.
 */
package com.samsung.dct.analytics;

import android.content.Context;
import android.util.Log;

import com.samsung.dct.sta.model.FileBackupInfo;
import com.samsung.dct.sta.model.RetailInstalledInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class DeviceInstalledAnalytics {

	public List<String> getInstalledMp4(Context ctx) {
		List<String> inputList = new ArrayList<String>();
		Serializer serializer = new Persister();
		RetailInstalledInfo installedInfo = null;
		// getFileStreamPath("sta") gives a path inside the app's private files directory, and the
		// XML file sits within it.
		File installed_info = new File(ctx.getFileStreamPath("sta"), "install_info.xml");
		try{
			installedInfo = serializer.read(RetailInstalledInfo.class, installed_info);
		} catch(Exception e){
			Log.d("","reading install_info.xml is failure!");
			return inputList;
		}

		FileBackupInfo fileBackupInfo = installedInfo.getInstalledFile();

		// With no installed-file section or no MP4 list the empty list is returned; otherwise the
		// deserialized list itself.
		if(fileBackupInfo != null)
			if(fileBackupInfo.getMp4s() != null) inputList =fileBackupInfo.getMp4s();

		return inputList;

	}

}
