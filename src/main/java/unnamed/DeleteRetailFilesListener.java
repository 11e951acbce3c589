/*
 * Dialog button handler that deletes the retail content directories and then shows a success
 * toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.ConfigurationSettingsActivity;
import com.samsung.dct.sta.StaPath;
import com.samsung.dct.utils.FileUtils;

public class DeleteRetailFilesListener implements DialogInterface.OnClickListener {
    final ConfigurationSettingsActivity activity;

    public DeleteRetailFilesListener(ConfigurationSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int data) {
        // Five directories are removed in turn: custom, default, patch, dated retail media and
        // hidden retail-media main.
        FileUtils.deleteDirectory(StaPath.CUSTOM_DST_PATH);
        FileUtils.deleteDirectory(StaPath.DEFAULT_DST_PATH);
        FileUtils.deleteDirectory(StaPath.PATCH_DST_PATH);
        FileUtils.deleteDirectory(StaPath.DATED_RETAILMEDIA_FOLDER);
        FileUtils.deleteDirectory(StaPath.HIDDEN_RETAILMEDIAMAIN_DST_PATH);
        // The toast is shown after the deletions without checking their results, and it uses the
        // application context rather than the activity.
        Toast.makeText(activity.getApplicationContext(),R.string.delete_file_successfully, Toast.LENGTH_LONG).show();
    }
}
