/*
 * Static helpers for the Android side of the game: crash reports sent as analytics events, CPU
 * cluster detection written into DeviceInfo, an installed-package check, an HTTP country lookup
 * and sound playback. fetchCountry writes the volatile country fields, and other threads can read
 * them. soundMuted and CoreSettings.m_isSoundEnabled both gate the two sound methods.
 * isPackageInstalled needs AndroidLauncher.appContext to be set before it is called.
 */
package app.ads;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.vellelia.core.CoreAnalytic;
import com.vellelia.core.CoreSettings;
import com.vellelia.core.DeviceInfo;
import com.vellelia.core.MyCircularBuffer;
import com.vellelia.game013.AndroidLauncher;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import com.badlogic.gdx.audio.Sound;

public abstract class SystemUtils {
    private static final String LOG = "Game013 [Android]";

    public static final Object lock = new Object();

    /**
     * Stays -1 until fetchCountry runs, then becomes 1 if a response was read or 0 if the request
     * failed.
     */
    public static volatile int countryState = -1;
    /**
     * Stays -1 until fetchCountry sees a code starting with "ru", then becomes 1.
     */
    public static volatile int russianFlag = -1;
    public static volatile String countryCode;
    public static int logCount;

    public static MyCircularBuffer buffer;

    public static boolean soundMuted;

    public static void reportCrash(Exception e, String place, String paramA) {

        // Each stack frame is appended on its own line after the exception text, so the "stack"
        // parameter carries the whole trace as one string.
        String text = e.toString() + "\n";

        final StackTraceElement[] stack = e.getStackTrace();
        if (stack != null) {
            for (int i = 0; i < stack.length; i++) {
                text = new StringBuilder(text).append(stack[i]).append("\n").toString();
            }
        }

        e.printStackTrace();

        // paramA is optional, and when it is null the event carries only place and stack.
        if (paramA != null) {
            CoreAnalytic.sendAnalyticEvent("crash", new String[]{"place", "stack", "paramA"}, new Object[]{place, text, paramA});
        } else {
            CoreAnalytic.sendAnalyticEvent("crash", new String[]{"place", "stack"}, new Object[]{place, text});
        }
    }

