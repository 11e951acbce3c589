/*
 * Watches one directory and keeps a serialized FileBackupInfo, stored in the manager's added file,
 * in step with it. Each event is logged and then handled while holding the manager's lock, so
 * changes to the added file do not interleave. Deletions and moves out remove the full path, and
 * creations and moves in add it. Each change is read, edited and written back through a Simple XML
 * Persister. Other events are ignored, and failures are logged and the event is dropped.
 */
package unnamed;

import android.os.FileObserver;

import com.samsung.dct.sta.manager.FileRestoreManager;
import com.samsung.dct.sta.model.FileBackupInfo;
import com.samsung.dct.utils.Log;

import java.io.File;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class FileRestoreObserver extends FileObserver {
	private String basePath;

	public FileRestoreObserver(FileRestoreManager manager, String path) {
		super(path);
		this.manager = manager;
		// The separator is added once here so onEvent can join names by concatenation, e.g.
		// /data/x plus a.txt gives /data/x/a.txt.
		this.basePath = path + File.separator;
	}

	@Override
	public void onEvent(final int event, final String path) {
		final Serializer sr = new Persister();
		final String filePath = this.basePath + path;
		Log.e("FileChangeObserver", String.format("%s %d", filePath, event));
		synchronized (FileRestoreManager.getLock(this.manager)) {
			// Masking strips flag bits such as the directory flag, so directory events still match
			// the cases.
			switch(event & FileObserver.ALL_EVENTS) {
			case FileObserver.MOVED_FROM:
			case FileObserver.DELETE:
				try {
					// With no added file there is nothing to remove from, so the event is skipped.
					if (FileRestoreManager.getAddedFile(this.manager).exists()) {
						final FileBackupInfo backupInfo = sr.read(FileBackupInfo.class, FileRestoreManager.getAddedFile(this.manager));
						FileRestoreManager.removePath(this.manager, filePath, backupInfo);
						sr.write(backupInfo, FileRestoreManager.getAddedFile(this.manager));
					}
				} catch (Exception e) {
					Log.e("FileChangeObserver", "File Remove Failed", e);
				}
				break;
			case FileObserver.MOVED_TO:
			case FileObserver.CREATE:
				try {
					FileBackupInfo currentBackupInfo;
					// A missing added file starts an empty info, which the write below creates.
					if(!FileRestoreManager.getAddedFile(this.manager).exists()) {
						currentBackupInfo = new FileBackupInfo();
					} else {
						currentBackupInfo = sr.read(FileBackupInfo.class, FileRestoreManager.getAddedFile(this.manager));
					}
					FileRestoreManager.addPath(this.manager, filePath, currentBackupInfo);
					sr.write(currentBackupInfo, FileRestoreManager.getAddedFile(this.manager));
				} catch (Exception e) {
					Log.e("FileChangeObserver", "File Add Failed", e);
				}
				break;
			}
		}
	}

	final FileRestoreManager manager;
}
