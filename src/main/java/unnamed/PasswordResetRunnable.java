/*
 * Runnable that resets the service password, restores state, reinstalls app contents and wipes
 * recent tasks, in that order, on whatever thread runs it.
 */
package unnamed;

import com.samsung.dct.sta.service.StaService;

public class PasswordResetRunnable implements Runnable {
    private final boolean forceReset;
    final StaService service;

    public PasswordResetRunnable(StaService service, boolean forceReset) {
        this.service = service;
        this.forceReset = forceReset;
    }

    @Override
    public void run() {
        service.resetPassword(forceReset);

        service.onRestore();
        service.appContentInstaller.install();

        service.wipeRecentTask();
    }
}
