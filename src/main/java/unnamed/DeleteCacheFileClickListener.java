/*
 * Dialog button listener that deletes the download cache file for one contents item: it takes the
 * item's filename without extension, adds a ".cache" suffix and keeps only the last path segment.
 */
package unnamed;

import android.content.DialogInterface;

import com.samsung.dct.sta.StaPath;
import com.samsung.dct.sta.manager.contents.ContentsUtils;
import com.samsung.dct.sta.model.Contents;

import java.io.File;

public class DeleteCacheFileClickListener implements DialogInterface.OnClickListener {
    private final Contents contents;

    public DeleteCacheFileClickListener(Contents contents) {
        this.contents = contents;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String fileApkString = ContentsUtils.getFilenameWithoutExt(contents.getFilename());

        if (!fileApkString.equals("") && fileApkString != null) {
            String fileCacheName = fileApkString + ".cache";
            if (fileCacheName.contains("/")) {
            }
            // Keep only the last path segment of the cache file name
            String[] dir = fileCacheName.split("\\/");
            // For example, if the name without extension is "apps/demo", the cache name
            // "apps/demo.cache" splits into "demo.cache", so DOWNLOAD_CACHE_DIR + "demo.cache" is
            // deleted.
            fileApkString = dir[dir.length - 1];
        }

        File cacheFile = new File(StaPath.DOWNLOAD_CACHE_DIR + fileApkString);
        cacheFile.delete();
    }
}
