/*
 * The <= operator as one shared INSTANCE that toString renders as its symbol.
 */
package operators;

/** The comparison operator <=. */
public final class LessOrEqual implements ComparisonOperator {
    public static final LessOrEqual INSTANCE = new LessOrEqual();

    private LessOrEqual() {
    }

    @Override
    public String toString() {
        return "<=";
    }
}
