/*
 * Lists installed MP4 names by reading install_info.xml from the app's "sta" file directory with
 * the Simple XML Persister. It then takes the mp4 list from the installed-file record in that
 * data.
 */
package com.samsung.grms.analytics;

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

    public static List<String> getInstalledMp4(Context context) {
        Serializer serializer = new Persister();
        ArrayList<String> mp4s = new ArrayList<String>();
        RetailInstalledInfo installedInfo;
        try {
            installedInfo = serializer.read(RetailInstalledInfo.class,
                    new File(context.getFileStreamPath("sta"), "install_info.xml"));
        } catch (Exception e) {
            Log.d("", "reading install_info.xml is failure!");
            return mp4s;
        }
        FileBackupInfo installedFile = installedInfo.getInstalledFile();
        // Returns the empty list when the record or its mp4 list is null; otherwise it returns the
        // model's own list object.
        return installedFile != null && installedFile.getMp4s() != null ? installedFile.getMp4s() : mp4s;
    }
}
