/*
 * Runnable that finishes the license activity held by the receiver that created it.
 */
package unnamed;

class FinishActivityRunnable implements Runnable {
    final LicenseFinishReceiver receiver;

    FinishActivityRunnable(LicenseFinishReceiver licenseFinishReceiver) {
        this.receiver = licenseFinishReceiver;
    }

    @Override
    public void run() {
        // Run on the UI thread by LicenseFinishReceiver.
        receiver.activity.finish();
    }
}
