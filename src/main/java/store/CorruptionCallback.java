package store;

import androidx.datastore.core.CorruptionException;

/** Decides what a data store reads instead of a file it found corrupt. */
public interface CorruptionCallback {
    /** The data to use instead, or throws to fail the read. */
    Object handleCorruption(CorruptionException exception) throws CorruptionException;
}
