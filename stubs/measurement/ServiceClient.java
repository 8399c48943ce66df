// A plain stand-in for Google Play services measurement (the engine under Firebase Analytics), not the SDK.
package measurement;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.internal.measurement.X;

import java.util.List;

/**
 * The client side of the measurement service: the connected service (null while not connected),
 * its error log, the time it was last used, and the way answers go back to their callbacks.
 */
public class ServiceClient {
    private static final String TAG = "FA-SVC";

    public volatile MeasurementService service;
    private volatile long lastUsedMillis;
    private final Logger logger = new Logger();
    private final ResultSender resultSender = new ResultSender();

    public Logger logger() {
        return logger;
    }

    public ResultSender resultSender() {
        return resultSender;
    }

    /** Records that the service answered, so an idle disconnect waits again from now. */
    public void markServiceUsed() {
        lastUsedMillis = SystemClock.elapsedRealtime();
    }

    public static final class Logger {
        public final LogLevel error = new LogLevel(Log.ERROR);
    }

    public static final class LogLevel {
        private final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }

        public void logWithTwoArgs(String message, Object arg1, Object arg2) {
            Log.println(priority, TAG, message + ", " + arg1 + ", " + arg2);
        }

        public void logWithThreeArgs(String message, Object arg1, Object arg2, Object arg3) {
            Log.println(priority, TAG, message + ", " + arg1 + ", " + arg2 + ", " + arg3);
        }
    }

    public static final class ResultSender {
        /** Hands the answer to its callback; a missing callback gets nothing. */
        public void send(X callback, List<?> result) {
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }
}
