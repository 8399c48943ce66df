package validation;

/** Gives a value type's default value and tells whether a value is of that type. */
public interface TypeHelper {
    Object defaultValue();

    boolean isValid(Object value);
}
