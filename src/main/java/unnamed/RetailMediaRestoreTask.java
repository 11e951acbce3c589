/*
 * Restores the default retail media directories after a factory reset, showing the outcome on the
 * configuration settings screen. The screen is kept on from onPreExecute until onRestoreFinished.
 * restoreDefaultFiles does the file work in the background and records the default directory for
 * later size reporting. onRestoreFinished hides the progress dialog and shows a success toast, or
 * an error dialog with the default directory's size.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.ConfigurationSettingsActivity;
import com.samsung.dct.sta.StaPath;
import com.samsung.dct.utils.FileUtils;
import com.samsung.dct.utils.StaUtils;

import java.io.File;

public class RetailMediaRestoreTask extends AsyncTask<Void, Void, Boolean> {
    final ConfigurationSettingsActivity activity;
    /**
     * Set in restoreDefaultFiles before any check, so onRestoreFinished can measure it on failure.
     */
    File defaultDir;
    File systemCopyDir;

    private RetailMediaRestoreTask(ConfigurationSettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * The second argument is not used; this only forwards to the private constructor.
     */
    public RetailMediaRestoreTask(ConfigurationSettingsActivity activity, RetailMediaRestoreTask ignored) {
        this(activity);
    }

    @Override
    protected void onPreExecute() {
        ConfigurationSettingsActivity.setKeepScreenOnFor(activity, true);
    }

    @Override
    protected Boolean doInBackground(Void... arg0) {
        return restoreDefaultFiles(arg0);
    }

    @Override
    protected void onPostExecute(Boolean data) {
        onRestoreFinished(data);
    }

    /**
     * File work happens only for a system application. If the default directory is missing but the
     * system copy exists, the copy is renamed into place and the copy storage is rebuilt from it.
     * If both are missing, empty directories are created. Every other case, including a non-system
     * app or an existing default directory, returns true unchanged.
     */
    protected Boolean restoreDefaultFiles(Void... voids) {
        this.defaultDir = new File(StaPath.DEFAULT_DST_PATH);
        this.systemCopyDir = new File(StaPath.COPY_STORAGE_PATH_SYSTEM);
        if (StaUtils.isSystemApplication(activity.getBaseContext())) {
            if (!defaultDir.exists() && systemCopyDir.exists()) {
                // Renaming moves the system copy to the default path instead of copying it. Each
                // step then waits for the file system before the next one uses the path.
                FileUtils.renameFile(StaPath.COPY_STORAGE_PATH_SYSTEM, StaPath.DEFAULT_DST_PATH);
                ConfigurationSettingsActivity.waitForFileSystemDelayFor(activity);
                FileUtils.makeDirectory(StaPath.COPY_STORAGE_PATH);
                ConfigurationSettingsActivity.waitForFileSystemDelayFor(activity);
                // The default, patch and custom directories are copied in that order into the same
                // copy-storage directory.
                FileUtils.copyDirectory(
                        StaPath.DEFAULT_DST_PATH, StaPath.COPY_STORAGE_PATH);
                FileUtils.copyDirectory(
                        StaPath.PATCH_DST_PATH, StaPath.COPY_STORAGE_PATH);
                // Copies all custom files to the copy storage.
                FileUtils.copyDirectory(
						StaPath.CUSTOM_DST_PATH, StaPath.COPY_STORAGE_PATH);
                // Success means both the restored default directory and the copy storage now
                // exist.
                return this.defaultDir.exists() && new File(StaPath.COPY_STORAGE_PATH).exists();

            } else if (!this.defaultDir.exists() && !this.systemCopyDir.exists() ) {
                FileUtils.makeDirectory(StaPath.DEFAULT_DST_PATH);
                FileUtils.makeDirectory(StaPath.COPY_STORAGE_PATH);
                // Only the existence of the two new directories is checked; they start empty.
                return this.defaultDir.exists() && new File(StaPath.COPY_STORAGE_PATH).exists();

            }

        }

        return true;
    }

    protected void onRestoreFinished(Boolean result) {
        ConfigurationSettingsActivity.hideProgressDialogFor(activity);
        if (result) {
            Toast.makeText(activity.getApplicationContext(), R.string.factory_reset_retailmedia_restore_success_message, Toast.LENGTH_SHORT).show();
        } else {
            // On failure, the size of the default directory is shown in readable units in the
            // error dialog.
            long size = FileUtils.getFolderSize(this.defaultDir);
            String sizeString = FileUtils.getReadableFileSize(size);
            AlertDialog errorDialog = buildErrorDialog(sizeString);
            errorDialog.show();
        }
        // The keep-screen-on flag is released last, after either the toast or the dialog.
        ConfigurationSettingsActivity.setKeepScreenOnFor(activity, false);
    }

    private AlertDialog buildErrorDialog(String sizeString) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.factory_reset_retailmedia_restore_error);
        // The error message is formatted with the size string. The dialog cannot be cancelled, so
        // only the OK button closes it.
        builder.setMessage(activity.getString(R.string.factory_reset_retailmedia_restore_error_message, sizeString))
                .setCancelable(false).setNeutralButton(R.string.ok, new RestoreErrorDialogListener(this));

        return builder.create();
    }
}
