package analytics;

import android.os.Bundle;

/** Receives the analytics event that Crashlytics logs under origin "clx" (Crashlytics' AnalyticsEventLogger). */
public interface EventListener {
    void logEvent(Bundle bundle);
}
