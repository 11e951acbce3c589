/*
 * Runs in the background to announce that a content download has finished. It picks a URL, from
 * the record in the DOWNLOADING state or else from the last stored manifest, and waits for that
 * URL to become reachable. Then, if a download cache exists, it broadcasts an intent that says
 * whether late decryption is needed. The Context passed to execute supplies the manifest database
 * and sends the broadcast; the constructor's Context is used for the content lookup and the
 * network wait.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.manager.contents.ContentsDownloadManager;
import com.samsung.dct.sta.manager.contents.ContentsUtils;
import com.samsung.dct.sta.manager.contents.DownloadState;
import com.samsung.dct.sta.manager.network.NetworkManager;
import com.samsung.dct.sta.model.ContentManifest;
import com.samsung.dct.sta.model.Contents;

import java.util.ArrayList;

public class ContentsDownloadTask extends AsyncTask {

	public ContentsDownloadTask(final Context context) {
		super();
		this.context = context;
	}

	@Override
	protected Object doInBackground(final Object[] params) {
		// Only the first parameter, a Context, is used.
		return this.broadcastDownloadDone((Context) params[0]);
	}

	protected Void broadcastDownloadDone(final Context... contexts) {
		ArrayList<ContentManifest> cmList = new CMHelper(contexts[0].getApplicationContext()).getContentManifestInfoList();
		int size = cmList.size();
		Contents contents = ContentsUtils.getContentFromDatabase(this.context, DownloadState.DOWNLOADING);
		String url = null;
		boolean needsLateDecryption = false;
		// A downloading record takes precedence. Otherwise the newest manifest, the last in the
		// list, supplies the URL; with an empty list url stays null, so no broadcast is sent.
		if ((contents == null) || contents.getId().equals("")) {
			if (size != 0) {
				url = cmList.get(size - 1).getCollectiontUrl();
				// A filename such as a.zip gives true, one containing .patch gives false; when the
				// URL comes from the downloading record the flag stays false.
				needsLateDecryption = !cmList.get(size - 1).getCollectionFilename().contains(".patch");
			}
		} else {
			url = contents.getUrl();
		}
		// Blocks this background thread with 10000 as the wait limit, and is called even when url
		// is null.
		NetworkManager.waitUntilURLConnectable(this.context, url, 10000);
		if (ContentsDownloadManager.hasDownloadCache() && (url != null)) {
			Intent intent = new Intent("com.samsung.grms.retails.contents.manifest.downloaddone");
			intent.putExtra("needsDownloadRetailMedia", true);
			intent.putExtra("needsLateDecryption", needsLateDecryption);
			contexts[0].sendBroadcast(intent);
		}
		return null;
	}

	private final Context context;
}
