/*
 * Dialog button handler that moves DownloaderActivity on to its next screen through its static
 * continueToNextScreen, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.samsung.dct.sta.expansion.DownloaderActivity;

public class DownloadClickListener implements DialogInterface.OnClickListener {
    final DownloaderActivity activity;

    public DownloadClickListener(DownloaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloaderActivity.continueToNextScreen(activity);
    }
}
