/*
 * An immutable bundle of crash reporter settings: the expiry time, per-session limits, feature
 * flags and the three numbers that tune the on-demand upload rate and backoff.
 */
package settings;

import limits.SessionLimits;

/** The crash reporter's settings, valid until expiresAtMillis. */
public final class CrashSettings {
    /**
     * Stored as given with no check, so callers compare it against the current time themselves.
     */
    public final long expiresAtMillis;
    public final SessionLimits sessionLimits;
    public final FeatureFlags featureFlags;
    /**
     * Rate, backoff base and step length are stored unchecked, so zero or negative values pass
     * through unchanged.
     */
    public final double onDemandUploadRatePerMinute;
    public final double onDemandBackoffBase;
    public final int onDemandBackoffStepDurationSeconds;

    public CrashSettings(long expiresAtMillis, SessionLimits sessionLimits, FeatureFlags featureFlags,
            double onDemandUploadRatePerMinute, double onDemandBackoffBase, int onDemandBackoffStepDurationSeconds) {
        this.expiresAtMillis = expiresAtMillis;
        this.sessionLimits = sessionLimits;
        this.featureFlags = featureFlags;
        this.onDemandUploadRatePerMinute = onDemandUploadRatePerMinute;
        this.onDemandBackoffBase = onDemandBackoffBase;
        this.onDemandBackoffStepDurationSeconds = onDemandBackoffStepDurationSeconds;
    }
}
