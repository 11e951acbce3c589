/*
 * Checks for FOTA update contents and moves them into place. If the configured update path exists,
 * it reconciles the pre-packed, restored and custom retail directories, copies the update into the
 * restore path and runs a media restore. It then records isFOTAContentChecked in the retailAgent
 * preferences. Calls to service.delayIfRequired sit between the file operations. A
 * FOTA_UPDATE_PATH of "false" skips everything, including the preference write.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.samsung.dct.sta.StaPath;
import com.samsung.dct.sta.config.Config;
import com.samsung.dct.sta.manager.MediaRestoreManager;
import com.samsung.dct.sta.service.StaService;
import com.samsung.dct.utils.FileUtils;
import com.samsung.dct.utils.Log;

import java.io.File;
import java.io.IOException;

public class FotaContentsChecker implements Runnable {
    final StaService service;

    public FotaContentsChecker(final StaService staService) {
        this.service = staService;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {

        Log.i(StaService.LOG_TAG, "checkFOTAUpdateContents");

        final String result = Config.instance(service.getBaseContext()).FOTA_UPDATE_PATH;

        if (!"false".equals(result)) {
            final File file = new File(result);

            // If the update path is missing, the directory work is skipped, but the checked flag
            // is still written below.
            if (file.exists()) {
                final File prePackRetailFile = new File(
                        StaPath.DEFAULT_DST_PATH);
                final File restoredRetailFile = new File(
                        StaPath.COPY_STORAGE_PATH);

                final File customRetailFile = new File(
                        StaPath.CUSTOM_DST_PATH);

                // restoredRetailFile points at the same path, and File.exists() checks the disk
                // each time, so after this delete the later tests see the restored copy as absent.
                if (customRetailFile.exists()) {
                    FileUtils.deleteDirectory(StaPath.COPY_STORAGE_PATH);
                }

                // When both directories exist, go straight on to copying the update.
                if (prePackRetailFile.exists() ||
                        restoredRetailFile.exists()) {
                    // Only a restored copy exists: the default destination is filled from
                    // COPY_STORAGE_PATH_SYSTEM, and COPY_STORAGE_PATH is then made.
                    if (!prePackRetailFile.exists() &&
                            restoredRetailFile.exists()) {
                        FileUtils.copyDirectory(
                                StaPath.COPY_STORAGE_PATH_SYSTEM,
                                StaPath.DEFAULT_DST_PATH);
                        service.delayIfRequired();
                        FileUtils.makeDirectory(StaPath.COPY_STORAGE_PATH);
                        service.delayIfRequired();
                    }
                    else if (prePackRetailFile.exists()
                            && !restoredRetailFile.exists()) {
                        // Only the pre-packed copy exists: it is restored into COPY_STORAGE_PATH,
                        // and the custom directory is copied over it. A failed restore is logged,
                        // and the custom copy still runs.
                        try {
                            FileUtils.restoreDirectory(StaPath.DEFAULT_DST_PATH,
                                    StaPath.COPY_STORAGE_PATH);
                        }
                        catch (final IOException e) {
                            Log.e(StaService.LOG_TAG, e.getMessage(), e);
                        }
                        FileUtils.copyDirectory(
                                StaPath.CUSTOM_DST_PATH,
                                StaPath.COPY_STORAGE_PATH);
                    }
                } else {
                    // Neither directory exists, so the method returns before the copy, and
                    // isFOTAContentChecked stays unset.
                    return;
                }
                FileUtils
                        .makeDirectory(StaPath.FOTA_UPDATE_RESTORE_PATH);
                service.delayIfRequired();
                // copy FOTA update contents to the restore path.
                FileUtils
                        .copyDirectory(
                                Config.instance(service.getBaseContext()).FOTA_UPDATE_PATH,
                                StaPath.FOTA_UPDATE_RESTORE_PATH);
                service.delayIfRequired();
                Log.i(StaService.LOG_TAG, "copied FOTA update from "
                        + Config.instance(service.getBaseContext()).FOTA_UPDATE_PATH
                        + " contents to "
                        + StaPath.FOTA_UPDATE_RESTORE_PATH);

                // A failing media restore is only logged, so the preference below is still
                // written.
                try {
                    new MediaRestoreManager(service.getBaseContext())
                            .onRestore();
                }
                catch (final Exception e) {
                    Log.e(StaService.LOG_TAG, e.getMessage(), e);
                }
            }

            final SharedPreferences sp =
                    service.getSharedPreferences("retailAgent",
                            Context.MODE_PRIVATE);
            final Editor editor = sp.edit();
            editor.putBoolean("isFOTAContentChecked", true);
            editor.commit();
        }
    }
}
