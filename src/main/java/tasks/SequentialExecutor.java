package tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/** Runs commands on the executor it wraps; tag tells its uses apart. */
public final class SequentialExecutor implements Executor {
    public final int tag;
    private final ExecutorService executor;

    public SequentialExecutor(int tag, ExecutorService executor) {
        this.tag = tag;
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
