/*
 * One shared instance of the > operator, since the constructor is private.
 */
package operators;

/** The comparison operator >. */
public final class Greater implements ComparisonOperator {
    public static final Greater INSTANCE = new Greater();

    private Greater() {
    }

    @Override
    public String toString() {
        return ">";
    }
}
