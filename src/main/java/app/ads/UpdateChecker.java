/*
 * Applies a received set of Properties to the game: it can show an update prompt, tune ad
 * intervals and ad error-logging flags, and register cross-promotion and time-limited news entries
 * with CrossPromo. Numeric settings are parsed with Integer.parseInt and applied only within fixed
 * ranges, so a missing key keeps the current value, while a non-numeric value throws out of the
 * calling method. Promo keys fall back to values cached in the activity's SharedPreferences when
 * the fresh set lacks them, and news is rate-limited by a timestamp kept in the same preferences.
 * Before adding to CrossPromo, both promo and news wait up to about four seconds for Gdx.app.
 */
package app.ads;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vellelia.core.CrossPromo;
import com.vellelia.game013.AndroidLauncher;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;

import adlog.AdErrorLog;

/**
 * Обработка полученных свойств (Properties): диалог обновления,
 * настройки рекламы, кросс-промо и новости.
 */
public abstract class UpdateChecker {
    
    public static volatile boolean ready = false;
    
    public static String status = "";
    
    /**
     * Показывает диалог с предложением обновить игру.
     *
     * Текст на русском, если русский есть среди языков системы, иначе на английском.
     */
    public static void showUpdateDialog(final AndroidLauncher launcher) {
        // A main-looper handler lets the dialog be built on the UI thread even when this method is
        // called from a background thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        
        Log.i("Game013 [Android]", "showUpdate Locale.getDefault().getLanguage() = "+ Locale.getDefault().getLanguage()+", Country Code = "+ Locale.getDefault().getCountry()+", Country Name = "+ Locale.getDefault().getDisplayCountry());
        Locale locale = Locale.getDefault();
        androidx.core.os.LocaleListCompat localeList = androidx.core.os.ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
        // Russian is chosen if the default locale starts with "ru" or, failing that, if any system
        // configuration locale does; for example, default en-US with a system list of [en-US,
        // ru-RU] still gives the Russian text.
        boolean hasRu = locale.getLanguage().toLowerCase().startsWith("ru");
        
        if (!hasRu) {
            androidx.core.os.LocaleListCompat locales = localeList;
            int size = locales.size();
            // An exception during the scan is printed, and hasRu keeps whatever value it had
            // reached by then.
            try {
                if (size > 0) {
                    Locale localeTemp;
                    for (int i = 0; i < locales.size(); i++) {
                    Log.i("Game013 [Android]", "showUpdate Locales.list.get(0).getLanguage() = "+ locales.get(i).getLanguage()+", Country Code = "+ locales.get(i).getCountry()+", Country Name = "+ locales.get(i).getDisplayCountry()+", locales.list.size = "+locales.size());
                    localeTemp = locales.get(i);
                    if (localeTemp.getLanguage().toLowerCase().startsWith("ru")) hasRu = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        
        final String dialogTitle, dialogMessage, dialogYes, dialogNo;
        if (!hasRu) {
            // Default / Local language = "en"
            dialogTitle = "Update Available";
            dialogMessage = "An update for the game is available!\n\nOpen Google Play and see the details?";
            dialogYes = "Yes";
            dialogNo = "No";
        } else {
            // Default / Local language = "ru"
            dialogTitle = "Доступно Обновлние";
            dialogMessage = "Для этой игры доступно обновление!\n\nОткрыть Google Play и посмотреть подробности?";
            dialogYes = "Да";
            dialogNo = "Нет";
        }
        
        // Only posts the runnable; this method returns without waiting for the dialog to appear.
        mainHandler.post(new DialogTask(launcher, dialogTitle, dialogMessage, dialogYes, dialogNo)); // показ диалога в UI-потоке
    }
    
    /**
     * Применяет настройки рекламы из свойств.
     *
     * Все значения проверяются. Если параметра нет — значение не меняется.
     * Меняет: интервалы рекламы, флаги логирования ошибок, интервалы промо и оценки.
     */
    public static void applyAdConfig(Properties v, AndroidLauncher launcher) {
        // ─── Ad intervals ──────────────────────────────────────────────────────
        String dailyVal = v.getProperty("ads.interstitial.interval.day0");
        // A missing key maps to -1, which fails every range check below, so the old value is kept.
        // A non-numeric value throws NumberFormatException out of this method, and none of the
        // later settings are applied.
        int dailyInt = (dailyVal != null) ? Integer.parseInt(dailyVal) : -1;
        
        String day1Val = v.getProperty("ads.interstitial.interval.day1");
        int day1Int = (day1Val != null) ? Integer.parseInt(day1Val) : -1;
        
        String everyVal = v.getProperty("ads.interstitial.interval.dayX");
        int everyInt = (everyVal != null) ? Integer.parseInt(everyVal) : -1;
        
        // Accepts 1 to 239; for example "30" sets minIntervalA to 30, while "0" or "240" is
        // ignored.
        if (dailyInt > 0 && dailyInt < 240) AdTimers.minIntervalA.set(dailyInt);
        if (day1Int > 0 && day1Int < 240) AdTimers.minIntervalB.set(day1Int);
        if (everyInt > 0 && everyInt < 240) AdTimers.minIntervalC.set(everyInt);
        
        // ─── Logging ───────────────────────────────────────────────────────────
        // 0 = отключить, 1+ = включить. -1 = не трогать.
        String lgBanVal = v.getProperty("ads.log.error.banner");
        int lgBanValInt = (lgBanVal != null) ? Integer.parseInt(lgBanVal) : -1;
        
        String lgIntVal = v.getProperty("ads.log.error.interstitial");
        int lgIntValInt = (lgIntVal != null) ? Integer.parseInt(lgIntVal) : -1;
        
        // The adsController flag is always updated, but it is copied into the AdErrorLog flag only
        // while a banner exists; the interstitial block below follows the same pattern.
        if (lgBanValInt == 0) {
            launcher.adsController.personalized = false;
            if (launcher.adsController.banner != null)
                AdErrorLog.logBannerErrors = launcher.adsController.personalized;
        } else if (lgBanValInt > 0) {
            launcher.adsController.personalized = true;
            if (launcher.adsController.banner != null)
                AdErrorLog.logBannerErrors = launcher.adsController.personalized;
        }
        
        if (lgIntValInt == 0) {
            launcher.adsController.childDirected = false;
            if (launcher.adsController.banner != null)
                AdErrorLog.logInterstitialErrors = launcher.adsController.childDirected;
        } else if (lgIntValInt > 0) {
            launcher.adsController.childDirected = true;
            if (launcher.adsController.banner != null)
                AdErrorLog.logInterstitialErrors = launcher.adsController.childDirected;
        }
        
        // ─── Promo & RateUs ────────────────────────────────────────────────────
        // Интервал промо: допустимо 0..29
        String promoVal = v.getProperty("promo.interval");
        int promoValInt = (promoVal != null) ? Integer.parseInt(promoVal) : -1;
        if (promoValInt >= 0 && promoValInt < 30)
            GameSettings.defaultPromoMode = promoValInt;
        
        // Интервал оценки: допустимо 1..29
        String rateusVal = v.getProperty("rateus.interval");
        int rateusInterval = (rateusVal != null) ? Integer.parseInt(rateusVal) : -1;
        // Unlike the promo interval, 0 is rejected here, so rateus.interval=0 leaves pendingMode
        // unchanged.
        if (rateusInterval > 0 && rateusInterval < 30)
            GameSettings.pendingMode = rateusInterval;
    }
    
    /**
     * Добавляет кросс-промо из свойств.
     *
     * Читает картинки, баннеры и названия игр, проверяет
     * что приложение ещё не установлено, добавляет в CrossPromo.
     */
    public static void addCrossPromos(Properties v, AndroidLauncher launcher) {
        // Prefs is the activity-private file. The editor collects every fresh value read below and
        // is applied once at the end, so later runs can fall back to these values.
        SharedPreferences p = launcher.getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor edit = p.edit();
        
        String game_promo_count = readCachedProperty("promo.count", v, p, edit);
        int pc = (game_promo_count != null) ? Integer.parseInt(game_promo_count) : 0;
        // If Gdx.app never appears, the count is forced to 0 and no entry is added, yet a fresh
        // promo.count is still saved by the apply below.
        if (!waitForReady()) pc = 0;
        for (int i = 0; i < pc; i++) {
            String url = readCachedProperty("promo." + i + ".url", v, p, edit);
            if (url != null) {
                // The package id is the text after the first "id=", so
                // ".../details?id=com.example.game" gives "com.example.game"; an entry with a
                // missing url, or one whose app is already installed, is skipped.
                boolean installed = SystemUtils.isPackageInstalled(url.substring(url.indexOf("id=") + 3));
                if (installed) continue;
            } else continue;
            
            String[] gameNames = null;
            String gameNumImageInter = readCachedProperty("promo." + i + ".img.count", v, p, edit);
            int numI = (gameNumImageInter != null) ? Integer.parseInt(gameNumImageInter) : 0;
            // The array exists only when the count key exists, and a count of 0 gives an empty
            // array.
            String[] gameImageInter = (gameNumImageInter != null) ? new String[numI] : null;
            
            String gameNumImageBanner = readCachedProperty("promo." + i + ".ban.count", v, p, edit);
            int numB = (gameNumImageBanner != null) ? Integer.parseInt(gameNumImageBanner) : 0;
            String[] gameImageBanner = (gameNumImageBanner != null) ? new String[numB] : null;
            // An entry is registered only if it has at least one interstitial or banner image;
            // otherwise its name keys are never read or cached.
            if (numI > 0 || numB > 0) {
                
                for (int j = 0; j < numI; j++) {
                    gameImageInter[j] = readCachedProperty("promo." + i + ".img." + j, v, p, edit);
                }
                for (int j = 0; j < numB; j++) {
                    gameImageBanner[j] = readCachedProperty("promo." + i + ".ban." + j, v, p, edit);
                }
                
                String gameNumName = readCachedProperty("promo." + i + ".name.count", v, p, edit);
                int n = (gameNumName != null) ? Integer.parseInt(gameNumName) : 0;
                gameNames = (gameNumName != null) ? new String[n] : null;
                for (int j = 0; j < n; j++) {
                    String string = readCachedProperty("promo." + i + ".name." + j, v, p, edit);
                    // A missing name leaves its slot null, as for the news.
                    if (string == null) continue;
                    // Treats each char as one byte (ISO-8859-1) and decodes those bytes as UTF-8,
                    // which restores text whose UTF-8 bytes were read one char per byte.
                    byte[] unicode = string.getBytes(StandardCharsets.ISO_8859_1);
                    gameNames[j] = new String(unicode, StandardCharsets.UTF_8);
                    logDebug("Received promo game name[" + j + "]: " + string + ", convert it to utf-8: " + gameNames[j]);
                }
                // Promo entries are added with code 2, and checkNews adds its entry with code 1.
                CrossPromo.add(2, gameNames, url, gameImageInter, gameImageBanner);
                logDebug("CrossPromo.add.PROMO for [" + Arrays.toString(gameNames) + "] with banner[" + Arrays.toString(gameImageBanner) + "], inter[" + Arrays.toString(gameImageInter) + "]");
            }
        }
        edit.apply();
    }
    
    /**
     * Проверяет новость (news.*) в свойствах.
     *
     * Условия показа новости:
     *   - news.day > 0
     *   - Прошло >= news.interval.hours (по умолчанию 8) с последней новости
     *   - Текущая дата раньше даты из news.day, news.month, news.year
     *   - news.url задан, и приложение с ID из него ещё не установлено
     */
    public static void checkNews(Properties v, AndroidLauncher launcher) {
        String newsD = v.getProperty("news.day"); //нет значения = нет показа
        // A missing news.day gives 0, so nothing is shown or saved.
        int showDay = (newsD != null) ? Integer.parseInt(newsD) : 0;
        if (showDay > 0) {
            String nDays = v.getProperty("news.interval.hours");
            // Held as a long, so the product below is computed in long arithmetic; for example, 8
            // hours gives 28,800,000 ms.
            long intervalHours = (nDays != null) ? Integer.parseInt(nDays) : 8;
            // Defaults to 0, so on the first check the interval test always passes.
            long lastRunTime = launcher.getPreferences(MODE_PRIVATE).getLong("lastNewsTime", 0);
            long currentTime = System.currentTimeMillis();
            // Returns until the interval has passed; with the last news at time T and 8 hours, the
            // news is allowed again from T + 28,800,000 ms.
            if (!(currentTime >= lastRunTime + intervalHours * (1000 * 60 * 60))) return;
            
            String mm = v.getProperty("news.month");
            int showMonth = (mm != null) ? Integer.parseInt(mm) : 0;
            
            String yy = v.getProperty("news.year");
            int showYear = (yy != null) ? Integer.parseInt(yy) : 0;
            Calendar currentDate = Calendar.getInstance();
            Calendar maxDate = Calendar.getInstance();
            // Clearing zeroes the time fields, so maxDate is midnight at the start of the given
            // day. For example, day 15, month 3 shows the news only until 14 March ends.
            maxDate.clear();
            maxDate.set(showYear, showMonth-1, showDay); //месяцы в Calendar считаются с нуля
            
            if (currentDate.before(maxDate)) {
                
                // URL игры из новости
                String gameURL = v.getProperty("news.url");
                if (gameURL == null) return;
                
                // The app id is extracted from the url the same way as in addCrossPromos.
                boolean installed = SystemUtils.isPackageInstalled(gameURL.substring(gameURL.indexOf("id=") + 3));
                
                // Если игра уже установлена, новость не показывается
                if (installed) return;
                else logDebug("checkNews NOT EXPIRED");
                
                // Читаем данные для показа
                String gameNumName = v.getProperty("news.name.count");
                int n = 0;
                String[] gameNames = null;
                if (gameNumName != null) {
                    n = Integer.parseInt(gameNumName);
                    // A count of 0 or below leaves gameNames null, so the loop below is skipped
                    // and null is passed on as the names.
                    if (n > 0) gameNames = new String[n];
                }
                String gameNames1, gameNames2;
                for (int j = 0; gameNames != null && j < n; j++) {
                    gameNames1 = v.getProperty("news.name." + j);
                    if (gameNames1 != null) {
                        byte[] unicode = gameNames1.getBytes(StandardCharsets.ISO_8859_1);
                        gameNames2 = new String(unicode, StandardCharsets.UTF_8);
                        gameNames[j] = gameNames2;
                        logDebug("Received new game name[" + j + "]: " + gameNames1 + ", convert it to utf-8: " + gameNames[j]);
                    }
                }
                
                String gameNumImageInter = v.getProperty("news.img.int.count");
                int m = 0;
                // When the count key exists, the array has that size and any missing image key
                // leaves a null slot; when the count key is absent, the array is null.
                String[] gameImageInter = (gameNumImageInter != null) ? new String[m = Integer.parseInt(gameNumImageInter)] : null;
                for (int j = 0; gameNumImageInter != null && j < m; j++) {
                    gameImageInter[j] = v.getProperty("news.img.int." + j);
                }
                String gameNumImageBanner = v.getProperty("news.img.ban.count");
                int k = 0;
                String[] gameImageBanner = (gameNumImageBanner != null) ? new String[k = Integer.parseInt(gameNumImageBanner)] : null;
                for (int j = 0; gameNumImageBanner != null && j < k; j++) {
                    gameImageBanner[j] = v.getProperty("news.img.ban." + j);
                }
                
                logDebug("CrossPromo.add.NEWS for [" + Arrays.toString(gameNames) + "] with banner[" + Arrays.toString(gameImageBanner) + "], inter[" + Arrays.toString(gameImageInter) + "]");
                // If Gdx.app never appears, the entry is not added, but the timestamp below is
                // still saved, so the next attempt waits another full interval.
                if (waitForReady()) CrossPromo.add(1, gameNames, gameURL, gameImageInter, gameImageBanner);
                
                logDebug("checkNews INSTALLED[" + installed + "]");
                
                lastRunTime = System.currentTimeMillis();
                SharedPreferences.Editor edit = launcher.getPreferences(MODE_PRIVATE).edit();
                edit.putLong("lastNewsTime", lastRunTime);
                // Commit writes synchronously, unlike the asynchronous apply used in
                // addCrossPromos.
                edit.commit();
            }
        }
    }
    
    // Читает параметр и сохраняет его в SharedPreferences.
    // Если значения нет — возвращает сохранённое значение (или null).
    public static String readCachedProperty(String key, Properties fresh, SharedPreferences prefs, SharedPreferences.Editor edit) {
        // Only a fresh value is queued into edit, and nothing is stored until the caller applies
        // it. Without a fresh value the one cached in prefs is returned.
        String val = fresh.getProperty(key);
        if (val != null) {
            edit.putString(key, val);
        } else {
            val = prefs.getString(key, null);
        }
        return val;
    }

    public static void logDebug(String message) {
        Log.d("Game013 [Android]", "[UpdateChecker] " + message);
    }
    
    // Ждёт до ~4 секунд, пока AppContext не будет создан
    public static boolean waitForReady() {
        boolean success = true;
        int timeout = 0;
        // Polls every 250 ms; after 16 sleeps (about 4 s) the counter passes 15 and the method
        // returns false, and if Gdx.app appears earlier it returns true.
        while (com.badlogic.gdx.Gdx.app == null) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, so every later sleep throws at once and the
                // remaining checks pass quickly. The false result sticks even if Gdx.app then
                // appears.
                Thread.currentThread().interrupt();
                success = false;
            }
            timeout++;
            if (timeout > 15) {
                success = false;
                break;
            }
        }
        return success;
    }
}
