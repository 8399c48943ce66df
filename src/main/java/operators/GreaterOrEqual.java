/*
 * The >= operator as a single shared instance; a private constructor blocks any other.
 */
package operators;

/** The comparison operator >=. */
public final class GreaterOrEqual implements ComparisonOperator {
    public static final GreaterOrEqual INSTANCE = new GreaterOrEqual();

    private GreaterOrEqual() {
    }

    @Override
    public String toString() {
        return ">=";
    }
}
