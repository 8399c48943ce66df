/*
 * Starts the libGDX card game inside an Android activity and ties it to ads, analytics, crash
 * reporting and install-referrer tracking. The constructor builds the shared callback host, the
 * analytics tracker and the ads state, each linked back to this launcher. onCreate installs device
 * implementations into the core, starts an update-check thread, opens an install-referrer
 * connection when no referrer is saved, picks a language flag, creates the game view, counts
 * launches in preferences and posts ad setup one second later. The game then drives handleEvent
 * with integer codes: 0 sends an App.Start report, 1 to 3 check the package name, 4 tracks
 * orientation and 200 to 206 drive banner and interstitial ads. Lifecycle callbacks pause and
 * resume the game, reload ads after an hour away and release ad and referrer objects.
 */
package com.vellelia.game013;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.GdxNativesLoader;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import app.ads.AdTimers;
import app.ads.AdTask;
import app.ads.AdManager;
import app.ads.SystemUtils;
import app.ads.AdsState;
import app.ads.AnalyticsTracker;
import app.ads.UpdateCheckThread;
import app.ads.UpdateChecker;
import app.ads.DurakGame;
import app.support.TaggedHolder;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;
import com.vellelia.core.CoreAnalytic;
import com.vellelia.core.CoreGame;
import com.vellelia.core.CoreSettings;
import com.vellelia.core.CrossPromo;
import com.vellelia.core.CrossPromoLoaderDevice;
import com.vellelia.core.DeviceInfo;
import com.vellelia.core.FPSLimiterWorked;
import com.vellelia.core.Fmt;
import com.vellelia.core.FmtHTML;
import com.vellelia.core.GameID;
import com.vellelia.core.MemoryUtils;
import com.vellelia.core.MemoryUtilsDevice;
import com.vellelia.core.SettingsSaverDevice;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

import com.amplitude.api.Amplitude;

import org.json.JSONObject;

import callbacks.SharedCallbacks;

import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;


/**
 * State here is shared between the activity lifecycle callbacks and handleEvent, so fields set in
 * onCreate are what the later event handling reads.
 */
public class AndroidLauncher extends AndroidApplication {
    /**
     * Set at the start of onCreate, so it is null for any code that reads it before the activity
     * is created.
     */
    public static Context appContext;
    /**
     * Static and cleared in onDestroy; when it is null, case 0 of handleEvent falls back to the
     * referrer values saved in the default preferences.
     */
    public static InstallReferrerClient referrerClient;
    /**
     * Read by case 0 of handleEvent and turned into a traffic.uri label: 0 to 4 have their own
     * labels and any other value gets the last label. Being volatile, a write from another thread
     * is seen there.
     */
    public static volatile int referrerStatus;
    /**
     * Year, two-digit month and two-digit day packed into one number, so a later day always gives
     * a larger value; 0 when nothing was stored.
     */
    public long firstRunDate;
    /**
     * Stays 0 if the package lookup in onCreate fails.
     */
    public int appVersionCode;
    public RelativeLayout mainLayout;
    public DurakGame game;
    public View gameScreen;
    /**
     * Number of earlier launches, read before the stored counter is increased, so it is 0 on the
     * very first launch.
     */
    public long runCount;
    public final SharedCallbacks gameHost;
    public final AnalyticsTracker analytics;
    public final AdsState adsController;
    /**
     * When true, the next orientation event (code 4) is consumed without measuring and the flag is
     * cleared.
     */
    public volatile boolean orientationPending;
    /**
     * Last measured orientation, 1 or 3; 0 until case 0 or case 4 of handleEvent first measures
     * it.
     */
    public volatile int orientation;

    /**
     * Runs before onCreate, so nothing here may touch Gdx or Android resources; it only builds the
     * three helpers and gives each a back reference to this launcher.
     */
    public AndroidLauncher() {
        SharedCallbacks host = new SharedCallbacks(8);
        SharedCallbacks.launcher = this;
        gameHost = host;
        AnalyticsTracker tracker = new AnalyticsTracker();
        tracker.initialized = false;
        tracker.firebaseAnalytics = null;
        tracker.tenjin = null;
        tracker.launcher = this;
        analytics = tracker;
        AdsState ads = new AdsState();
        ads.ready = false;
        ads.enabled = true;
        ads.initStage = 1;
        ads.personalized = false;
        ads.childDirected = false;
        ads.launcher = this;
        adsController = ads;
        orientationPending = false;
        orientation = 0;
    }

