package evaluable;

/** A parsed expression; the evaluator passed in supplies what it needs to compute its value. */
public abstract class Evaluable {
    public abstract Object eval(Object evaluator);
}
