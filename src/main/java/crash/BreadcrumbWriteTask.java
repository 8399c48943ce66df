/*
 * Appends one log line, timestamp, a space, then the message.
 */
package crash;

/** Writes one breadcrumb into the controller's log. */
public class BreadcrumbWriteTask implements Runnable {
    private final CrashController controller;
    private final long timestamp;
    private final String message;

    public BreadcrumbWriteTask(CrashController controller, long timestamp, String message) {
        this.controller = controller;
        this.timestamp = timestamp;
        this.message = message;
    }

    @Override
    public void run() {
        // The log is a plain ArrayList, so every add must hold the list's own lock.
        synchronized (controller.log) {
            controller.log.add(timestamp + " " + message);
        }
    }
}
