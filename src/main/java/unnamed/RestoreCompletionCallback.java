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
	 * Wakes the restore loop waiting on the lock; the future's result is never read.
	 */
	@Override
	public void run(AccountManagerFuture<Boolean> future) {
		synchronized(this.lock) {
			this.lock.notifyAll();
		}
	}
	private final Object lock;
	final SettingRestoreManager manager;
}
