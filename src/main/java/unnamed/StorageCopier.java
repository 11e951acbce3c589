/*
 * Refreshes the copy-storage folder when the app runs as a system application and that folder
 * already exists. It renames the system copy path to the default destination, recreates the
 * copy-storage folder, and copies the default destination's contents into it.
 */
package unnamed;

import android.content.Context;

import com.samsung.dct.sta.StaPath;
import com.samsung.dct.utils.FileUtils;
import com.samsung.dct.utils.StaUtils;

import java.io.File;

public class StorageCopier implements Runnable{
    private final Context context;

    public StorageCopier(Context context){
        this.context = context;
    }

    @Override
    public void run() {
        // Non-system installs, and devices where the copy-storage folder is absent, do nothing.
        if(StaUtils.isSystemApplication(context)){
            File file = new File(StaPath.COPY_STORAGE_PATH);

            if (file.exists()){
                FileUtils.renameFile(StaPath.COPY_STORAGE_PATH_SYSTEM, StaPath.DEFAULT_DST_PATH);
                FileUtils.makeDirectory(StaPath.COPY_STORAGE_PATH);
                FileUtils.copyDirectory(StaPath.DEFAULT_DST_PATH, StaPath.COPY_STORAGE_PATH);
            }
        }
    }
}
