package store;

import java.util.List;

/**
 * The update step that runs the data migrations; each migration that ran queues its clean-up in
 * cleanUps, which the caller runs after the update.
 */
public final class MigrationStep {
    public final List<?> migrations;
    public final List<?> cleanUps;
    public final Object continuation;

    public MigrationStep(List<?> migrations, List<?> cleanUps, Object continuation) {
        this.migrations = migrations;
        this.cleanUps = cleanUps;
        this.continuation = continuation;
    }
}
