package settings;

import org.json.JSONException;
import org.json.JSONObject;

import time.TimeProvider;

/** Reads the crash reporter's settings from their JSON form. */
public interface SettingsParser {
    CrashSettings buildFromJson(TimeProvider timeProvider, JSONObject json) throws JSONException;
}
