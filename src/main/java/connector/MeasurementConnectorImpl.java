package connector;

import android.os.Bundle;
import android.util.Log;

/** Connects Crashlytics to the measurement (analytics) SDK, which logs the events it forwards. */
public class MeasurementConnectorImpl {
    public final Measurement measurement;

    public MeasurementConnectorImpl(Measurement measurement) {
        this.measurement = measurement;
    }

    /** The measurement SDK the connector forwards to; this build has none, so events are only logged. */
    public static class Measurement {
        public void logEventInternal(String origin, String name, Bundle params) {
            Log.d("FA", "Logging event: origin=" + origin + ", name=" + name + ", params=" + params);
        }
    }
}
