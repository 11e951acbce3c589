/*
 * Reboots through edm while holding lockInstallContents, so the reboot waits for any other holder
 * of that lock.
 */
package unnamed;

class RebootTask implements Runnable {
    final RetailAlarmReceiver receiver;
	
	RebootTask(final RetailAlarmReceiver receiver) {
	    this.receiver = receiver;
    }

	@Override
	public void run() {
        synchronized (receiver.service.lockInstallContents) {
			receiver.service.edm.reboot("Retail Mode");
		}
	}
}
