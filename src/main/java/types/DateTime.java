package types;

/** A date-time value of the expression language: milliseconds since the epoch in a time zone. */
public final class DateTime {
    public final long timestampMillis;
    public final java.util.TimeZone timezone;

    public DateTime(long timestampMillis, java.util.TimeZone timezone) {
        this.timestampMillis = timestampMillis;
        this.timezone = timezone;
    }
}
