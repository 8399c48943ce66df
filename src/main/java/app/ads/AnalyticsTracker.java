/*
 * Sends each game analytics event to Amplitude, Firebase Analytics and AppMetrica, once initialize
 * has set up AppMetrica, Tenjin, Amplitude and Firebase. The launcher field must be assigned
 * before initialize runs, because Amplitude and Firebase are created from it. One second after
 * setup, the main thread pushes user properties built from launcher state. Each send method
 * reaches the services one after another, and a failure in the Amplitude or AppMetrica step is
 * caught so the remaining steps still run. The Firebase step runs only when firebaseAnalytics
 * exists and the event name is not null.
 */
package app.ads;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amplitude.api.Amplitude;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tenjin.android.TenjinSDK;
import com.vellelia.core.CoreGame;
import com.vellelia.core.CoreSettings;
import com.vellelia.core.GameID;
import com.vellelia.core.IAnalytics;
import com.vellelia.game013.AndroidLauncher;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.AppMetricaConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Обёртка для аналитических трекеров — реализует IAnalytics.
 *
 * Инициализирует AppMetrica, Tenjin, Amplitude и Firebase Analytics.
 * События отправляются в Amplitude, Firebase Analytics и AppMetrica.
 */
public final class AnalyticsTracker implements IAnalytics {
    
    /**
     * Assigned by initialize. If getInstance returns null, the field stays null and the connect
     * and store setup are skipped.
     */
    public volatile TenjinSDK tenjin;
    /**
     * Stays null until the last step of initialize, or for good if getInstance throws, since that
     * exception is swallowed; every send method checks it before logging to Firebase.
     */
    public volatile FirebaseAnalytics firebaseAnalytics;
    /**
     * Read directly by initialize and sendAnalyticUserProperty, so the owner has to set it before
     * either one runs.
     */
    public AndroidLauncher launcher;
    public volatile boolean initialized = false;
    /**
     * When non-null, it is attached as an amp_id string parameter to every Firebase event; this
     * class never assigns it.
     */
    public volatile String ampId = null;
    
    /** Инициализирует трекеры (один раз) */
    public void initialize(Application app) {
        // Repeat calls return here once setup has passed the flag assignment further down.
        if (initialized) return;
        
        // === Appmetrica
        final AppMetricaConfig config = AppMetricaConfig.newConfigBuilder("00000000-0000-0000-0000-000000000000").build();
        final Application applicationContext = app;
        AppMetrica.activate(applicationContext, config);
        // Auto tracking is registered on the same application object that was just activated, so
        // activation has to come first.
        AppMetrica.enableActivityAutoTracking(applicationContext);
        
        // === Tenjin
        String apiKey = "YOUR_TENJIN_API_KEY";
        tenjin = TenjinSDK.getInstance(app, apiKey);
        if (tenjin != null) {
            tenjin.connect();
            tenjin.setAppStore(TenjinSDK.AppStoreType.googleplay);
        }
        
        // === Amplitude
        final com.amplitude.api.AmplitudeClient amplitude = Amplitude.getInstance();
        // Locks the shared client, so the initialize call cannot interleave with other code that
        // synchronizes on the same instance.
        synchronized (amplitude) {
            amplitude.initialize(launcher, "YOUR_AMPLITUDE_API_KEY");
        }
        
        amplitude.enableForegroundTracking(applicationContext);
        
        // The flag is set before Firebase is created, so it can be true while firebaseAnalytics is
        // still null; the senders' null check covers that gap.
        initialized = true;
        
        final Handler handler = new Handler(Looper.getMainLooper());
        // Runs on the main looper one second later, after initialize has returned, so the user
        // properties are pushed off this call's path.
        handler.postDelayed(() -> sendAnalyticUserProperty(), 1000);
        
        // The logged figure is the milliseconds elapsed since CoreGame.m_appRunMillis.
        Log.d("Game013", "[AnalyticResolver] " + "Amplitude created : "+(System.currentTimeMillis() - CoreGame.m_appRunMillis) + "ms");
        
        // === Firebase
        try { firebaseAnalytics = FirebaseAnalytics.getInstance(launcher); } catch (Exception e) { }
        
        Log.d("Game013", "[AnalyticResolver] " + "Firebase created : "+(System.currentTimeMillis() - CoreGame.m_appRunMillis) + "ms");
    }
    
