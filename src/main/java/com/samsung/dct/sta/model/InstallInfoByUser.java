package com.samsung.dct.sta.model;

import android.content.Context;

import com.samsung.dct.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Static helpers for reading and writing the lists of contents and apks installed on user demand.
 */
public class InstallInfoByUser {
    /**
     * Log lines from this class carry the InstallInfoFromObb tag and these message texts.
     */
    private static final String LOG_TAG = InstallInfoFromObb.class.getSimpleName();
    private static final String LOG_MSG_READ = "reading install_info.xml is failure! ";
    private static final String LOG_MSG_WRITE = "writing install_info.xml is failure! ";

    private InstallInfoByUser() {};

    /**
     * returns a list of contents (uris) installed.
     * @param filePath xml file path
     * @return an instance of ArrayList<String> which contains a set of evaluated uris
     * from a physical file xml
     */
    @SuppressWarnings("unchecked")
    public static List<String> getInstalledContents(Context context, String filePath) {

        // Reads filePath under the "sta" file-stream directory. A missing or unparsable file is
        // logged and gives an empty list, so this never returns null.
        Serializer serializer = new Persister();
        File source = new File(context.getFileStreamPath("sta"), filePath);

        FileBackupInfo installedContents = null;
        List<String> uris = new ArrayList<String>();

        try {
            installedContents = serializer.read(FileBackupInfo.class, source);
        } catch (Exception e) {
            Log.e(LOG_TAG, LOG_MSG_READ + e.getMessage(), e);
            return uris;
        }

        if (installedContents != null && installedContents.getFiles() != null) {
            return installedContents.getFiles();
        } else {
            return uris;
        }
    }

    /**
     * returns a list of applications installed.
     * @return an instance of ArrayList<String> which contains a set of apks.
     * from a physical file
     */
    @SuppressWarnings("unchecked")
    public static List<String> getInstalledApks(Context context) {
        // Reads the fixed file optimal_app.xml. It falls back to an empty list in the same way as
        // getInstalledContents.
        Serializer serializer = new Persister();
        File source = new File(context.getFileStreamPath("sta"), "optimal_app.xml");

        AppBackupInfo installedApks = null;
        List<String> apks = new ArrayList<String>();

        try {
            installedApks = serializer.read(AppBackupInfo.class, source);
        } catch (Exception e) {
            Log.e(LOG_TAG, LOG_MSG_READ + e.getMessage(), e);
            return apks;
        }

        if (installedApks != null && installedApks.getAppications() != null) {
            return installedApks.getAppications();
        } else {
            return apks;
        }
    }

    /**
     * set a list of contents (uris) installed.
     * @param  uris a list of contents (uris) installed.
     */
    public static void setInstalledContents(Context context, List<String> uris, String filePath) {
        // A null list is a no-op. The file is read first so that anything else it holds is kept
        // and only the file list is replaced.
        Serializer serializer = new Persister();
        File dest = new File(context.getFileStreamPath("sta"), filePath);

        if (uris == null) {
            return;
        }

        FileBackupInfo installedContents = null;

        try {
            installedContents = serializer.read(FileBackupInfo.class, dest);
        } catch (Exception e) {
            Log.e(LOG_TAG, LOG_MSG_READ + e.getMessage(), e);
            installedContents = null;
        }

        // If the read failed, a fresh document is written, which replaces a missing or corrupt
        // file. Write failures are only logged.
        if (installedContents == null) {
            installedContents = new FileBackupInfo();
        }

        installedContents.setFiles(uris);

        try {
            serializer.write(installedContents, dest);
        } catch (Exception e) {
            Log.e(LOG_TAG, LOG_MSG_WRITE + e.getMessage(), e);
        }

    }

    /**
     * set a list of applications installed.
     * @param  apks a list of applications installed.
     */
    public static void setInstalledApks(Context context, List<String> apks) {
        // A null list is a no-op. Only the application list is replaced, and a fresh AppBackupInfo
        // is written when the read fails. Write failures are logged at debug level only.
        Serializer serializer = new Persister();
        File dest = new File(context.getFileStreamPath("sta"), "optimal_app.xml");

        if (apks == null) {
            return;
        }

        AppBackupInfo installedApks = null;

        try {
            installedApks = serializer.read(AppBackupInfo.class, dest);
        } catch (Exception e) {
            Log.e(LOG_TAG, LOG_MSG_READ + e.getMessage(), e);
            installedApks = null;
        }

        if (installedApks == null) {
            installedApks = new AppBackupInfo();
        }

        installedApks.setAppications(apks);

        try {
            serializer.write(installedApks, dest);
        } catch (Exception e) {
            Log.d(LOG_TAG, LOG_MSG_WRITE + e.getMessage(), e);
        }
    }
}
