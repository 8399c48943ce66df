package parsing;

/** Receives the errors found while parsing. */
public interface ErrorLogger {
    void logError(Exception e);
}
