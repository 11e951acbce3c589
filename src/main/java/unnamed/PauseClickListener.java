/*
 * Toggles a download between paused and running. It reads the activity's paused flag, asks the
 * downloader service to continue or pause accordingly, then stores the opposite flag.
 */
package unnamed;

import android.view.View;

import com.samsung.dct.sta.expansion.DownloaderActivity;

public class PauseClickListener implements View.OnClickListener {
    final DownloaderActivity activity;

    public PauseClickListener(DownloaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (DownloaderActivity.isPaused(activity)) {
            DownloaderActivity.getDownloaderService(activity).requestContinueDownload();
        } else {
            DownloaderActivity.getDownloaderService(activity).requestPauseDownload();
        }
        DownloaderActivity.setPausedFor(activity, !DownloaderActivity.isPaused(activity));
    }
}
