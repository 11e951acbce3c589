// Stand-in for the APK-expansion zip library (not served by any registry): a read-only view over a main zip
// file and its patch files, where an entry of a file added later hides the same-named entry of an earlier one.
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
    private final List<ZipFile> zipFiles = new ArrayList<ZipFile>();

    public ZipResourceFile(String zipFileName) throws IOException {
        addPatchFile(zipFileName);
    }

    public void addPatchFile(String zipFileName) throws IOException {
        zipFiles.add(new ZipFile(zipFileName));
    }

    /** @return the entry's contents, or null if no file holds the entry */
    public InputStream getInputStream(String assetPath) throws IOException {
        for (int i = zipFiles.size() - 1; i >= 0; i--) {
            ZipEntry entry = zipFiles.get(i).getEntry(assetPath);
            if (entry != null) {
                return zipFiles.get(i).getInputStream(entry);
            }
        }
        return null;
    }
}
