package time;

/** The current time. */
public interface TimeProvider {
    long getCurrentTimeMillis();
}
