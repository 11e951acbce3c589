/*
 * At start-up, a system-installed copy of the app extracts libload-strings.so from the armeabi
 * folder of its own package archive. It writes the file into the lib folder under its data
 * directory, and skips the copy when that file already exists. The input stream, output stream and
 * zip file are each closed in their own guarded block, so one failing close does not stop the
 * others.
 */
package com.samsung.dct.sta;

import android.app.Application;
import android.util.Log;

import com.samsung.dct.utils.StaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

public class RetailAgentApplication extends Application {
        private static final String[] libraryNames = new String[] {
                "libload-strings.so"
        };

        @Override
        public void onCreate() {
            super.onCreate();

            if (StaUtils.isSystemApplication(this)) {
                // getFilesDir().getParent() is the app's data directory, so the target becomes
                // <data dir>/lib/libload-strings.so.
                String dstPath = getFilesDir().getParent();

                File load_string = new File(dstPath, "lib" + File.separator + libraryNames[0]);
                // Only existence is checked; size and content are not compared with the archive
                // entry.
                if (!load_string.exists()) {
                    ZipFile zipFile = null;
                    InputStream is = null;
                    FileOutputStream os = null;

                    try {
                        zipFile = new ZipFile(this.getPackageCodePath());
                        is = zipFile.getInputStream(zipFile.getEntry("lib/armeabi/" + libraryNames[0]));
                        os= new FileOutputStream(load_string);
                        byte[] buf = new byte[64 * 1024];
                        int len;
                        // Each write uses only the count that read returned, so a short final read
                        // of, say, 1000 bytes writes 1000 bytes, not the whole 64 KB buffer; the
                        // loop stops when read returns -1 or 0.
                        while ((len = is.read(buf)) > 0) {
                            os.write(buf, 0, len);
                        }
                    } catch (IOException e) {
                        // Copy failures are logged, a partly written file is removed, and
                        // application start continues.
                        Log.e("RetailAgentApplication", e.getMessage(), e);
                        // os is non-null only after the output file was opened, so deletion is
                        // attempted only when a file may have been created.
                        if (os != null)
                            load_string.delete();
                    } finally {
                        if (is != null)
                            try {
                                is.close();
                            } catch (IOException e) {
                                Log.e("RetailAgentApplication", e.getMessage(), e);
                            }
                        if (os != null)
                            try {
                                os.close();
                            } catch (IOException e) {
                                Log.e("RetailAgentApplication", e.getMessage(), e);
                            }
                        if (zipFile != null)
                            try {
                                zipFile.close();
                            } catch (IOException e) {
                                Log.e("RetailAgentApplication", e.getMessage(), e);
                            }
                    }
                }
            }
        }
}
