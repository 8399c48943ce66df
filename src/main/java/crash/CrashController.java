package crash;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Keeps the crash reporter's log and runs its work, in order, on one background thread. */
public class CrashController {
    public final Worker worker = new Worker();
    /** Log lines as "elapsed milliseconds message", oldest first. */
    public final List<String> log = new ArrayList<>();

    /** Runs tasks one at a time on a single background thread. */
    public static class Worker {
        private final ExecutorService executor = Executors.newSingleThreadExecutor();

        public void submit(Runnable runnable) {
            executor.execute(runnable);
        }

        /** A task that completes with the callable's result, or fails with what it throws. */
        public <T> Task<T> submitTask(Callable<T> callable) {
            TaskCompletionSource<T> source = new TaskCompletionSource<>();
            executor.execute(() -> {
                try {
                    source.setResult(callable.call());
                } catch (Exception e) {
                    source.setException(e);
                }
            });
            return source.getTask();
        }
    }
}
