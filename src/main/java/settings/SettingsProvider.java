package settings;

/** Gives the crash reporter's current settings. */
public interface SettingsProvider {
    CrashSettings getSettings();
}
