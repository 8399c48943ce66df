package types;

/** An ARGB color value of the expression language. */
public final class ColorValue {
    public final int value;

    public ColorValue(int value) {
        this.value = value;
    }
}
