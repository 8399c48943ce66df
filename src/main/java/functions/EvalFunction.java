package functions;

import evaluable.ValueType;

import java.util.List;

/** A function callable from expressions, with the types of its declared arguments. */
public abstract class EvalFunction {
    public abstract List<Argument> declaredArgs();

    /** One declared argument of a function. */
    public static final class Argument {
        public final ValueType type;

        public Argument(ValueType type) {
            this.type = type;
        }
    }
}
