/*
 * Turns one uncaught exception into a log line holding the timestamp, the thread's name and the
 * full stack trace text, and appends it to the controller's shared log when call runs.
 */
package crash;

import android.util.Log;

import settings.SettingsProvider;

import java.util.concurrent.Callable;

/** Records an uncaught exception as a fatal event in the controller's log. */
public class UncaughtExceptionTask implements Callable<Void> {
    private final CrashController controller;
    private final long timestamp;
    private final Throwable ex;
    private final Thread thread;
    private final SettingsProvider settings;

    public UncaughtExceptionTask(CrashController controller, long timestamp, Throwable ex, Thread thread,
            SettingsProvider settings) {
        this.controller = controller;
        this.timestamp = timestamp;
        this.ex = ex;
        this.thread = thread;
        this.settings = settings;
    }

    @Override
    public Void call() {
        String line = timestamp + " FATAL in thread " + thread.getName() + ": " + Log.getStackTraceString(ex);
        // Appends under the list's own monitor, so it cannot interleave with other code that locks
        // controller.log.
        synchronized (controller.log) {
            controller.log.add(line);
        }
        return null;
    }
}
