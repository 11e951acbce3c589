// Stand-in for the vendor enterprise API's misc policy (platform service, no public artifact):
// the browser bookmarks it adds are kept as the device's state.
package android.app.enterprise;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class MiscPolicy {
    static final MiscPolicy DEVICE = new MiscPolicy();

    private final Map<String, String> bookmarks = new LinkedHashMap<String, String>();

    public synchronized boolean addWebBookmarkBitmap(Uri uri, String title, Bitmap icon) {
        bookmarks.put(uri.toString(), title);
        return true;
    }

    /** The device's side: bookmark address to title. */
    public static synchronized Map<String, String> getBookmarks() {
        return new LinkedHashMap<String, String>(DEVICE.bookmarks);
    }
}
