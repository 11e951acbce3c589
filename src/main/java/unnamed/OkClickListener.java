/*
 * Dialog button handler that finishes DownloaderActivity whatever button was pressed; the dialog
 * argument is not touched.
 */
package unnamed;

import android.content.DialogInterface;

import com.samsung.dct.sta.expansion.DownloaderActivity;

public class OkClickListener implements DialogInterface.OnClickListener {
    final DownloaderActivity activity;

    public OkClickListener(DownloaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
