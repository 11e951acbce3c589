/*
 * Asks the receiver's service to update its notification when run.
 */
package unnamed;

class NotificationUpdateTask implements Runnable {
	final RetailEventReceiver owner;

	NotificationUpdateTask(final RetailEventReceiver owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.service.updateNotification();
	}
}
