package store;

/** Applies an update step to the stored data. */
public interface DataUpdater {
    void updateData(MigrationStep step);
}
