package breadcrumbs;

import android.os.Bundle;

/** Receives analytics events to turn into breadcrumbs (Crashlytics' AnalyticsEventReceiver). */
public interface EventSink {
    void onEvent(String event, Bundle params);
}