    // 1 when the screen is narrower than high, else 3
    public static int computeOrientation() {
        // Uses Gdx.graphics, which exists only after initializeForView in onCreate. Example: 1080
        // by 2340 gives 1; a square 1000 by 1000 screen is not narrower, so it gives 3.
        Graphics graphics = Gdx.graphics;
        return graphics.getWidth() < graphics.getHeight() ? 1 : 3;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The superclass must run first; the activity and window are set up there before any calls
        // below.
        super.onCreate(bundle);

        // Launch time in milliseconds, recorded before any other setup.
        CoreGame.m_appRunMillis = System.currentTimeMillis();
        appContext = getApplicationContext();

        // build version
        try {
            appVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Device-specific services are plugged into the core before the game or any analytic call
        // can use them; the analytics tracker doubles as the core analytic resolver.
        MemoryUtils.setByDevice(new MemoryUtilsDevice());
        Fmt.setByDevice(new com.vellelia.core.FmtDevice());
        CoreAnalytic.setResolver(analytics);
        CoreSettings.setSaver(new SettingsSaverDevice());
        CrossPromo.setLoader(new CrossPromoLoaderDevice());
        // Created here but only handed to the game object further down.
        FPSLimiterWorked m_fpsLimiter = new FPSLimiterWorked(20);

        CoreGame.m_isMobileDevice = true;

        // Cleared before the update thread starts, so a ready value from an earlier session is not
        // seen by it.
        UpdateChecker.ready = false;
        // Game identifiers are set before the update-check thread is started, so they are in place
        // when it runs.
        GameID.setGameID("game013-html", "game013-html", "com.vellelia.game.durak.fool.dumb", "013", 13, 6470433382L);
        UpdateCheckThread updateCheckThread = new UpdateCheckThread(1, this);
        updateCheckThread.start();

        // copy the system properties into the crash report keys
        try {
            // Each system property is printed and copied into a crash-report custom key. Any
            // exception, such as a missing Crashlytics component or a property that is not a
            // String, ends the copying silently; keys copied before it stay set.
            FirebaseCrashlytics crashReporter = FirebaseCrashlytics.getInstance();
            if (crashReporter == null) {
                throw new NullPointerException("FirebaseCrashlytics component is not present.");
            }
            Dictionary prop = System.getProperties();
            Enumeration en = prop.keys();
            String key;
            while (en.hasMoreElements()) {
                key = (String) en.nextElement();
                String val = (String) prop.get(key);
                System.out.println(key + " >>>> " + val);
                crashReporter.setCustomKey(key, val);
            }
        } catch (Exception e) {
        }
        // The default preferences hold the saved referrer; once case 0 of handleEvent has saved
        // one, later launches skip the referrer connection and referrerClient stays null.
        SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(this);
        String m_referrer_google = defaultPref.getString("referrer.google", null);
        if (m_referrer_google == null) try {
            // Connection failures are swallowed, so the launch goes on with or without a referrer
            // client.
            referrerClient = InstallReferrerClient.newBuilder(this).build();
            long pauseTime = System.currentTimeMillis();
            referrerClient.startConnection(new TaggedHolder(14, this));
        } catch (Exception ex) {
        }

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

        // Fill strategy stretches the GL surface over the whole view; an 8-bit stencil buffer is
        // requested, and immersive mode hides the system bars.
        config.resolutionStrategy = new FillResolutionStrategy();
        config.nativeLoader = GdxNativesLoader::load;
        config.stencil = 8;
        config.useImmersiveMode = true;

        // Plain container for the game view.
        mainLayout = new RelativeLayout(this);
        mainLayout.setContentDescription("Main Game Layout");
        // ------------------------------------------------------------- //
        // Hide the window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set the window to full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display on while the game is in front.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // ------------------------------------------------------------- //
        String[] locales_ru = {"ru", "hy", "az", "be", "et", "ka", "kk", "ky", "lv",   "lt", "ru", "ce", "..", "..", "uk", "uz"};
        Locale client_locale = null;
        boolean config_locale_supported = false;
        boolean config_locale_alternative = false;
        // client Locale.getDefault() property
        Locale ru_locale = Locale.getDefault();
        // client configuration locales
        LocaleListCompat config_locales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
        // First configured locale, or null when the configuration lists none; only this one locale
        // is used by the two fallback searches.
        client_locale = config_locales.size() > 0 ? config_locales.get(0) : null;
        // first search in Locale.getDefault().getLanguage()
        Log.i("Game013 [Android]", "onCreate Locale.getDefault().getLanguage() = " + ru_locale.getLanguage() + ", Country Code = " + ru_locale.getCountry() + ", Country Name = " + ru_locale.getDisplayCountry());
        // A default language starting with ru settles the flag at once and skips every search
        // below.
        config_locale_supported = config_locale_supported || ru_locale.getLanguage().toLowerCase().startsWith("ru");
        // if not found - search in the configuration locales
        if (!config_locale_supported && config_locales.size() > 0) try {
            for (int i = 0; i < config_locales.size(); i++) {
                String locale_lang = config_locales.get(i).getLanguage();
                if(locale_lang == null) continue;
                if(locale_lang.toLowerCase().startsWith("ru")) config_locale_supported = true;
                else if(locale_lang.toLowerCase().startsWith("en")) config_locale_alternative = true;
            }
        } catch (Exception e) { e.printStackTrace(); }
        // if still not found - search in the language list
        if (!config_locale_supported && !config_locale_alternative) {
            // Reached only when neither ru nor en was configured. Example: default de with
            // configured locales de then uk finds no match, since uk is second in the list and
            // only the first locale and the default are checked here.
            for (int iter = 0; iter < locales_ru.length; iter++) {
                String locale_abbr = locales_ru[iter];
                // try locale getLanguage()
                if((client_locale != null && client_locale.getLanguage().toLowerCase().startsWith(locale_abbr)) ||
                   ru_locale.getLanguage().toLowerCase().startsWith(locale_abbr)) {
                    // Setting the index to the length ends the loop after its increment, so the
                    // first match wins.
                    iter = locales_ru.length;                         // stop the loop
                    config_locale_supported = true;                   // allow russian language if a listed language is detected
                }
            }
        }
        // then search by country
        if (!config_locale_supported && !config_locale_alternative) {
            // Last fallback compares country codes instead of languages, again only for the first
            // configured locale and the default locale.
            String[] locale_countries_abbr = {"tj", "tm"};
            for (int iter = 0; iter < locale_countries_abbr.length; iter++) {
                String locale_abbr = locale_countries_abbr[iter];
                // try configuration
                if((client_locale != null && client_locale.getCountry().toLowerCase().startsWith(locale_abbr)) ||
                    ru_locale.getCountry().toLowerCase().startsWith(locale_abbr)) {
                    iter = locale_countries_abbr.length;
                    config_locale_supported = true;
                }
            }
        }
        // The last argument is 1 when any of the checks above succeeded, else 0.
        game = new DurakGame(gameHost, m_fpsLimiter, 0, config_locale_supported ? 1 : 0);
        // initializeForView creates the libGDX view and sets the Gdx globals; computeOrientation
        // and the Gdx.graphics reads in handleEvent depend on this.
        gameScreen = initializeForView(game, config);
        gameScreen.setContentDescription("Main Game Screen");
        mainLayout.addView(gameScreen);
        // requestWindowFeature above must run before content is set; Android rejects it
        // afterwards.
        setContentView(mainLayout);
        // load counter from prefs
        SharedPreferences prefs = getPreferences(Activity.MODE_PRIVATE);
        runCount = prefs.getLong("runCount", 0);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        CoreGame.m_appRunCount = runCount;
        // On the first launch the date is taken in a fixed Los Angeles time zone, so the stored
        // day does not depend on the device zone.
        if(runCount == 0) {
            // fix on first game start
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/Los_Angeles")); // USA Los Angeles (UTC-7 or UTC-8)
            if (cal != null) {
                // Calendar months start at 0, hence the +1; for the fifth of March the string ends
                // in 0305 before it is parsed into a number.
                firstRunDate = Long.valueOf(String.format(Locale.ENGLISH, "%d%02d%02d", cal.get(Calendar.YEAR), ((cal.get(Calendar.MONTH)) + 1), cal.get((Calendar.DAY_OF_MONTH))));
                prefsEditor.putLong("firstRunDate", firstRunDate);
            }
        } else {
            // Later launches reuse the stored date; 0 if it was never stored.
            firstRunDate = prefs.getLong("firstRunDate", 0);
        }
        long pauseTime = System.currentTimeMillis();
        // The counter is increased on every launch and, on the first one, written with
        // firstRunDate through the same editor; apply writes asynchronously.
        prefsEditor.putLong("runCount", runCount + 1);
        prefsEditor.apply();
        pauseTime = System.currentTimeMillis();
        pauseTime = (long) CoreGame.m_totalGameTime; // passed_total_time
        // analytics init
        analytics.initialize(getApplication());
        // ads init/load
        Handler adsHandler = new Handler(Looper.getMainLooper());
        // The ads setup task runs on the main looper one second later; a failure to post is
        // swallowed and no ads are set up.
        AdTask adsInit = new AdTask(adsController, adsHandler);
        try {
            adsHandler.postDelayed(adsInit, 1000L);
        } catch (Exception ex) {
        }
    }
    // Game Event Callback
    public final void handleEvent(int type, int data) {
        switch (type) {
            case 0: {
                // The user property goes out before the App.Start event is built.
                analytics.sendAnalyticUserProperty();
                // Always 0 here; it is still reported and stored as multisample.
                int   multisam = 0;
                DisplayMetrics metrics = null;
                int scrWidth  = 0;
                int scrHeight = 0;
                int scrDpi    = 0;
                double scrSize = 0.0D;
                try {
                    // Measures orientation before any orientation event, so case 4 knows the
                    // starting value.
                    orientation = computeOrientation();
                    metrics = getResources().getDisplayMetrics();
                    Graphics graphics = Gdx.graphics;
                    scrWidth  = graphics.getWidth();
                    scrHeight = graphics.getHeight();
                    scrDpi    = metrics.densityDpi;
                    // Example: 1080 by 1920 pixels at 400 dpi in both axes gives 2.7 and 4.8
                    // inches, a diagonal of about 5.507, so 55.07 tenths, rounded to 55, which is
                    // 5.5 inches.
                    scrSize   = Math.sqrt(Math.pow((double) scrWidth / metrics.xdpi, 2) + Math.pow((double) scrHeight / metrics.ydpi, 2)) * 10.0D; // diagonal in tenths of an inch
                    scrSize   = Math.round(scrSize) / 10.0D; // inches, one decimal
                } catch(Exception ex) {
                    ex.printStackTrace();
                    Log.i("Game013 [Android]", "EXCEPTION : getDisplayMetrics()");
                }
                // The placeholder stays for any field not read when the Build or configuration
                // access throws.
                String devManufacturer = "empty";
                String devBrand        = "empty";
                String devModel        = "empty";
                String devDevice       = "empty";
                String devBoard        = "empty";
                String devScreen       = "empty";
                int screenSize = 0;
                try {
                    devManufacturer = Build.MANUFACTURER;
                    devBrand        = Build.BRAND;
                    devModel        = Build.MODEL;
                    devDevice       = Build.DEVICE;
                    devBoard        = Build.BOARD;
                    // Keeps only the screen-size bits of the layout; a value not matched below is
                    // written as its number.
                    screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                    devScreen       = screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL ? "small" : (
                            screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL ? "normal" : (
                            screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE  ? "large"  : (
                            screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE ? "xlarge" : (
                            screenSize == Configuration.SCREENLAYOUT_SIZE_UNDEFINED ? "undefined" : screenSize+"")))); // UNDEFINED
                } catch(Exception ex) {
                    ex.printStackTrace();
                    Log.i("Game013 [Android]", "EXCEPTION : getResources().getConfiguration()");
                }
                String versionName = "";
                int versionCode = -1;
                try {
                    // Version of Google Play services; -1 and an empty name when the package is
                    // absent.
                    versionCode = getPackageManager().getPackageInfo("com.google.android.gms", 0 ).versionCode;
                    versionName = getPackageManager().getPackageInfo("com.google.android.gms", 0 ).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    versionCode = -1;
                    versionName = "";
                }
                // Holds the App.Start properties. A failure inside the next try stops the
                // remaining device keys and skips the referrer part, but the later try blocks
                // still add their keys.
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("gms.code", versionCode);
                    jObj.put("gms.name", versionName);
                    jObj.put("game.code", getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
                    jObj.put("game.build", 103);
                    jObj.put("gpu_render", DeviceInfo.gpu_render);
                    jObj.put("gpu_vendor", DeviceInfo.gpu_vendor);
                    jObj.put("gpu_version", DeviceInfo.gpu_version);
                    jObj.put("gpu_opengl_es_300", Gdx.gl30 != null);
                    jObj.put("ram_sizeMB", DeviceInfo.m_nRAMSizeMB);
                    jObj.put("dev.manufacturer", devManufacturer);
                    jObj.put("dev.brand", devBrand);
                    jObj.put("dev.model", devModel);
                    jObj.put("dev.device", devDevice);
                    jObj.put("dev.board", devBoard);
                    jObj.put("scr.width", scrWidth);
                    jObj.put("scr.height", scrHeight);
                    jObj.put("scr.dpi", scrDpi);
                    jObj.put("scr.layout", devScreen);
                    jObj.put("scr.inch", scrSize);
                    jObj.put("scr.size", scrWidth+"x"+scrHeight);
                    // referrer data is only added when the device data went in
                    try {
                        jObj.put("multisample", multisam);
                        boolean installWorkingProperly = false;
                        String   referrerUrl = null;
                        long     referrerClickTime = 0;
                        long     appInstallTime = 0;
                        boolean  instantExperienceLaunched = false;
                        final ReferrerDetails referrerInformation;
                        // The live referrer is read only when the client is connected and ready.
                        // Saving it to the default preferences also makes onCreate skip the
                        // referrer connection on later launches.
                        if (referrerClient != null && referrerClient.isReady() && (referrerInformation = referrerClient.getInstallReferrer()) != null) {
                            referrerUrl = referrerInformation.getInstallReferrer(); // Get the referral URL
                            referrerClickTime = referrerInformation.getReferrerClickTimestampSeconds();
                            appInstallTime = referrerInformation.getInstallBeginTimestampSeconds();
                            instantExperienceLaunched = referrerInformation.getGooglePlayInstantParam();
                            // save result
                            SharedPreferences.Editor sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this).edit();
                            sharedPrefs.putString("referrer.google", referrerUrl);
                            sharedPrefs.putLong("referrer.clickTime", referrerClickTime);
                            sharedPrefs.putLong("referrer.appInstallTime", appInstallTime);
                            sharedPrefs.putBoolean("referrer.instantExperienceLaunched", instantExperienceLaunched);
                            sharedPrefs.apply();
                            installWorkingProperly = true;
                        }
                        if (installWorkingProperly == false && referrerClient != null) {
                            referrerClient.isReady();
                        }
                        // Without a live referrer, earlier saved values are used; the URL defaults
                        // to an empty string, which leads to the status label below. Saved intent
                        // data and extras are added only on this path.
                        if (installWorkingProperly == false) {
                            SharedPreferences defPrefs = PreferenceManager.getDefaultSharedPreferences(this);
                            referrerUrl = defPrefs.getString("referrer.google", "");
                            if(defPrefs.contains("referrer.clickTime")) referrerClickTime = defPrefs.getLong("referrer.clickTime", 0);
                            if(defPrefs.contains("referrer.appInstallTime")) appInstallTime = defPrefs.getLong("referrer.appInstallTime", 0);
                            if(defPrefs.contains("referrer.instantExperienceLaunched")) instantExperienceLaunched = defPrefs.getBoolean("referrer.instantExperienceLaunched", false);
                            if(defPrefs.contains("intent.data")) jObj.put("intent.data", defPrefs.getString("intent.data", ""));
                            if(defPrefs.contains("intent.extra")) jObj.put("intent.extra", defPrefs.getString("intent.extra", ""));
                        }
                        jObj.put("referrer.clickTime", referrerClickTime);
                        jObj.put("referrer.appInstallTime", appInstallTime);
                        jObj.put("referrer.instantExperienceLaunched", instantExperienceLaunched);

                        // Query parameters of the referrer become their own JSON keys. The part
                        // after the first question mark, or the whole string, is lower-cased
                        // before splitting. Example: x?Utm_Source=Play%20Store&foo adds utm_source
                        // = play store and skips foo, which has no equals sign; for a=b=c only b
                        // is kept. A decoding error ends the referrer part through the catch
                        // below.
                        if(referrerUrl != null && referrerUrl.length()>1) {
                            jObj.put("traffic.uri", referrerUrl);
                            String query = referrerUrl.indexOf("?") >= 0 ? referrerUrl.substring(referrerUrl.indexOf("?")+1).toLowerCase() : referrerUrl.toLowerCase();
                            String[] parts = query.split("&");
                            for(String part : parts) {
                                String[] pair = part.split("=");
                                if(pair.length <= 1) continue;
                                jObj.put(URLDecoder.decode(pair[0]), URLDecoder.decode(pair[1]));
                                URLDecoder.decode(pair[0]);
                                URLDecoder.decode(pair[1]);
                            }
                        } else {
                            // Used only when no referrer URL longer than one character is known.
                            if(referrerStatus == 0) jObj.put("traffic.uri", "referrer_client_undefined");
                            else if(referrerStatus == 1) jObj.put("traffic.uri", "referrer_client_ok");
                            else if(referrerStatus == 2) jObj.put("traffic.uri", "referrer_client_not_supported");
                            else if(referrerStatus == 3) jObj.put("traffic.uri", "referrer_client_unavailable");
                            else if(referrerStatus == 4) jObj.put("traffic.uri", "referrer_client_disconnected");
                            else jObj.put("traffic.uri", "referrer_client_unbelieveable");
                        }
                    } catch (Exception ex) {
                    }
                } catch (Exception ex) {
                }
                // Each of these groups has its own try, so one failing key does not stop the
                // others.
                try {
                    jObj.put("vibro.available", Gdx.input.isPeripheralAvailable(Input.Peripheral.Vibrator));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    jObj.put("package", getPackageName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Total is the sum of the general and big core counts.
                    jObj.put("cpu_cores_total", DeviceInfo.m_nCPUCoreCountGeneral + DeviceInfo.m_nCPUCoreCountBIG);
                    jObj.put("cpu_cores_general", DeviceInfo.m_nCPUCoreCountGeneral);
                    jObj.put("cpu_cores_big", DeviceInfo.m_nCPUCoreCountBIG);
                    jObj.put("cpu_cores_used", DeviceInfo.m_nCPUCoreCountUsed);
                    jObj.put("orientation", DeviceInfo.currentOrientationName());
                    jObj.put("gamecore_ver", "1.0.0.123");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(analytics.tenjin != null) {
                    // runCount was read before the stored counter was increased, so first_open
                    // fires only on the first launch.
                    if(analytics.launcher.runCount == 0) analytics.tenjin.eventWithName("first_open");
                    analytics.tenjin.eventWithName("app_start");
                }
                // Amplitude receives every collected property, while Firebase gets only the event
                // name and the Amplitude id.
                Amplitude.getInstance().logEvent("App.Start", jObj);
                if(analytics.firebaseAnalytics != null) {
                    // Runs of characters other than letters and digits become underscores and the
                    // result is lower-cased, so App.Start becomes app_start.
                    String eventName = "App.Start".replaceAll("[^a-zA-Z0-9]+", "_").toLowerCase();
                    Bundle params = new Bundle();
                    if(analytics.ampId != null) params.putString("amp_id", analytics.ampId);
                    analytics.firebaseAnalytics.logEvent(eventName, params);
                }
                // Stored in the activity-private preferences.
                getPreferences(Activity.MODE_PRIVATE).edit().putInt("multisample", multisam).apply();
            }
                break;
            case 1:
            {
                // Cases 1 to 3 each test the package name against the id passed to GameID above.
                // That name, "com.vellelia.game.durak.fool.dumb", has 33 characters, a second
                // segment of 8 characters and 6 dot-separated segments with "vellelia"
                // second. Renaming the package trips all three checks.
                switch (getPackageName().length()) {
                    case 33:
                        break;
                    default:
                         // The event carries the actual package name; Gdx.app.exit then ends the
                         // application.
                         analytics.sendAnalyticEvent("fuck1", "name", getPackageName());
                        Gdx.app.exit();
                        break;
                }
            }
            break;
            case 2:
            {
                // A name with no dot has no second segment, so the index throws before the switch
                // is reached.
                switch (getPackageName().split("[.]+")[1].length()) {
                    case 8:
                        break;
                    default:
                        analytics.sendAnalyticEvent("fuck2", "name", getPackageName());
                        Gdx.app.exit();
                        break;
                }
            }
            break;
            case 3:
            {
                String[] packageParts = getPackageName().split("[.]+");
                switch (packageParts.length) {
                    case 6: {
                        if(!packageParts[1].equals("vellelia")) {
                            analytics.sendAnalyticEvent("fuck3", "name", getPackageName());
                            // Throwing null raises a NullPointerException, which this method does
                            // not catch, instead of calling exit as cases 1 and 2 do.
                            throw null;
                        }
                    }   break;
                    default: {
                            analytics.sendAnalyticEvent("fuck3", "name", getPackageName());
                            throw null;
                        }
                }
            }
            break;
            case 4:
            {
                // One orientation event is swallowed after the pending flag was set.
                if(orientationPending) { orientationPending = false; break; }
                final int orientationScreen = computeOrientation();
                // Only a real change from a known earlier orientation is reported; while
                // orientation is still 0 nothing is sent.
                if(orientationScreen != orientation && orientation > 0) {
                    analytics.sendAnalyticEvent("orientation", "current", DeviceInfo.currentOrientationName());
                }
                orientation = orientationScreen;
                if(adsController != null && adsController.banner != null) {
                    AdManager ads = adsController.banner;
                    // The banner is rebuilt only when it exists and was laid out for another
                    // orientation; Android views are changed on the UI thread, so the rebuild is
                    // posted there.
                    if(ads.bannerView != null && ads.orientation != orientationScreen) {
                        ads.state.launcher.runOnUiThread(() -> AdManager.setupBanner(ads));
                    }
                }
            }
            break;
            case 200: {
                if(adsController.banner != null) {
                    AdManager ads = adsController.banner;
                    // data is passed on unchanged to the task, together with a true flag.
                    ads.state.launcher.runOnUiThread(new AdTask(ads, new boolean[]{true}, data));
                }
            } break;
            case 205: {
                if(adsController.banner != null) {
                    // data is in seconds; for example 30 schedules the refresh after 30000 ms.
                    adsController.banner.scheduleRefresh(data * 1000);
                }
            } break;
            case 201: {
                if(adsController.banner != null) {
                    if(adsController.banner.bannerView != null)
                        adsController.banner.bannerView.setVisibility(View.GONE);
                    // Clearing loaded also blocks code 202 until loaded is set again.
                    AdTimers.loaded = false;
                }
            } break;
            case 202: {
                // A banner update thread starts only when a banner is loaded and no load timeout
                // is pending.
                if(adsController.banner != null && AdTimers.loaded && AdTimers.loadTimeout == 0)
                    new UpdateCheckThread(0, adsController.banner).start();
            } break;
            case 206: {
                if(adsController.banner != null) {
                    AdManager ads = adsController.banner;
                    String[] keys = {"status", "is_loaded", "network"};
                    Object[] values = {Boolean.FALSE, Boolean.FALSE, "yandex"};
                    // Reports a missing rewarded ad and asks for an immediate refresh.
                    ads.state.launcher.analytics.sendAnalyticEvent("ads_rewarded_missing", keys, values);
                    ads.scheduleRefresh(0L);
                }
            } break;
            case 204: {
                if(adsController.banner != null) {
                    AdManager ads = adsController.banner;
                    InterstitialAd interstitialAd = ads.interstitialAd;
                    if(interstitialAd != null) {
                        // Sound is muted and the current screen is told before the fullscreen ad
                        // is shown over it.
                        SystemUtils.soundMuted = true;
                        if(CoreGame.getScreen() != null) {
                            CoreGame.getScreen().onAdsBeforeFullscreenEnterCallback();
                        }
                        ads.interstitialAd.setAdEventListener(ads.retryListener);
                        ads.interstitialAd.show(ads.state.launcher);
                        // The show counter grows by one per shown interstitial and is reported,
                        // then stored in the ads preferences so it survives restarts.
                        ads.interstitialCounter += 1L;
                        ads.state.launcher.analytics.sendAnalyticEvent("ads_interstitial_show", "counter", ads.interstitialCounter);
                        AdTimers.resetInterstitialTimer();
                        try {
                            SharedPreferences adsPrefs = getSharedPreferences("VelleLia-Game013Ads", 0);
                            SharedPreferences.Editor adsEditor = adsPrefs.edit();
                            adsEditor.putLong("ads.counter.interstitial", ads.interstitialCounter);
                            if(adsEditor != null) {
                                adsEditor.apply();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // This break leaves the switch, so the missing-ad path below runs only
                        // when no interstitial is loaded.
                        break;
                    }
                    String[] keys = {"status", "is_loaded", "network"};
                    // Here interstitialAd is null, so status is always false; is_loaded carries
                    // the current showing flag.
                    Object[] values = {interstitialAd != null, AdTimers.showing, "yandex"};
                    ads.state.launcher.analytics.sendAnalyticEvent("ads_interstitial_missing", keys, values);
                    // Clears the showing flag and starts a new interstitial load at once.
                    AdTimers.showing = false;
                    ads.loadInterstitial(0L);
                }
            } break;
            default:
                break;
        }
    }
    @Override
    public final void onDestroy() {
        // Ad views and listeners are released and their references cleared before the superclass
        // destroys the activity.
        if(adsController.banner != null) {
            AdManager ads = adsController.banner;
            BannerAdView bannerView = ads.bannerView;
            if(bannerView != null) {
                bannerView.destroy();
                ads.bannerView = null;
            }
            InterstitialAdLoader interstitialAdLoader = ads.interstitialLoader;
            if(interstitialAdLoader != null) {
                interstitialAdLoader.setAdLoadListener(null);
                ads.interstitialLoader = null;
            }
            InterstitialAd interstitialAd = ads.interstitialAd;
            if(interstitialAd != null) {
                interstitialAd.setAdEventListener(null);
                ads.interstitialAd = null;
            }
        }
        // The static referrer client is disconnected and cleared, so a later handleEvent code 0
        // reads the saved preferences instead.
        if(referrerClient != null) {
            referrerClient.endConnection();
            referrerClient = null;
        }
        Log.i("Game013 [Android]", "onDestroy");
        super.onDestroy();
    }
    @Override
    public final void onPause() {
        super.onPause();
        if(adsController.banner != null) {
            // Pause time is recorded only when a banner exists; onResume compares against it.
            AdManager.lastRequestTime = System.currentTimeMillis();
        }
        if (game != null) {
             // The game is paused after the superclass has handled the pause.
             game.pause();
        } else Log.i("Game013 [Android]", "onPause: m_Game == null");
        Log.i("Game013 [Android]", "onPause");
    }
    @Override
    public final void onResume() {
        super.onResume();
        if(adsController.banner != null) {
            AdManager ads = adsController.banner;
            long currentTimeMillis = System.currentTimeMillis();
            // reload all ads after an hour in background
            if(AdManager.lastRequestTime + 3600000L < currentTimeMillis) {
                ads.loadBanner(0L);
                ads.loadInterstitial(0L);
                ads.scheduleRefresh(0L);
            }
        }
        if (game != null) {
             game.resume();
        } else Log.i("Game013 [Android]", "onResume: m_Game == null");
        Log.i("Game013 [Android]", "onResume");
    }
    @Override
    public final void onStop() {
        super.onStop();

        // Each stop of the activity sends an App.Stop analytic event.
        analytics.sendAnalyticEvent("App.Stop");

        Log.i("Game013 [Android]", "onStop");
    }
}
