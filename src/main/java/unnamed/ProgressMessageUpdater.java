/*
 * Runs on the main thread when posted by ProgressMessageTask. It resolves resourceId to a string
 * from the service's resources and hands it to ResetBackSettingActivity's static progress update.
 */
package unnamed;

import com.samsung.dct.sta.ResetBackSettingActivity;

class ProgressMessageUpdater implements Runnable {
    final ProgressMessageTask task;
    private final int resourceId;

    ProgressMessageUpdater(final ProgressMessageTask task, final int resourceId) {
        this.task = task;
        this.resourceId = resourceId;
    }

    @Override
    public void run() {
        ResetBackSettingActivity.updateMessageProgress(task.service.getResources().getString(resourceId));
    }
}
