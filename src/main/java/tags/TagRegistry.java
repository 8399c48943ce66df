package tags;

/** Records which keys were bound for a data tag. */
public interface TagRegistry {
    void register(Object tag, String key);
}
