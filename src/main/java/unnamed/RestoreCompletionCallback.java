package unnamed;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

import com.samsung.dct.sta.manager.SettingRestoreManager;

public class RestoreCompletionCallback implements AccountManagerCallback<Boolean>{
	public RestoreCompletionCallback(final SettingRestoreManager manager, final Object lock) {
		this.manager = manager;
		this.lock = lock;
	}

	/**
	 * The call waits until the lock's current holder releases it; the future's result is never
	 * read.
	 */
	@Override
	public void run(AccountManagerFuture<Boolean> future) {
		// Only acquires and releases the shared lock
		synchronized(this.lock) {

		}
	}
	private final Object lock;
	final SettingRestoreManager manager;
}
