package state;

/** A store of timestamped log lines. */
public interface ValueStore {
    /** The stored lines as one string, or null when there are none. */
    String peek();

    void put(long timestamp, String value);

    void clear();
}
