package com.samsung.dct.utils;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts APK files, by name ending in .apk in any case, and directories so that callers can
 * walk into them.
 */
public class ApkFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".apk");
    }
}
