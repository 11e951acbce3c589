package unnamed;

import java.io.File;
import java.io.FileFilter;

import com.samsung.dct.sta.manager.AppRestoreManager;

/**
 * Picks what the restore clears from the Downloads folder: everything but the local update
 * files RetailMedia.main and RetailMedia.patch.
 */
public class DownloadFileFilter implements FileFilter {
	final AppRestoreManager manager;

	public DownloadFileFilter(final AppRestoreManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean accept(File file) {
		String name = file.getName();
		return !name.equals("RetailMedia.main") && !name.equals("RetailMedia.patch");
	}
}
