package collectors;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * The collector a flow's block emits into: it passes every value on to the downstream collector
 * in the collecting coroutine's context, and is released when the block ends.
 */
public final class GuardedCollector implements FlowCollector<Object> {
    private FlowCollector<Object> collector;
    public final CoroutineContext collectContext;

    @SuppressWarnings("unchecked")
    public GuardedCollector(FlowCollector<?> collector, CoroutineContext collectContext) {
        this.collector = (FlowCollector<Object>) collector;
        this.collectContext = collectContext;
    }

    @Override
    public Object emit(Object value, Continuation<? super Unit> continuation) {
        if (collector == null) {
            throw new IllegalStateException("Flow invariant is violated: emission after the flow's block completed");
        }
        return collector.emit(value, continuation);
    }

    /** Ends emission: values emitted after the block has finished are rejected. */
    public void releaseIntercepted() {
        collector = null;
    }
}
