/*
 * Lets a paused expansion download go on over mobile data: the click allows cellular downloads on
 * the activity's downloader service, asks it to resume, then hides the approval view.
 */
package unnamed;

import android.view.View;

import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.samsung.dct.sta.expansion.DownloaderActivity;

public class ResumeCellularClickListener implements View.OnClickListener {
    final DownloaderActivity activity;

    public ResumeCellularClickListener(DownloaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        IDownloaderService service = DownloaderActivity.getDownloaderService(activity);
        // The flag is set before the resume request so the resumed download may use cellular.
        service.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
        service.requestContinueDownload();
        DownloaderActivity.getApproveCellular(activity).setVisibility(View.GONE);
    }
}
