/*
 * Runs a media restore for the receiver's service and logs any exception, so a failed restore does
 * not escape to the thread running this task.
 */
package unnamed;

import com.samsung.dct.sta.manager.MediaRestoreManager;
import com.samsung.dct.sta.service.StaService;
import com.samsung.dct.utils.Log;

class MediaRestoreTask implements Runnable {
	final RetailEventReceiver owner;

	MediaRestoreTask(final RetailEventReceiver owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			new MediaRestoreManager(owner.service.getBaseContext()).onRestore();
		}
		catch (final Exception e) {
			Log.e(StaService.LOG_TAG, e.getMessage(), e);
		}
	}
}
