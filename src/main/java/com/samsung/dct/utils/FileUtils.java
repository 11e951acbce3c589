/*
 * Static helpers for file work in an Android app. They copy bytes out of expansion zips, zip4j
 * archives, assets and plain files, and read or write whole files as strings. They also create,
 * copy, mirror, prune and delete directory trees, scan /proc/mounts for a second writable storage
 * mount, and map Contents records to storage paths built from StaPath constants. The tree routines
 * are layered: copyDirectory and restoreDirectory call copyFile, which calls makeDirectory, and
 * restoreDirectory removes leftovers through deleteDirectory. No mutable state is kept; failures
 * are either logged and turned into a return value or logged and rethrown, depending on the
 * method.
 */
package com.samsung.dct.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.samsung.dct.sta.StaPath;
import com.samsung.dct.sta.manager.contents.ContentsUtils;
import com.samsung.dct.sta.model.Contents;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Warnings about discarded results are silenced for the whole class because many helpers call
 * File.delete, mkdir, createNewFile or renameTo and do not check the boolean they return.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class FileUtils {

    /**
     * Log tag shared by every message written from these helpers.
     */
    private static final String  TAG                  = "FileUtils";

    /**
     * Copies an entry of an OBB expansion file to the destination file.
     * 
     * @param zFile
     * @param fromPath
     * @param des
     */
    public static void copyFileFromObb(ZipResourceFile zFile, String fromPath, File des) throws IOException {

        // The file is created up front when missing; createNewFile throws IOException if the
        // parent directory does not exist, so callers must prepare the directory first. An
        // existing file is truncated when FileOutputStream opens it below.
        if (!des.exists()) {
            des.createNewFile();
        }

        InputStream fis = null;
        OutputStream fos = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {

            // fromPath is the entry name inside the expansion zip, not a file-system path.
            fis = zFile.getInputStream(fromPath);
            fos = new FileOutputStream(des);
            in = new BufferedInputStream(fis);
            out = new BufferedOutputStream(fos);
            // Copies in 4096-byte chunks until read returns -1; cnt bounds each write, so a short
            // final read such as 1000 bytes writes exactly 1000 bytes.
            byte[] buffer = new byte[4096];
            int cnt = 0;
            while ((cnt = in.read(buffer, 0, 4096)) != -1) {
                out.write(buffer, 0, cnt);
            }
        } catch (FileNotFoundException e) {
            // Each caught exception is logged and rethrown unchanged, so the caller still sees the
            // failure and the finally block still releases every stream.
            Log.e(TAG, " FileNotFoundException" + e.getMessage(), e);
            throw e;
        } catch (IOException e) {
            Log.e(TAG, " IOException" + e.getMessage(), e);
            throw e;
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "IndexOutofBoundsException" + e.getMessage(), e);
            throw e;
        } finally {
            // The buffered wrappers are closed before the raw streams, so out pushes its remaining
            // buffered bytes into fos before fos itself is closed; a close failure is only logged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, " IOException" + e.getMessage(), e);
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, " IOException" + e.getMessage(), e);
                }
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Log.e(TAG, " IOException" + e.getMessage(), e);
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, " IOException" + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Copies a file from src to des, creating the parent directories of des.
     * 
     * @param src
     * @param des
     * @return boolean
     */
    public static boolean copyFile(File src, File des) throws IOException {

        // Parent directories of des are created first, so a copy into a new nested location does
        // not fail on a missing folder.
        makeDirectory(des.getParent());
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(src));
            out = new BufferedOutputStream(new FileOutputStream(des));
            // A 16384-byte buffer is used here, larger than the 4096 bytes used by the archive and
            // asset copies.
            byte[] buffer = new byte[16384];
            int cnt = 0;
            while ((cnt = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, cnt);
            }
            // The buffer is flushed before reporting success. This method returns true or throws;
            // no path through it returns false.
            out.flush();
            return true;
        } catch (FileNotFoundException e) {
            // Errors are logged and rethrown, so callers such as copyDirectory and
            // restoreDirectory decide whether a failed file aborts the whole job.
            Log.e(TAG, " FileNotFoundException" + e.getMessage(), e);
            throw e;
        } catch (IOException e) {
            Log.e(TAG, " IOException" + e.getMessage(), e);
            throw e;
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "IndexOutofBoundsException" + e.getMessage(), e);
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, " IOException" + e.getMessage(), e);
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, " IOException" + e.getMessage(), e);
                }
            }

        }
    }

    /**
     * @param path
     */
    public static boolean deleteJsonFile(String path) {
        // Reports whether File.delete succeeded; a missing file, a failed delete or any exception
        // (such as a null path) all give false.
        boolean isDeleted = false;
        try {
            File deleteFile = new File(path);
            if (deleteFile.delete()) {
                Log.d(TAG, deleteFile.getName() + " is deleted!");
                isDeleted = true;
            } else {
                Log.d(TAG, "Delete operation is failed.");
                isDeleted = false;
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception error in deleting" + path);
            Log.d(TAG, "Error:" + e.getLocalizedMessage());
            isDeleted = false;
        }

        return isDeleted;
    }

    /**
     * @param fileName
     * @param strMsg
     */
    public static File createJsonFile(String fileName, String strMsg) {

        // The file is always placed directly under StaPath.DEFAULT_STORAGE_PATH, and strMsg is
        // encoded with the platform default charset before being written.
        File sdcard = new File(StaPath.DEFAULT_STORAGE_PATH, fileName);
        try {
            FileOutputStream f = new FileOutputStream(sdcard);
            try {
                f.write(strMsg.getBytes());
            } finally {
                f.close();
            }
        } catch (IOException e) {
            Log.d(TAG, "Exception error in creating" + sdcard.getAbsolutePath());
            Log.d(TAG, "Error:" + e.getLocalizedMessage());
        }

        // The File is returned even when writing failed, because the IOException is only logged;
        // callers must check the file themselves.
        return sdcard;
    }

    /**
     * Same create, chunked copy, log-and-rethrow and close sequence as copyFileFromObb, but the
     * entry comes from a Zip4jResourceFile.
     */
    public static void copyFileFromZip4j(Zip4jResourceFile zFile, String fromPath, File des) throws IOException {

        if (!des.exists()) {
            des.createNewFile();
        }

        InputStream fis = null;
        OutputStream fos = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            fis = zFile.getInputStream(fromPath);
            fos = new FileOutputStream(des);
            in = new BufferedInputStream(fis);
            out = new BufferedOutputStream(fos);
            byte[] buffer = new byte[4096];
            int cnt = 0;
            while ((cnt = in.read(buffer, 0, 4096)) != -1) {
                out.write(buffer, 0, cnt);
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, " FileNotFoundException" + e.getMessage(), e);
            throw e;
        } catch (IOException e) {
            Log.e(TAG, " IOException" + e.getMessage(), e);
            throw e;
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "IndexOutofBoundsException" + e.getMessage(), e);
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, " IOException" + e.getMessage(), e);
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, " IOException" + e.getMessage(), e);
                }
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Log.e(TAG, " IOException" + e.getMessage(), e);
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, " IOException" + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * @param as
     * @param fromPath
     * @param des
     * @throws IOException
     */
    public static void copyFileFromAsset(AssetManager as, String fromPath, File des) throws IOException {

        // Same create, copy and close sequence as the archive copies; as.open resolves fromPath
        // relative to the app's assets, and a missing asset surfaces as FileNotFoundException,
        // which is rethrown.
        if (!des.exists()) {
            des.createNewFile();
        }

        InputStream is = null;
        OutputStream os = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            is = as.open(fromPath);
            os = new FileOutputStream(des);
            in = new BufferedInputStream(is);
            out = new BufferedOutputStream(os);
            byte[] buffer = new byte[4096];
            int cnt = 0;
            while ((cnt = in.read(buffer, 0, 4096)) != -1) {
                out.write(buffer, 0, cnt);
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, " FileNotFoundException" + e.getMessage(), e);
            throw e;
        } catch (IOException e) {
            Log.e(TAG, " IOException" + e.getMessage(), e);
            throw e;
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "IndexOutofBoundsException" + e.getMessage(), e);
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, " IOException" + e.getMessage(), e);
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, " IOException" + e.getMessage(), e);
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, " IOException" + e.getMessage(), e);
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Log.e(TAG, " IOException" + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 
     * @param as
     * @param fromPath
     * @param toPath
     * @throws IOException
     */
    public static void copyDirFromAsset(AssetManager as, String fromPath, String toPath) throws IOException {

        // as.list gives the child names of an asset folder. A null or empty result means nothing
        // is copied, so calling this on a single asset file does nothing.
        String[] srcDir = as.list(fromPath);
        if (srcDir != null && srcDir.length != 0) {
            for (String f : srcDir) {
                String destPath = toPath + File.separator + f;
                // The parent is recomputed from destPath; for toPath "/data/x" and f "a.png",
                // destPath is "/data/x/a.png" and the parent is "/data/x", which is created when
                // missing.
                File parentDest = new File(destPath.substring(0, destPath.lastIndexOf(File.separator)));
                if (!parentDest.exists()) {
                    makeDirectory(destPath.substring(0, destPath.lastIndexOf(File.separator)));
                }
                String srcPath = fromPath + File.separator + f;
                String[] subSrcDir = as.list(srcPath);

                // An asset whose list is empty is treated as a file and copied; any name that
                // lists children is treated as a folder and walked recursively with the same
                // rules.
                if (subSrcDir.length == 0) {
                    copyFileFromAsset(as, srcPath, new File(destPath));
                } else {
                    copyDirFromAsset(as, srcPath, destPath);
                }
            }
        }
    }

    /**
     * @param zFile
     * @param path
     * @return
     */
    public static String readFromObb(ZipResourceFile zFile, String path) {
        InputStream is = null;
        try {
            is = zFile.getInputStream(path);
            // An entry that reports zero available bytes is refused with an IOException, which the
            // catch below turns into a null result.
            if (is.available() == 0) {
                throw new IOException("The file " + path + " has zero size.");
            }
            String content = "";
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The read buffer is sized from available() and reused, while ByteArrayOutputStream
            // collects every chunk, so the whole entry ends up in bos.
            byte[] buffer = new byte[is.available()];
            int cnt;
            while ((cnt = is.read(buffer)) != -1) {
                bos.write(buffer, 0, cnt);
            }
            // Bytes are decoded with the platform default charset.
            content = new String(bos.toByteArray());
            return content;
        } catch (IOException e) {
            Log.e(TAG, " IOException" + e.getMessage(), e);
            return null;
        } catch (NullPointerException e) {
            // If the entry lookup gives null, is.available() throws NullPointerException; it is
            // caught here so a missing entry also returns null.
            Log.e(TAG, "NullPointerException" + e.getMessage(), e);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, " IOException" + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * 
     * @param path
     * @param contents
     */
    public static void writeFile(String path, String contents) {

        // A null path does nothing. Otherwise the file is created or overwritten with contents
        // encoded in the platform default charset, and errors are only logged.
        if (path != null) {
            File aFile = new File(path);
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(aFile);
                outStream.write(contents.getBytes());
            } catch (FileNotFoundException e) {
                Log.e(TAG, "[FileIO][writeFile] : FileNotFoundException" + e.getMessage(), e);
            } catch (IOException e) {
                Log.e(TAG, "[FileIO][writeFile] : IOException" + e.getMessage(), e);
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, " IOException" + e.getMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * 
     * @param path
     * @return
     */
    public static String readFile(String path) {

        String content = null;
        if (path != null) {
            File aFile = new File(path);
            FileInputStream inStream = null;
            try {
                inStream = new FileInputStream(aFile);
                // A missing file, an empty file or a read error all leave content null, so null
                // means no usable text rather than an empty string.
                if (inStream.available() == 0) {
                    throw new IOException("The file " + path + " has zero size.");
                }
                byte[] buffer = new byte[inStream.available()];
                while (inStream.read(buffer) != -1) {
                }
                // The whole buffer is decoded with the platform default charset, so its size,
                // taken from available(), sets the length of the returned text.
                content = new String(buffer);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "File Not Found " + e.getMessage(), e);
            } catch (IOException e) {
                Log.e(TAG, "IOException:" + e.getMessage(), e);
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, " IOException" + e.getMessage(), e);
                    }
                }
            }
        }

        return content;
    }

    /**
     * 
     * @param context
     * @param path
     * @return
     */
    public static String readAsset(Context context, String path) {
        String content = null;

        if (path != null) {
            InputStream is = null;
            try {
                is = context.getAssets().open(path);
                // Follows the readFile steps on an asset stream: zero available bytes or an open
                // failure logs and returns null.
                if (is.available() == 0) {
                    throw new IOException("The file " + path + " has zero size.");
                }
                byte[] buffer = new byte[is.available()];
                while (is.read(buffer) != -1) {
                }
                content = new String(buffer);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "[FileIO][readFile] : File Not Found" + e.getMessage(), e);
            } catch (IOException e) {
                Log.e(TAG, "[FileIO][readFile] : IOException" + e.getMessage(), e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(TAG, " IOException" + e.getMessage(), e);
                    }
                }
            }
        }

        return content;
    }

    /**
     * To make a directory, creating missing parent directories first.
     * 
     * @param path
     * @return boolean
     */
    public static boolean makeDirectory(String path) {
        File mk = new File(path);
        // Returns true at once when the directory already exists. A path that exists as a regular
        // file goes on to mkdir, which returns false.
        if (mk.isDirectory() && mk.exists()) {
            return true;
        }
        // Parents are built top-down by recursion. For "/a/b", splitPos is 2, so "/a" is made
        // first; for "/a", splitPos is 0 and recursion stops, so the root is never passed to
        // mkdir.
        int splitPos = path.lastIndexOf(File.separator);
        if (splitPos > 0) {
            makeDirectory(path.substring(0, splitPos));
        }
        // Only the result for the last path level is returned; results for the parent levels are
        // ignored.
        boolean result = mk.mkdir(); // create a folder.
        return result;
    }

    /**
     * To delete all contents in the directory and the directory itself.
     * 
     * @param path
     * @return boolean
     */
    public static boolean deleteDirectory(String path) {
        // Passes false as withRoot, so the root directory itself is removed as well as its
        // contents.
        return deleteDirectory(path, false);
    }

    public static void deleteFile(String files) {

        File file = new File(files);
        // Only regular files are deleted; a directory or a missing path is left alone without any
        // error.
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * To delete all contents in the directory; the root folder is deleted only when withRoot is false.
     * 
     * @param path
     * @param withRoot
     * @return boolean
     */
    public static boolean deleteDirectory(String path, boolean withRoot) {

        File path_dir = new File(path);
        // A path that is not an existing directory is skipped, and true is returned in every case,
        // so the result does not confirm that anything was deleted.
        if (path_dir.isDirectory() && path_dir.exists()) {
            for (File file : path_dir.listFiles()) {
                if (file.isDirectory()) {
                    // Subdirectories go through the one-argument overload, so each nested folder
                    // is removed completely, whatever withRoot is for the top level.
                    deleteDirectory(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            }
            // The root is removed only when withRoot is false; passing true empties the folder but
            // keeps it.
            if (!withRoot) {
                path_dir.delete();
            }
            return true;
        }
        return true;
    }

    /**
     * To delete the files in deleteFileNames whose names match a file in files.
     * 
     * @param files
     * @param deleteFileNames
     * @return
     */
    public static boolean deleteFiles(List<String> files, List<String> deleteFileNames) {
        // Every name in files is compared with every entry of deleteFileNames by last path element
        // only, so "/x/a.jpg" matches "/y/a.jpg". The result is the AND of each delete, and it is
        // true when nothing matches.
        boolean result = true;
        
        int size = files.size();
        int delSize = deleteFileNames.size();
        for (int i = 0; i < size; i++) {
            File renameFile = new File(files.get(i));
            for (int k = 0; k < delSize; k++) {
                File deleteFile = new File(deleteFileNames.get(k));
                // The exists check means a second entry with the same name in files finds the file
                // already gone and does not lower the result.
                if (deleteFile.exists() && (renameFile.getName().equals(deleteFile.getName()))) {
                    result &= deleteFile.delete();
                }
            }
        }
        return result;
    }

    /**
     * To delete empty sub directories, and the directory itself if it is empty afterwards.
     * 
     * @param path
     * @return boolean
     */
    public static boolean cleanUpDirectory(String path) {
        // Works bottom-up: child folders are pruned first, so a chain of empty folders collapses
        // in one call. Folders that hold files are kept.
        File path_dir = new File(path);
        if (path_dir.isDirectory() && path_dir.exists()) {

            File[] tempChildList = path_dir.listFiles();

            // listFiles can return null when the directory cannot be read; this is the only case
            // that returns false.
            if (tempChildList == null) {
                return false;
            }

            for (File child : tempChildList) {
                if (child.isDirectory()) {
                    cleanUpDirectory(child.getAbsolutePath());
                }
            }
            // The folder is listed again because the recursive calls above may have removed
            // children, leaving it empty now.
            if (path_dir.listFiles().length == 0) {
                path_dir.delete();
                return true;
            }
        }

        return true;
    }

    /**
     * To delete empty sub directories, and the directory itself if it is empty afterwards and not named exceptDirName.
     * 
     * @param path
     * @param exceptDirName
     * @return boolean
     */
    public static boolean cleanUpDirectory(String path, String exceptDirName) {
        File path_dir = new File(path);
        if (path_dir.isDirectory() && path_dir.exists()) {

            File[] tempChildList = path_dir.listFiles();

            if (tempChildList == null) {
                return false;
            }

            for (File child : tempChildList) {
                if (child.isDirectory()) {
                    cleanUpDirectory(child.getAbsolutePath());
                }
            }
            // exceptDirName protects only the folder passed in; children are pruned through the
            // one-argument overload, so a nested folder with that name can still be removed.
            if ((path_dir.listFiles().length == 0) && (!path_dir.getName().equals(exceptDirName))) {
                path_dir.delete();
                return true;
            }
        }

        return true;
    }

    /**
     * Copy all sub items of directory to the target directory Except copying the directory itself.
     * 
     * @param dirPath
     * @param targetDir
     * @return boolean
     */
    public static boolean copyDirectory(String dirPath, String targetDir) {
        // A source that is not an existing directory does nothing. Otherwise the tree is copied
        // under targetDir, and true is returned either way.
        File source_dir = new File(dirPath);
        if (source_dir.isDirectory() && source_dir.exists()) {
            // make target directory.
            File target_dir = new File(targetDir);
            if (!target_dir.exists()) {
                makeDirectory(targetDir);
            }
            for (File file : source_dir.listFiles()) {
                String dstFileName = targetDir + File.separator + file.getName();
                if (file.isDirectory()) {
                    copyDirectory(file.getAbsolutePath(), dstFileName); // recursive
                } else {
                    try {
                        copyFile(file, new File(dstFileName));
                    } catch (IOException e) {
                        // A failed file copy is logged and skipped so that the rest of the tree is
                        // still copied.
                        Log.e(TAG, file + " -> " + dstFileName + " copy failed!!", e);
                    }
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Copy the files with the given name from a directory tree to the same places under the target directory.
     * 
     * @param filename
     * @param dirPath
     * @param targetDir
     * @return boolean
     */
    public static boolean copyFileToDirectory(String filename, String dirPath, String targetDir) {

        boolean result = false;
        File source_dir = new File(dirPath);
        if (source_dir.isDirectory() && source_dir.exists()) {
            // make target directory.
            File target_dir = new File(targetDir);
            // mkdir creates only one level, so the parent of targetDir must already exist;
            // recursion creates each nested target level as it descends, including levels that end
            // up holding no matching file.
            if (!target_dir.exists()) {
                target_dir.mkdir();
            }
            for (File file : source_dir.listFiles()) {
                String dstFileName = targetDir + File.separator + file.getName();
                if (file.isDirectory()) {
                    // The recursive call's boolean is not used; a copy failure inside a
                    // subdirectory ends only that subdirectory's walk.
                    copyFileToDirectory(filename, file.getAbsolutePath(), dstFileName); // recursive
                } else {
                    File dst_file = new File(dstFileName);
                    if (file.getName().equals(filename)) {
                        try {
                            copyFile(file, dst_file);
                        } catch (IOException e) {
                            Log.e(TAG, file + " -> " + dstFileName + " copy failed!!", e);
                            // The first failed copy at this level returns false at once and leaves
                            // the remaining entries of this folder uncopied.
                            return result;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Copy all sub items of directory to the new path Except copying the directory itself, and delete items in the new path
     * that do not exist in the source directory.
     * 
     * @param dirPath
     * @param newPath
     * @return boolean
     */
    public static boolean restoreDirectory(String dirPath, String newPath) throws IOException {
        boolean result = false;

        File source_dir = new File(dirPath);
        // Mirrors dirPath into newPath: it copies every source entry, then deletes whatever
        // newPath held that the source lacks. If dirPath is not a directory, false is returned.
        if (source_dir.isDirectory() && source_dir.exists()) {
            File new_dir = new File(newPath);
            if (!new_dir.exists()) {
                result = makeDirectory(newPath);
            } else {
                result = true;
            }
            if (result) {
                // Snapshot of newPath's names taken before copying. Each source name is struck off
                // as it is handled, so only stale entries remain for deletion.
                List<String> currentFiles = new ArrayList<String>(Arrays.asList(new_dir.list()));
                result = true;
                for (File file : source_dir.listFiles()) {
                    String dstFileName = newPath + File.separator + file.getName();
                    if (file.isDirectory()) {
                        // Because of &&, once result is false the remaining subdirectories are not
                        // restored, though their names are still removed from currentFiles and so
                        // are kept rather than deleted.
                        result = result && restoreDirectory(file.getAbsolutePath(), dstFileName); // recursive
                    } else {
                        try {
                            File newFile = new File(dstFileName);
                            if (!copyFile(file, newFile)) {
                                result = false;
                            }
                        } catch (IOException e) {
                            Log.e(TAG, file + " -> " + dstFileName + " copy failed!!", e);
                            result = false;
                        }
                    }
                    // Removed whether or not the copy succeeded, so a target entry that failed to
                    // update is never deleted as stale.
                    currentFiles.remove(file.getName());
                }
                // Leftover names exist only in newPath; folders are removed with their contents
                // and files are deleted directly, with results ignored.
                for (String filename : currentFiles) {
                    File file = new File(newPath + File.separator + filename);
                    if (file.isDirectory()) {
                        deleteDirectory(file.getAbsolutePath());
                    } else {
                        file.delete();
                    }
                }
            }
        }
        return result;
    }

    /**
     * To get the path of additional external storage.
     * 
     * @return String
     */
    public static String getMicroSDCardDirectory() {
        String microSDdir = null;
        String primaryStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        FileInputStream fIn = null;
        InputStreamReader isRead = null;
        BufferedReader reader = null;
        // Scan the /proc/mounts file and look for lines like this:
        // /dev/block/vold/179:1 /mnt/sdcard vfat
        // rw,dirsync,nosuid,nodev,noexec,relatime,uid=1000,gid=1015,fmask=0602,dmask=0602,allow_utime=0020,codepage=cp437,iocharset=iso8859-1,shortname=mixed,utf8,errors=remount-ro
        // 0 0
        String s = "";
        try {
            // Each line of /proc/mounts describes one mount as space-separated fields; the file is
            // read to the end.
            fIn = new FileInputStream("/proc/mounts");
            isRead = new InputStreamReader(fIn);
            reader = new BufferedReader(isRead);

            while ((s = reader.readLine()) != null) {
                // Splitting on a space or comma puts the first mount option in tmp[3]; for the
                // sample line above, tmp[0] is the vold device, tmp[1] "/mnt/sdcard", tmp[2]
                // "vfat" and tmp[3] "rw".
                String[] tmp = s.split(" |,");

                // A mount qualifies when it is not tmpfs, comes from a vold block device, is
                // mounted read-write and is not the primary storage path. The last qualifying line
                // wins, and null is returned when none qualify.
                if (!tmp[2].equals("tmpfs") && tmp[0].contains("/dev/block/vold") && tmp[3].equals("rw")
                        && (!primaryStoragePath.equals(tmp[1]))) {
                    microSDdir = tmp[1];
                }
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "getAddtionalExternalStoragePath : " + e.toString(), e);

        } catch (IOException e) {
            Log.e(TAG, "getAddtionalExternalStoragePath : " + e.toString(), e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }

                if (isRead != null) {
                    isRead.close();
                }

                if (fIn != null) {
                    fIn.close();
                }
            } catch (IOException ioe) {
                Log.e(TAG, ioe.getMessage(), ioe);
            }
        }

        return microSDdir;
    }

    /**
     * To find a file in a directory tree by file name, ignoring case.
     * 
     * @param dir
     * @param filename
     * @return File
     */
    public static File findFileIgnoreCase(File dir, String filename) {
        File result = null;
        // Depth-first search in listFiles order, which File does not guarantee. Subdirectories are
        // searched as they are met, and the first case-insensitive name match is returned, or
        // null.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File f : files) {
                if (f.isDirectory()) {
                    result = findFileIgnoreCase(f, filename);
                    if (result != null) {
                        return result;
                    }
                } else if (f.isFile()) {
                    String compfilename = f.getName();
                    if (filename.equalsIgnoreCase(compfilename)) {
                        return f;
                    }
                }
            }
        }
        return result;
    }

    /**
     * To get the list of file names in a directory with the path.
     * 
     * @param dir
     * @return List<String>
     */
    public static List<String> getFileNamesFromDirectory(File dir) {
        // Collects absolute paths of every regular file in the tree; directories themselves are
        // not listed.
        List<String> result = new ArrayList<String>();
        result = getFileNamesFromDirectory(dir, result);
        return result;
    }

    /**
     * To get the list of file names in a directory with the path.
     * 
     * @param dir
     * @param result
     * @return List<String>
     */
    public static List<String> getFileNamesFromDirectory(File dir, List<String> result) {
        // A missing directory returns a fresh empty list rather than the list passed in.
        if (!dir.exists()) {
            result = new ArrayList<String>();
            return result;
        }
        File[] files = dir.listFiles();

        for (File f : files) {
            if (f.isFile()) {
                result.add(f.getAbsolutePath());
            } else if (f.isDirectory()) {
                // The same list is threaded through the recursion, so nested files are appended in
                // walk order.
                result = getFileNamesFromDirectory(f, result);
            }
        }

        return result;
    }

    /**
     * Get names of list file that has path.
     * 
     * @param paths
     * @return List<String>
     */
    public static List<String> getSimpleNames(List<String> paths) {
        // Keeps only the last path element of each entry, preserving order and duplicates;
        // "/a/b/c.mp4" becomes "c.mp4".
        List<String> result = new ArrayList<String>();
        for (String path : paths) {
            File f = new File(path);
            result.add(f.getName());
        }
        return result;
    }

    public static void renameFile(String objFile, String newFilePath) {

        File obj = new File(objFile);
        File newfile = new File(newFilePath);

        // A missing source is only logged; otherwise renameTo is attempted and its boolean result
        // is not returned.
        if (obj.exists()) {
            obj.renameTo(newfile);
        } else {
            Log.e(TAG, objFile + " does not exists");
        }
    }

    public static long getFolderSize(File folder) {
        long size = 0;

        // Sums file lengths recursively; a missing folder gives 0. Every non-file entry is treated
        // as a folder and walked.
        if (folder.exists()) {

            File list[] = folder.listFiles();

            for (int i = 0; i < list.length; i++) {
                File file = list[i];
                if (file.isFile()) {
                    size = size + file.length();
                } else {
                    size = size + getFolderSize(file);
                }
            }
        }
        return size;
    }

    public static String getReadableFileSize(long size) {
        // string that will contain the file size with unit
        String sizeWithUnit;
        // if size is 0 or less than 0 - do not attempt to calculate
        if (size <= 0) {
            sizeWithUnit = String.valueOf("0");
        } else {
            // array obtaining units
            String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
            // this is done to get the size group (B, KB, MB, GB, TB) into which current size fits into
            int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
            // get the size of file
            sizeWithUnit = new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        }
        return sizeWithUnit;
    }

    /**
     * Get a long preference from sharedPrefs
     * 
     * @param context
     * @param key
     * @return
     */
    public static long getLongFromPrefs(Context context, String key) {
        // Returns -1 for a null context or key and 0 for a key that was never stored, so the two
        // cases can be told apart unless -1 itself was saved.
        if ((context != null) && (key != null)) {
            return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0);
        } else {
            return -1;
        }
    }

    /**
     * Check whether the file of the given content exists in the RetailMedia folder.
     * 
     * @param content
     * @return
     */
    public static boolean isFileinRetailMediaFolder(Contents content) {
        // get the path of the file in the RetailMedia folder
        String RetailFilePath = getRetailMediaFilePath(content);

        // Check if the file exists in the RetailMedia Folder.
        if (!"".equals(RetailFilePath)) {
            // An empty path means the content's use or type matched no branch in
            // getRetailMediaFilePath, so the answer is false without touching the disk.
            File file = new File(RetailFilePath);
            Log.d(TAG, "Path of File in RetailMedia Folder:" + file.getAbsolutePath());
            if (file.exists()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check whether the file of the given content exists in the Backup folder.
     * 
     * @param content
     * @param backupPath
     * @return
     */
    public static boolean isFileinBackupFolder(Contents content, String backupPath) {
        // get the path of the file in the backup folder
        String RetailFilePath = getBackupFilePath(content, backupPath);

        // Check if the file exists in the backup folder.
        if (!"".equals(RetailFilePath)) {
            // Same check as isFileinRetailMediaFolder, but the path comes from getBackupFilePath
            // and so depends on backupPath.
            File file = new File(RetailFilePath);
            Log.d(TAG, "Path of File in RetailMedia Folder:" + file.getAbsolutePath());
            if (file.exists()) {
                return true;
            }
        }

        return false;
    }

    private static String getCopyStorageScreenSaverPath(Contents content) {
        // Builds <copy storage>/Livedemo_screensaver/<base screensaver name> as the base and lets
        // ContentsUtils.getScreenSaverPath derive the final path for this content.
        return ContentsUtils.getScreenSaverPath(content, StaPath.COPY_STORAGE_PATH + File.separator + "Livedemo_screensaver"
                + File.separator + ContentsUtils.BASE_SCREENSAVER_NAME);
    }

    private static String getGrmsScreenSaverPath(Contents content) {
         // Same derivation as the copy-storage variant, rooted at
         // StaPath.GRMS_CONTENTS_ROOT_FOLDER.
         return ContentsUtils.getScreenSaverPath(content, StaPath.GRMS_CONTENTS_ROOT_FOLDER + File.separator + "Livedemo_screensaver"
         + File.separator + ContentsUtils.BASE_SCREENSAVER_NAME);
    }

    private static String getScreenSaverPathInFolder(Contents content, String path) {
         // Same derivation again, rooted at a caller-given folder; used for backup and
         // content-spec lookups.
         return ContentsUtils.getScreenSaverPath(content, path + File.separator + "Livedemo_screensaver"
         + File.separator + ContentsUtils.BASE_SCREENSAVER_NAME);
    }

    /**
     * To get the path of the content's file in the RetailMedia folder, creating the directories if it does not exist.
     * 
     * @param content
     */
    public static String getFileFromRetailMediaFolder(Contents content) {

        // get the path of the file in the RetailMedia folder
        String RetailFilePath = getRetailMediaFilePath(content);
        // If the content matches no branch, the path is empty and File resolves it to the current
        // working directory.
        File file = new File(RetailFilePath);
        Log.d(TAG, "FilePath in RetailMedia Folder:" + file.getAbsolutePath());
        // Check if the file exists.
        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            // When missing, mkdirs runs on the full path, its last name included; the same
            // absolute path is returned in both branches.
            createDirectories(RetailFilePath);
            return file.getAbsolutePath();
        }
    }

    /**
     * Get File Path from RetailMedia Folder.
     * 
     * @param content
     * @return String
     */
    public static String getRetailMediaFilePath(Contents content) {
        String path = "";
        String filename = content.getFilename();
        String use = content.getUse();
        String type = content.getType();

        // Screensaver content is located through the copy-storage screensaver folder. Experience
        // content is located by media type, and any other use, or an unlisted type such as APK,
        // gives "".
        if (Contents.USE.SCREENSAVER.getUse().equals(use)) {
            path = getCopyStorageScreenSaverPath(content);
        } else if (Contents.USE.EXPERIENCE.getUse().equals(use)) {
            // PATH
            if (Contents.TYPE.IMAGE.getType().equals(type)) {
                // filename is appended directly to the StaPath prefix with no separator added
                // here.
                path = StaPath.RETAIMEDIA_IMAGE_PATH + filename;
            } else if (Contents.TYPE.VIDEO.getType().equals(type)) {
                path = StaPath.RETAIMEDIA_VIDEO_PATH + filename;
            } else if (Contents.TYPE.AUDIO.getType().equals(type)) {
                path = StaPath.RETAIMEDIA_AUDIO_PATH + filename;
            }
        }
        return path;
    }

    /**
     * Get File Path from Backup Folder.
     * 
     * @param content
     * @param backupPath
     * @return String
     */
    public static String getBackupFilePath(Contents content, String backupPath) {
        String path = "";
        String filename = content.getFilename();
        String use = content.getUse();

        if (Contents.USE.SCREENSAVER.getUse().equals(use)) {
            path = getScreenSaverPathInFolder(content, backupPath);
        } else if (Contents.USE.EXPERIENCE.getUse().equals(use)) {
            // PATH
            if (Contents.TYPE.IMAGE.getType().equals(content.getType())) {
                // For experience content, only the two known backup roots map to folders; any
                // other backupPath leaves the result "", while screensaver content accepts any
                // backupPath.
                if (backupPath.equals(StaPath.PATCH_DST_PATH)) {
                    path = StaPath.BACKUP_RETAILMEDIA_IMAGE_PATH + filename;
                } else if (backupPath.equals(StaPath.DATED_RETAILMEDIA_FOLDER)) {
                    path = StaPath.DATED_RETAILMEDIA_IMAGE_PATH + filename;
                }

            } else if (Contents.TYPE.VIDEO.getType().equals(content.getType())) {
                if (backupPath.equals(StaPath.PATCH_DST_PATH)) {
                    path = StaPath.BACKUP_RETAILMEDIA_VIDEO_PATH + filename;
                } else if (backupPath.equals(StaPath.DATED_RETAILMEDIA_FOLDER)) {
                    path = StaPath.DATED_RETAILMEDIA_VIDEO_PATH + filename;
                }
            } else if (Contents.TYPE.AUDIO.getType().equals(content.getType())) {
                if (backupPath.equals(StaPath.PATCH_DST_PATH)) {
                    path = StaPath.BACKUP_RETAILMEDIA_AUDIO_PATH + filename;
                } else if (backupPath.equals(StaPath.DATED_RETAILMEDIA_FOLDER)) {
                    path = StaPath.DATED_RETAILMEDIA_AUDIO_PATH + filename;
                }
            }
        }
        return path;
    }

    public static String getDotPatchFile(Contents content) {
        String path = "";
        String filename = content.getFilename();
        String use = content.getUse();

        // Like getRetailMediaFilePath, but it uses the .RetailMedia-style prefixes, roots
        // screensavers at the GRMS folder, and also maps APK content.
        if (Contents.USE.SCREENSAVER.getUse().equals(use)) {
            path = getGrmsScreenSaverPath(content);
        } else if (Contents.USE.EXPERIENCE.getUse().equals(use)) {
            // PATH
            if (content.getType().equals(Contents.TYPE.IMAGE.getType())) {
                path = StaPath.RETAIMEDIA_IMAGE_DOTRETAILMEDIA_PATH + filename;
            } else if (Contents.TYPE.VIDEO.getType().equals(content.getType())) {
                path = StaPath.RETAIMEDIA_VIDEO_DOTRETAILMEDIA_PATH + filename;
            } else if (Contents.TYPE.AUDIO.getType().equals(content.getType())) {
                path = StaPath.RETAIMEDIA_AUDIO_DOTRETAILMEDIA_PATH + filename;
            } else if (Contents.TYPE.APK.getType().equals(content.getType())) {
                // APK is matched here, so APK content gets a path from this method, unlike
                // getRetailMediaFilePath.
                path = StaPath.RETAIMEDIA_APK_DOTRETAILMEDIA_PATH + filename;
            }
        }
        return path;
    }

    public static String getFilePathByContentSpec(Contents content, String path) {
        String result = "";
        String filename = content.getFilename();
        String use = content.getUse();

        if (Contents.USE.SCREENSAVER.getUse().equals(use)) {
            result = getScreenSaverPathInFolder(content, path);
        } else if (Contents.USE.EXPERIENCE.getUse().equals(use)) {
            // PATH
            if (content.getType().equals(Contents.TYPE.IMAGE.getType())) {
                // Unlike the StaPath-prefixed lookups, separators are added here: path "/x" and
                // "a.jpg" give "/x/Image/a.jpg". Audio goes under "Music".
                result = path + File.separator + "Image" + File.separator + filename;
            } else if (Contents.TYPE.VIDEO.getType().equals(content.getType())) {
                result = path + File.separator + "Video" + File.separator + filename;
            } else if (Contents.TYPE.AUDIO.getType().equals(content.getType())) {
                result = path + File.separator + "Music" + File.separator + filename;
            } else if (Contents.TYPE.APK.getType().equals(content.getType())) {
                // APK content ignores path and always resolves to the fixed APK folder.
                result = StaPath.RETAIMEDIA_APK_DOTRETAILMEDIA_PATH + filename;
            }
        }
        return result;
    }

    public static String getFilePathFromDotPatch(Contents content) {
        String dotPatchFile = getDotPatchFile(content);
        File file = new File(dotPatchFile);
        Log.d(TAG, " file  in .RetailMedia " + file.getAbsolutePath());
        // Both branches return the absolute path, so callers get a path even when nothing exists
        // there; the check only affects which branch is taken.
        if (file.exists()) {
            return file.getAbsolutePath();
        } else
            return file.getAbsolutePath();
    }

    public static String getFilePathFromContent(Contents content, String path) {
        String dotPatchFile = getFilePathByContentSpec(content, path);
        File file = new File(dotPatchFile);
        Log.d(TAG, " file  in .RetailMedia " + file.getAbsolutePath());
        // As in getFilePathFromDotPatch, the absolute path is returned whether or not the file
        // exists.
        if (file.exists()) {
            return file.getAbsolutePath();
        } else
            return file.getAbsolutePath();
    }

    /**
     * Update a folder with the contents of the source folder.
     * 
     * @param sDir
     * @param dir
     */
    public static void copyContentToFolder(String sDir, String dir) {

        File source_dir = new File(sDir);
        // Appending File.separator does not change the path, since File drops a trailing
        // separator.
        File SD_CARD_Dir = new File(dir + File.separator);

        Log.d(TAG, "Copying files from " + source_dir.getAbsolutePath() + " to " + SD_CARD_Dir.getAbsolutePath());

        try {

            // Create the target directories if missing.
            if (!SD_CARD_Dir.exists()) {
                createDirectories(dir);
            }

            // restoreDirectory mirrors the source, so files in dir that are absent from sDir are
            // deleted; its boolean result is ignored, and its exceptions are only logged.
            restoreDirectory(sDir, dir);

        } catch (IndexOutOfBoundsException | IOException e) {
            Log.e(TAG, "Error Copying file" + e.getLocalizedMessage());
        }

    }

    /**
     * Create the directory and any missing parent directories.
     * 
     * @param path
     * @return
     */
    public static boolean createDirectories(String path) {

        Log.d(TAG, "Create Directory:" + path);
        File new_dir = new File(path);
        // mkdirs creates all missing parents and returns false on failure; a path that already
        // exists, even as a regular file, gives true.
        if (!new_dir.exists()) {
            return new_dir.mkdirs();
        } else {
            return true;
        }
    }

}