    // -----------------------
    // detect CPU cores count
    // -----------------------
    public static void detectCpuCores() {
        // Starts at 1 so that a failing availableProcessors call still leaves one core to scan.
        int coreCount = 1;

        try {
            coreCount = Runtime.getRuntime().availableProcessors();
        } catch (Exception ignored) {
        }

        // related[i] holds the CPU numbers listed in cpu i's related_cpus file, and rows for
        // skipped or unreadable CPUs stay null.
        final int[][] related = new int[coreCount][];

        final int maxCount = 4;
        int groupCount = 0;
        // Only the first four groups are recorded, and any further lines are read but ignored.
        final int[] countInGroup = new int[maxCount];

        for (int i = 0; i < coreCount; ++i) {
            boolean run;

            run = true;
            // Skips cpu i when an earlier group already lists it, so each cluster's file is read
            // once; setting j and k to their limits ends both loops.
            for (int j = 0; j < coreCount; ++j) {
                for (int k = 0, kLen = (related[j] != null) ? related[j].length : 0; k < kLen; ++k) {
                    if (related[j][k] == i) {
                        run = false;
                        j = coreCount;
                        k = kLen;
                    }
                }
            }

            if (run) {
                java.io.FileInputStream is = null;
                try {
                    is = new java.io.FileInputStream("/sys/devices/system/cpu/cpu" + i + "/cpufreq/related_cpus");

                    final java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(is));

                    String frequency = reader.readLine();

                    while (frequency != null) {
                        // related_cpus lists one cluster's CPU numbers separated by spaces, so "0
                        // 1 2 3" gives a group of four.
                        final String[] parts = frequency.split("[ ]+");

                        if (parts != null && parts.length > 0 && groupCount < maxCount) {
                            countInGroup[groupCount] = parts.length;
                            // группа считается, даже если разбор номеров ниже не удался
                            ++groupCount;

                            related[i] = new int[parts.length];
                            for (int j = 0; j < parts.length; ++j) {
                                final int cpuID = Integer.parseInt(parts[j]);
                                related[i][j] = cpuID;
                            }
                        }

                        frequency = reader.readLine();
                    }
                } catch (Exception ignored) {
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (java.io.IOException e) {
                        }
                    }
                }
            }
        }

        // The first group read sets the general count, and every other core counts as BIG. For
        // example, 8 cores grouped as "0 1 2 3" and "4 5 6 7" give count 4, countBig 4, big.LITTLE
        // and 2 cores used.
        final int count = countInGroup[0];
        final int countBig = coreCount - count;
        // If no group could be read, DeviceInfo is left unchanged.
        if (count != 0) {
            final boolean isBigLittle = countBig != 0;

            DeviceInfo.m_nCPUCoreCountGeneral = count;
            DeviceInfo.m_nCPUCoreCountBIG = countBig;
            DeviceInfo.m_isBigLittle = isBigLittle;

            if (DeviceInfo.m_isBigLittle) {
                DeviceInfo.m_nCPUCoreCountUsed = DeviceInfo.m_nCPUCoreCountBIG > 1 ? 2 : 1;
            } else {
                // Four cores in one group give countBig 0 and 2 used, while 3 or fewer leave the
                // used count as DeviceInfo had it.
                if (DeviceInfo.m_nCPUCoreCountGeneral > 3) {
                    DeviceInfo.m_nCPUCoreCountUsed = 2;
                }
            }
        }
    }

    // -----------------------
    // check installed packages
    // -----------------------
    public static boolean isPackageInstalled(String packagename) {
        boolean b = false;
        try {
            final PackageManager packageManager = AndroidLauncher.appContext.getPackageManager();

            // Throws NameNotFoundException when the package is absent, which leaves b false.
            final PackageInfo info = packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            final String appName = (String) info.applicationInfo.loadLabel(packageManager);
            if (appName != null) {
                b = true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return b;
    }

    // -----------------------
    // server utils
    // -----------------------
    public static void fetchCountry() {
        // Does the lookup only while russianFlag is unset, so after an "ru" answer later calls
        // return at once.
        if (SystemUtils.russianFlag < 0) {

            String response = null;// success response

            try {
                // The game013.country.url system property can replace the endpoint; the default
                // returns the caller's country as plain text.
                final URL url = new URL(System.getProperty("game013.country.url", "https://ipinfo.io/country"));
                final HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                connection.setRequestMethod("GET");

                // getInputStream throws IOException when the connection fails, which leaves
                // response null and countryState 0.
                final BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
                response = SystemUtils.readStreamToString(in);
                in.close();
                connection.disconnect();
            } catch (MalformedURLException e) {
                Log.e(LOG, "MalformedURLException: " + e.getMessage());
            } catch (IOException e) {
                Log.e(LOG, "IOException: " + e.getMessage());
            } catch (Exception e) {
                // Also catches runtime failures, such as the NetworkOnMainThreadException Android
                // raises if this is called on the main thread.
                Log.e(LOG, "Exception: " + e.getMessage());
            }

            SystemUtils.countryCode = response;

            // The match is case-insensitive and checks only the prefix, so both "RU" and "ru" with
            // a trailing newline set the flag.
            if (SystemUtils.countryCode != null && SystemUtils.countryCode.toLowerCase().startsWith("ru")) {
                SystemUtils.russianFlag = 1;
            }

            SystemUtils.countryState = (SystemUtils.countryCode != null) ? 1 : 0;
        }
    }

    public static String readStreamToString(BufferedInputStream in) throws IOException {
        // Reads one byte at a time until read returns -1, and the extra buffered wrapper keeps
        // those single-byte reads cheap.
        final BufferedInputStream input = new BufferedInputStream(in);
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        int c = input.read();
        while (c != -1) {
            bytes.write((byte) c);
            c = input.read();
        }

        // The bytes are decoded with the platform default charset.
        return bytes.toString();
    }

    // -----------------------
    // sound utils
    // -----------------------
    public static void playDefaultSound() {
        if (CoreSettings.m_isSoundEnabled && !SystemUtils.soundMuted) {
            if (GameAssets.tickSound != null) {
                // The tick plays at full volume, while card sounds play at half.
                GameAssets.tickSound.play(1.0f);
            }
        }
    }

    public static void playSoundAt(int id) {
        if (CoreSettings.m_isSoundEnabled && !SystemUtils.soundMuted) {
            if (GameAssets.cardSounds != null) {
                // id must be a valid index into cardSounds, or an ArrayIndexOutOfBoundsException
                // is thrown.
                final Sound holder = GameAssets.cardSounds[id];

                // останавливаем уже играющие потоки этого звука
                // Stops earlier streams of this sound so repeated plays do not overlap.
                holder.stop();

                GameAssets.cardSounds[id].play(0.5f);
            }
        }
    }

    public static void reportPotentialCrash(String paramA, String logString) {
        // Sent under its own event name, apart from reportCrash's "crash" events, with the message
        // and a log string.
        CoreAnalytic.sendAnalyticEvent("potencial_crash", new String[]{"msg", "log"}, new Object[]{paramA, logString});
    }

}
