/*
 * Announces a finished retail download with a broadcast carrying the done flag, then releases the
 * service's wakeLock, so the lock stays held until the broadcast has been sent.
 */
package unnamed;

import android.content.Intent;

import com.samsung.dct.sta.common.Constants;

class DownloadDoneTask implements Runnable {
	final RetailEventReceiver owner;

	DownloadDoneTask(final RetailEventReceiver owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		final Intent intent = new Intent("com.samsung.grms.retails.retailmedia.download.done");
		intent.putExtra(Constants.isRetailDownloadDone, true);
		owner.service.sendBroadcast(intent);
		owner.service.wakeLock.release();
	}
}
