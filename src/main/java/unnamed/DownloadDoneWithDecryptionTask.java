/*
 * Sends the same download-done broadcast as DownloadDoneTask, adding a needsDecryption flag set to
 * true, and then releases the service's wakeLock once the broadcast has been sent.
 */
package unnamed;

import android.content.Intent;

import com.samsung.dct.sta.common.Constants;

class DownloadDoneWithDecryptionTask implements Runnable {
	final RetailEventReceiver owner;

	DownloadDoneWithDecryptionTask(final RetailEventReceiver owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		final Intent intent = new Intent("com.samsung.grms.retails.retailmedia.download.done");
		intent.putExtra(Constants.isRetailDownloadDone, true);
		intent.putExtra("needsDecryption", true);
		owner.service.sendBroadcast(intent);
		owner.service.wakeLock.release();
	}
}
