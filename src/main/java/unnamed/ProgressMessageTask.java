/*
 * Posts a ProgressMessageUpdater to the main looper, so the progress message in
 * ResetBackSettingActivity is updated on the UI thread even when this task runs on another thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.samsung.dct.sta.service.StaService;

public class ProgressMessageTask implements Runnable {
    final StaService service;
    private final int resourceId;

    public ProgressMessageTask(final StaService service, final int resourceId) {
        this.service = service;
        this.resourceId = resourceId;
    }

    @Override
    public void run() {
        final Handler h = new Handler(Looper.getMainLooper());
        h.post(new ProgressMessageUpdater(this, resourceId));
    }
}
