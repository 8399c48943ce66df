/*
 * The < operator's one shared instance; the constructor is private, preventing others.
 */
package operators;

/** The comparison operator <. */
public final class Less implements ComparisonOperator {
    public static final Less INSTANCE = new Less();

    private Less() {
    }

    @Override
    public String toString() {
        return "<";
    }
}
