/*
 * Posted by FinishActivityReceiver; it finishes the activity held by that receiver.
 */
package unnamed;

class FinishActivityTask implements Runnable {
    final FinishActivityReceiver receiver;

    FinishActivityTask(FinishActivityReceiver receiver) {
        this.receiver = receiver;
    }

    public void run() {
        receiver.activity.finish();
    }
}
