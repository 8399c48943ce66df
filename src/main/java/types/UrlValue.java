package types;

/** A URL value of the expression language. */
public final class UrlValue {
    public final String value;

    public UrlValue(String value) {
        this.value = value;
    }
}
