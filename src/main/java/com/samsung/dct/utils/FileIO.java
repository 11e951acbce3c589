/*
 * Wraps java.io file operations behind one lazily created shared instance. The operations cover
 * writing bytes or strings, reading a whole file into a byte array or String, copying from a
 * stream or between files, renaming, and deleting files or whole directory trees. Most methods log
 * the path, treat a null path as a logged no-op that returns null or false, and catch IOException
 * internally, so callers see failure only as a null or false result. The static File-to-File copy
 * is the exception: it rethrows. The instance keeps no state of its own, so each call acts only on
 * the paths passed to it.
 */
package com.samsung.dct.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class FileIO {
    private static final String logTag = FileIO.class.getSimpleName();
    /**
     * Set by the first getInstance call and returned by every later one.
     */
    private static FileIO instance = null;

    /**
     * The Context is not stored; construction only logs.
     */
    private FileIO(Context c) {
        Log.d(logTag, "[FileIO][FileIO]");
    }

    /**
     * Only the Context of the first call reaches the constructor; Contexts passed later have no
     * effect.
     */
    public static FileIO getInstance(Context c) {
        Log.d(logTag, "[FileIO][getInstance]");
        if (instance == null) {
            instance = new FileIO(c);
        }
        return instance;
    }

    public void writeFile(String filePath, byte[] data, boolean is_Owner) {
        Log.d(logTag, "[FileIO][writeFile] fileName : " + filePath);
        Log.d(logTag, "[FileIO][writeFile] writeOwnerOnly : " + is_Owner);
        // FileOutputStream opens without append, so any existing content at filePath is replaced;
        // an IOException, including one from a missing parent directory, is logged and not
        // rethrown.
        if (filePath != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(new File(filePath));
                fos.write(data);
                Log.d(logTag, "[FileIO][writeFile] : Save Success");
            } catch (IOException e) {
                Log.e(logTag, "[FileIO][writeFile] : Exception" + e.getMessage(), e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Log.e(logTag, e.getMessage(), e);
                    }
                }
            }
        } else {
            Log.e(logTag, "[FileIO][writeFile] :  fileName is null ");
        }
    }

    public void writeFile(String filePath, String data) {
        Log.d(logTag, "[FileIO][writeFile] fileName : " + filePath);
        if (filePath != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(new File(filePath));
                // getBytes() encodes with the platform default charset, so the bytes on disk
                // depend on the device's default encoding.
                fos.write(data.getBytes());
                Log.d(logTag, "[FileIO][writeFile] : Save Success");
            } catch (FileNotFoundException e) {
                Log.e(logTag, "[FileIO][writeFile] : Exception" + e.getMessage(), e);
            } catch (IOException e) {
                Log.e(logTag, "[FileIO][writeFile] : Exception" + e.getMessage(), e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Log.e(logTag, e.getMessage(), e);
                    }
                }
            }
        } else {
            Log.e(logTag, "[FileIO][writeFile] :  fileName is null ");
        }
    }

    public boolean existFile(String filePath) {
        Log.d(logTag, "[FileIO][existFile] fileName : " + filePath);
        // Unlike the other methods, there is no null check before new File, which throws
        // NullPointerException for a null path; exists() is true for directories as well as files.
        File file = new File(filePath);
        if (file != null) {
            return file.exists();
        }
        return false;
    }

    public String readFile(String filePath) {
        String fileContent = null;
        Log.d(logTag, "[FileIO][readFile] fileName : " + filePath);
        if (filePath != null) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(new File(filePath));
                // The buffer is sized once from available() at open, and the whole read result
                // lives in this one array.
                byte[] fileArray = new byte[fis.available()];

                while (fileArray.length > 0 && fis.read(fileArray) != -1);

                // Decoded with the platform default charset; returns null on a null path or any
                // IOException, and an empty String for an empty file.
                fileContent = new String(fileArray);
            } catch (IOException e) {
                Log.e(logTag, "[FileIO][readFile] : Exception" + e.getMessage(), e);
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    Log.e(logTag, "[FileIO][readFile] : Exception" + e.getMessage(), e);
                }
            }
        } else {
            Log.e(logTag, "[FileIO][readFile] :  fileName is null ");
        }
        return fileContent;
    }

    public byte[] readFileByteStream(String filePath) {
        byte[] buffer = null;
        Log.d(logTag, "[FileIO][readFileByteStream] fileName : " + filePath);
        if (filePath != null) {
            FileInputStream fis = null;
            try {

                File file = new File(filePath);
                fis = new FileInputStream(file);
                // Same sizing and read loop as readFile, but the raw bytes are returned: null on a
                // null path or IOException, and a zero-length array for an empty file.
                buffer = new byte[fis.available()];

                while (buffer.length > 0 && fis.read(buffer) != -1);

            } catch (IOException e) {
                Log.e(logTag, "[FileIO][readFileByteStream] : Exception" + e.getMessage(), e);
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException ioex) {
                    Log.e(logTag, "[FileIO][readFileByteStream] : IOException" + ioex.getMessage(),
                            ioex);
                }
            }
        } else {
            Log.e(logTag, "[FileIO][readFileByteStream] :  fileName is null ");
        }
        return buffer;
    }

    // Designation으로 파일을 복사하는 Method
    public void copyFile(InputStream assetManager, String designation) {
        // Copies the stream into the file at designation, replacing any existing content. A null
        // designation returns before the stream is wrapped, so the caller's stream stays open in
        // that case; otherwise it is closed in finally.
        Log.d(logTag, "[FileIO][copyFile] destinationPath : " + designation);
        if (designation == null) {
            Log.e(logTag, "[FileIO][copyFile] :  destinationPath is null ");
            return;
        }

        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        try {
            bis = new BufferedInputStream(assetManager);
            fos = new FileOutputStream(designation);

            byte[] readBuffer = new byte[1024];
            int readSize;
            // Writing only readSize bytes keeps a short final read, for example 300 of 1024, from
            // copying stale bytes left over from the previous chunk.
            while ((readSize = bis.read(readBuffer, 0, 1024)) != -1) {
                fos.write(readBuffer, 0, readSize);
            }
        } catch (IOException e) {
            Log.e(logTag, "[FileIO][copyFile] : Exception" + e.getMessage(), e);
        } finally {
            // Closing the BufferedInputStream also closes the caller's InputStream it wraps.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    Log.e(logTag, "[FileIO][copyFile] : Exception" + e.getMessage(), e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(logTag, "[FileIO][copyFile] : Exception" + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Copies src to dst through FileChannel.transferFrom, creating dst first if it is absent;
     * unlike the other methods it logs and then rethrows IOException, so callers must handle it.
     */
    public static void copyFile(File src, File dst) throws IOException {
        if (dst.exists() == false) {
            dst.createNewFile();
        }

        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            // size is read once, so bytes appended to src during the copy are not included.
            long size = inChannel.size();
            long position = 0;
            // transferFrom may move fewer bytes than asked, so position advances by each returned
            // count until it reaches size; for example, a 5000-byte source moved as 4096 and then
            // 904 bytes takes two passes.
            while (position < size) {
                position += outChannel.transferFrom(inChannel, position, size - position);
            }
        } catch (IOException e) {
            Log.e(logTag, "[FileIO][copyFile] : Exception" + e.getMessage(), e);
            throw e;
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    // 파일 이동 Method
    public boolean moveFile(String originalPath, String newDirectory, String newFileName) {
        Log.d(logTag, "[FileIO][moveDirectory] originalPath : " + originalPath);
        Log.d(logTag, "[FileIO][moveDirectory] newDirectory : " + newDirectory);
        Log.d(logTag, "[FileIO][moveDirectory] newFileName : " + newFileName);
        boolean result = false;
        if (originalPath == null) {
            Log.e(logTag, "[FileIO][moveFile] :  originalPath is null ");
            return result;
        }

        try {
            File originalDirectoryFile = new File(originalPath);
            File newDirectoryFile = new File(newDirectory);
            File newNameFile = new File(newFileName);

            // Only the last name element of newFileName is kept, so newFileName a/b.txt lands at
            // newDirectory/b.txt; renameTo reports failure as false rather than throwing.
            result = originalDirectoryFile.renameTo(new File(newDirectoryFile, newNameFile.getName()));
        } finally {

        }
        return result;
    }

    // 파일 삭제
    public boolean removeFile(String filePath) {
        // Returns false both for a null path and for a path that does not exist, and otherwise the
        // result of File.delete, which fails on a non-empty directory.
        Log.d(logTag, "[FileIO][removeFile] fileName : " + filePath);
        boolean result = false;
        if (filePath == null) {
            Log.e(logTag, "[FileIO][removeFile] :  fileName is null ");
            return result;
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                result = file.delete();
            }
        }
        return result;
    }

    // 설정된 파일들 모두 삭제
    public void removeFileList(String[] fileList) {
        Log.d(logTag, "[FileIO][removeFileList]");
        if (fileList == null) {
            Log.e(logTag, "[FileIO][removeFileList] :  fileList is null ");
            return;
        }

        // Each removeFile result is discarded, so a missing or undeletable entry does not stop the
        // remaining ones.
        for (int i = 0; i < fileList.length; i++) {
            removeFile(fileList[i]);
        }
    }

    // File list 확인
    public String[] getFileList(String directory) {
        // Returns bare entry names, not full paths, with no guaranteed order: null for a null
        // path, a missing path or a non-directory, and an empty array for an empty directory.
        Log.d(logTag, "[FileIO][getFileList] directoryName : " + directory);
        String[] fileList = null;
        if (directory == null) {
            Log.e(logTag, "[FileIO][getFileList] :  directoryName is null ");
        } else {
            File file = new File(directory);
            if (file.exists() && file.isDirectory()) {
                fileList = file.list();
            }
        }
        return fileList;
    }

    // Directory Renaming
    public boolean renameDirectory(String originalDirectoryPath, String newDirectoryPath) {
        Log.d(logTag, "[FileIO][renameDirectory] originalDirectoryPath : " + originalDirectoryPath);
        Log.d(logTag, "[FileIO][renameDirectory] newDirectoryPath : " + newDirectoryPath);

        boolean result = false;
        if (originalDirectoryPath == null) {
            Log.e(logTag, "[FileIO][renameDirectory] :  originalDirectoryPath is null ");
        } else {
            try {
                File originalDirectroyFile = new File(originalDirectoryPath);
                File newDirectoryFile = new File(newDirectoryPath);

                // File.renameTo reports failure as false instead of throwing, so the caller learns
                // of failure only through the result.
                result = originalDirectroyFile.renameTo(newDirectoryFile);
            } finally {

            }
        }
        return result;
    }

    // Directory 삭제
    public boolean removeDirectory(String directoryName) {
        Log.d(logTag, "[FileIO][removeDirectory] directoryName : " + directoryName);
        boolean result = false;

        if (directoryName == null) {
            Log.e(logTag, "[FileIO][removeDirectory] :  directoryName is null ");
        } else {
            File file = new File(directoryName);
            // listFiles returns null for a missing path or a plain file; length maps that to 0, so
            // only the final delete runs.
            File[] childFileList = file.listFiles();
            int length = childFileList != null ? childFileList.length : 0;

            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    if (childFileList[i].isFile()) {
                        boolean delete_result = childFileList[i].delete();
                        Log.d(logTag, "[FileIO][removeDirectory] " + childFileList[i]
                                + " : " + delete_result + " delete");
                    } else {
                        // A subdirectory recurses with a path built from directoryName and is
                        // emptied before its own delete at the end of that call; removing /d that
                        // holds /d/s/f.txt deletes f.txt, then s, then d.
                        removeDirectory(directoryName + "/" + childFileList[i].getName());
                    }
                }
            }
            if (file != null) {
                file.delete();
            }
            // result is true whenever the path is non-null, whatever the individual deletes
            // returned.
            result = true;
        }
        return result;
    }
}
