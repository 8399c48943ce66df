package defaults;

/** The one shared set of default values. */
public final class DefaultValues {
    public static final DefaultValues SHARED = new DefaultValues();

    private DefaultValues() {
    }
}
