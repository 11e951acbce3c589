/*
 * Deletes the files and directories listed in an XML record, added_file.xml under the app's "sta"
 * file path, and runs one FileRestoreObserver per watched path. The observers are handled as
 * FileObservers, started and stopped together. initManager must run first, since it sets the
 * record file and starts them. The static helpers give code outside the class the shared lock, the
 * record file and edits to a FileBackupInfo. onRestore reads the record with Simple XML, deletes
 * each listed entry and then the record, while onBackup only drops the record.
 */
package com.samsung.dct.sta.manager;

import android.content.Context;
import android.os.FileObserver;

import com.samsung.dct.sta.model.FileBackupInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.NodeException;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.FileRestoreObserver;

public class FileRestoreManager implements RestoreManager {
    /**
     * One observer per path given to a constructor; startWatchers and stopWatchers loop over all
     * of them.
     */
    private List<FileRestoreObserver> observers = new ArrayList<>();

    /**
     * Set by initManager and null until then, so onRestore and onBackup need initManager to have
     * run.
     */
    private File addedFile;
    /**
     * Guards the existence checks, reading and deletion of addedFile; getLock exposes it so
     * callers can hold the same monitor.
     */
    private Object lock = new Object();
    private Context context;

    public FileRestoreManager(Context context, String path) {
        observers.add(new FileRestoreObserver(this, path));
        this.context = context;
    }

    public FileRestoreManager(Context context, List<File> paths) {
        for (File path : paths) {
            observers.add(new FileRestoreObserver(this, path.getAbsolutePath()));
        }
        this.context = context;
    }

    @Override
    public void initManager() {
        addedFile = new File(context.getFileStreamPath("sta"), "added_file.xml");
        startWatchers();
    }

    @Override
    public void deinitManager() {
        stopWatchers();
    }

    @Override
    public void onRestore() throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParseException, ParserConfigurationException, XMLStreamException, ConvertException, PersistenceException, NodeException, SAXException, XmlPullParserException {

        Serializer serializer = new Persister();

        // Watchers stay stopped for the whole restore so the deletions happen while nothing
        // watches; they restart on both the success and failure paths.
        stopWatchers();

        synchronized (lock) {
            if (addedFile.exists()) {
                try {
                    // Any failure while reading or deleting, a parse error included, restarts the
                    // watchers and is rethrown wrapped in IOException, and the record is kept.
                    deleteEntries(null, serializer.read(FileBackupInfo.class, addedFile));
                } catch (Exception e) {
                    startWatchers();
                    throw new IOException(e);
                }
                // Reached only after every entry was processed, so the record goes only after a
                // pass without exceptions.
                addedFile.delete();
            }
        }

        startWatchers();
    }

    @Override
    public void onBackup() {

        synchronized (lock) {
            if (addedFile.exists())
                addedFile.delete();
        }

        // Drops the record so the next restore has no earlier entries to delete, then starts the
        // watchers.
        startWatchers();
    }

    @Override
    public void onInstall() {

    }

    /**
     * Files go before directories: File.delete removes a directory only when it is empty, so a
     * listed directory whose listed files were just deleted can then go. A null root makes new
     * File(null, path) use each path as given. Missing entries are skipped and failed deletes
     * ignored.
     */
    private void deleteEntries(String root, FileBackupInfo fileList) {
        List<String> files = fileList.getFiles();
        List<String> dirs = fileList.getDirs();
        if (files != null) {
            for (String path : files) {
                File file = new File(root, path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }

        if (dirs != null) {
            for (String path : dirs) {
                File file = new File(root, path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Does not take the lock itself; callers wanting consistency with onRestore hold getLock
     * first.
     */
    public static void addPath(FileRestoreManager fileManager, String path, FileBackupInfo node) throws Exception {
        fileManager.recordPath(path, node);
    }

    /* This function is not thread safe! */
    private void recordPath(String path, FileBackupInfo root) throws Exception {
        List<String> entries;
        File file = new File(path);

        // The path must exist now, because isDirectory decides whether it is listed under dirs or
        // files.
        if (!file.exists()) {
            throw new Exception("Cannot Find File " + path);
        }

        if (file.isDirectory()) {
            entries = root.getDirs();
        } else {
            entries = root.getFiles();
        }

        // A null list is replaced and written back through the setter below. Example: a file
        // /data/x.txt with no files list yet leaves files as [/data/x.txt]. A path already present
        // is added again.
        if (entries == null) {
            entries = new ArrayList<>();
        }

        entries.add(path);

        if (file.isDirectory()) {
            root.setDirs(entries);
        } else {
            root.setFiles(entries);
        }

    }

    public static void removePath(FileRestoreManager fileManager, String path, FileBackupInfo node) {
        fileManager.dropPath(path, node);
    }

    /* This function is not thread safe ! */
    private void dropPath(String path, FileBackupInfo root) {
        // List.remove(Object) drops only the first equal entry from each list. There is no
        // existence check, so a path whose file is gone can still be removed, and an unknown path
        // changes nothing.
        List<String> dirs = root.getDirs();
        if (dirs != null) {
            dirs.remove(path);
        }
        List<String> files = root.getFiles();
        if (files != null) {
            files.remove(path);
        }
    }


    private void startWatchers() {
        for (FileObserver observer : observers) {
            observer.startWatching();
        }
    }

    private void stopWatchers() {
        for (FileObserver observer : observers) {
            observer.stopWatching();
        }
    }

    public static Object getLock(FileRestoreManager fileManager) {
        return fileManager.lock;
    }

    public static File getAddedFile(FileRestoreManager fileManager) {
        return fileManager.addedFile;
    }

}
