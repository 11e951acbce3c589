/*
 * Reads and updates the installed-contents and installed-apks lists, which are stored together in
 * one install_info.xml under the app's "sta" file-stream directory. Simple XML maps the file to a
 * RetailInstalledInfo that holds a FileBackupInfo and an AppBackupInfo. The getters return an
 * empty list on any read failure or missing section. The setters do a read-modify-write: they load
 * the whole file, replace one section and write everything back, so the other section survives.
 * Because a setter gives up when the read fails, the file must already exist and parse before
 * either list can be stored.
 */
package com.samsung.dct.sta.model;

import android.content.Context;

import com.samsung.dct.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Static helpers for reading and writing the lists of installed contents and apps kept in install_info.xml.
 */
public class InstallInfoFromObb {
    /**
     * The tag comes from this class, and both message texts name install_info.xml, the only file
     * these methods use.
     */
    private static final String LOG_TAG = InstallInfoFromObb.class.getSimpleName();
    private static final String LOG_MSG_READ = "reading install_info.xml is failure! ";
    private static final String LOG_MSG_WRITE = "writing install_info.xml is failure! ";

    private InstallInfoFromObb() {};

    /**
     * returns a list of contents (uris) installed.
     * @return an instance of ArrayList<String> which contains a set of evaluated uris
     * from a physical file install_info.xml
     */
    @SuppressWarnings("unchecked")
    public static List<String> getInstalledContents(Context context) {
        Serializer serializer = new Persister();
        // getFileStreamPath("sta") resolves a path inside the app's private files directory, and
        // install_info.xml is looked up beneath it.
        File source = new File(context.getFileStreamPath("sta"), "install_info.xml");

        RetailInstalledInfo installInfo = null;
        FileBackupInfo installedContents = null;
        List<String> uris = new ArrayList<String>();

        // Any exception, including a missing or malformed file, is logged and yields a fresh empty
        // list, so callers never see the failure.
        try {
            installInfo = serializer.read(RetailInstalledInfo.class, source);
        } catch (Exception e) {
            Log.e(LOG_TAG, LOG_MSG_READ + e.getMessage(), e);
            return uris;
        }
        installedContents = installInfo.getInstalledFile();

        // Returns the deserialized list itself, not a copy. The empty fallback covers a file that
        // parses but has no installed-file section or no file entries.
        if (installedContents != null && installedContents.getFiles() != null) {
            return installedContents.getFiles();
        } else {
            return uris;
        }
    }

    /**
     * returns a list of applications installed.
     * @return an instance of ArrayList<String> which contains a set of apks.
     * from a physical file install_info.xml
     */
    @SuppressWarnings("unchecked")
    public static List<String> getInstalledApks(Context context) {
        Serializer serializer = new Persister();
        File source = new File(context.getFileStreamPath("sta"), "install_info.xml");

        RetailInstalledInfo installInfo = null;
        AppBackupInfo installedApks = null;
        List<String> apks = new ArrayList<String>();

        try {
            installInfo = serializer.read(RetailInstalledInfo.class, source);
        } catch (Exception e) {
            Log.e(LOG_TAG, LOG_MSG_READ + e.getMessage(), e);
            return apks;
        }
        // Uses the same pattern as getInstalledContents, but reads the apk section of the same
        // file.
        installedApks = installInfo.getInstalledApk();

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
    public static void setInstalledContents(Context context, List<String> uris) {
        Serializer serializer = new Persister();
        File dest = new File(context.getFileStreamPath("sta"), "install_info.xml");

        // A null list leaves the file untouched. An empty list is still written and clears the
        // stored entries.
        if (uris == null) {
            return;
        }

        RetailInstalledInfo installInfo = null;
        FileBackupInfo installedContents = null;

        // Unlike the getters, a read failure ends the call without writing, so this method never
        // creates a missing file.
        try {
            installInfo = serializer.read(RetailInstalledInfo.class, dest);
        } catch (Exception e) {
            Log.d(LOG_TAG, LOG_MSG_READ + e.getMessage(), e);
            return;
        }
        installedContents = installInfo.getInstalledFile();

        // Creates the section when the file has none, so a file holding only apks gains a contents
        // section on the first call.
        if (installedContents == null) {
            installedContents = new FileBackupInfo();
        }
        installedContents.setFiles(uris);
        // Reattaching is needed for a newly created section. Writing installInfo then serializes
        // both sections and keeps the apk list unchanged.
        installInfo.setInstalledFile(installedContents);

        try {
            serializer.write(installInfo, dest);
        } catch (Exception e) {
            Log.e(LOG_TAG, LOG_MSG_WRITE + e.getMessage(), e);
        }
    }

    /**
     * set a list of applications installed.
     * @param  apks a list of applications installed.
     */
    public static void setInstalledApks(Context context, List<String> apks) {
        Serializer serializer = new Persister();
        File dest = new File(context.getFileStreamPath("sta"), "install_info.xml");
        if (apks == null) {
            return;
        }

        RetailInstalledInfo installInfo = null;
        AppBackupInfo installedApks = null;

        try {
            installInfo = serializer.read(RetailInstalledInfo.class, dest);
        } catch (Exception e) {
            Log.e(LOG_TAG, LOG_MSG_READ + e.getMessage(), e);
            return;
        }
        // Mirrors setInstalledContents for the apk section. A read failure returns without
        // writing, and the contents section is carried through unchanged.
        installedApks = installInfo.getInstalledApk();

        if (installedApks == null) {
            installedApks = new AppBackupInfo();
        }
        installedApks.setAppications(apks);
        installInfo.setInstalledApk(installedApks);

        // Write failures are only logged, so the caller cannot tell whether the update was saved.
        try {
            serializer.write(installInfo, dest);
        } catch (Exception e) {
            Log.e(LOG_TAG, LOG_MSG_WRITE + e.getMessage(), e);
        }
    }
}