    /**
     * Отправляет событие в Amplitude, Firebase и AppMetrica.
     */
    @Override
    public void sendAnalyticEvent(String event) {
        // The Amplitude event goes out with an empty property object, and any exception here skips
        // only this step.
        try {
            // === Amplitude
            JSONObject eventP = new JSONObject();
            Amplitude.getInstance().logEvent(event, eventP);
        } catch (Exception e) { }
        
        // === Firebase - специфично
        if (firebaseAnalytics != null && event != null) {
            Bundle params = new Bundle();
            // For example, "Level Complete!" becomes "Level_Complete_" and then "level_complete_",
            // because each run of other characters collapses into one underscore.
            String safeEvent = event.replaceAll("[^a-zA-Z0-9]+", "_").toLowerCase(); // заменяем все не-буквенно-цифровые символы на подчеркивание
            if (ampId != null) params.putString("amp_id", ampId);
            firebaseAnalytics.logEvent(safeEvent, params);
        }
        
        // === AppMetrica - специфично
        try {
            // AppMetrica receives the raw event name, not the sanitised Firebase form.
            AppMetrica.reportEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Устанавливает user properties в Amplitude (через `$identify`).
     */
    @Override
    public void sendAnalyticUserProperty() {
        AndroidLauncher currentInstance = launcher;
        final JSONObject properties = new JSONObject();
        try {
            // A JSONException from any put stops the remaining puts but keeps the entries already
            // added, and the partial object is still sent below.
            properties.put("game_id", GameID.getMyGameIDNum());
            properties.put("version_code", currentInstance.appVersionCode);
            properties.put("game_build", 103);
            properties.put("first_run_at", currentInstance.firstRunDate);
            properties.put("run_count", currentInstance.runCount);
            properties.put("run_count_setting", GameSettings.getRunCount());
            properties.put("sound", CoreSettings.m_isSoundEnabled);
            try {
                // Kept in its own try, so a failure to read the package name still leaves the
                // other properties in place.
                properties.put("package", currentInstance.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
        }
        
        final com.amplitude.api.AmplitudeClient amplitude = Amplitude.getInstance();
        
        // When nothing was put, Amplitude is not called at all.
        if (properties.length() != 0) {
            // Clean properties
            final JSONObject copy = amplitude.truncate(properties);
            // What gets sent is the object returned by truncate, and only if it still has entries.
            if (copy.length() != 0) {
                amplitude.setUserProperties(copy);
            }
            
        }
    }
    
    /** Событие с одним числовым/строковым параметром в Amplitude, Firebase и AppMetrica */
    @Override
    public void sendAnalyticEvent(String event, String key, Object value) {
        
        // Any exception while building or logging skips only the Amplitude step; Firebase and
        // AppMetrica still run.
        JSONObject eventP = new JSONObject();
        try {
            eventP.put(key, value);
            // === Amplitude
            Amplitude.getInstance().logEvent(event, eventP);
        } catch (Exception e) { }
        
        // === Firebase - специфично
        if (firebaseAnalytics != null && event != null) {
            String safeEvent = event.replaceAll("[^a-zA-Z0-9]+", "_").toLowerCase();
            String safeKey = key.replaceAll("[^a-zA-Z0-9]+", "_").toLowerCase();
            Bundle params = new Bundle();
            // Only Integer, Long, Float, Double and String values are copied. A Boolean, for
            // example, leaves the bundle without that key, yet the event is still logged.
            if (value instanceof Integer) params.putInt(safeKey, (Integer) value);
            else if (value instanceof Long) params.putLong(safeKey, (Long) value);
            else if (value instanceof Float) params.putFloat(safeKey, (Float) value);
            else if (value instanceof Double) params.putDouble(safeKey, (Double) value);
            else if (value instanceof String) params.putString(safeKey, (String) value);
            if (ampId != null) params.putString("amp_id", ampId);
            firebaseAnalytics.logEvent(safeEvent, params);
        }
        
        // === AppMetrica - специфично
        try {
            // AppMetrica receives the raw key and value as a one-entry map.
            Map<String, Object> properties = new HashMap<>(1);
            properties.put(key, value);
            AppMetrica.reportEvent(event, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Takes key and value as parallel arrays read by index up to key.length. For example, keys
     * {"level","score"} with values {3, 120L} give a Firebase bundle of level as int 3 and score
     * as long 120.
     */
    @Override
    public void sendAnalyticEvent(String event, String[] key, Object[] value) {
        
        JSONObject eventP = new JSONObject();
        try {
            for (int i = 0; i < key.length; i++) {
                eventP.put(key[i], value[i]);
            }
            // === Amplitude
            Amplitude.getInstance().logEvent(event, eventP);
        } catch (Exception e) { }
        
        // === Firebase - специфично
        if (firebaseAnalytics != null && event != null) {
            String safeEvent = event.replaceAll("[^a-zA-Z0-9]+", "_").toLowerCase();
            Bundle params = new Bundle();
            for (int i = 0; i < key.length; i++) {
                // Keys are sanitised like the event name, so "a-b" and "a b" both become "a_b",
                // and the later value overwrites the earlier one in the bundle.
                String safeKey = key[i].replaceAll("[^a-zA-Z0-9]+", "_").toLowerCase();
                if (value[i] instanceof Integer) params.putInt(safeKey, (Integer) value[i]);
                else if (value[i] instanceof Long) params.putLong(safeKey, (Long) value[i]);
                else if (value[i] instanceof Float) params.putFloat(safeKey, (Float) value[i]);
                else if (value[i] instanceof Double) params.putDouble(safeKey, (Double) value[i]);
                else if (value[i] instanceof String) params.putString(safeKey, (String) value[i]);
            }
            if (ampId != null) params.putString("amp_id", ampId);
            firebaseAnalytics.logEvent(safeEvent, params);
        }
        
        // === AppMetrica - специфично
        try {
            // The AppMetrica map keeps the raw keys; if a key repeats, the last value wins.
            Map<String, Object> properties = new HashMap<>();
            for (int i = 0; i < key.length; i++) {
                properties.put(key[i], value[i]);
            }
            AppMetrica.reportEvent(event, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
