/*
 * Static helpers shared across the game: a bit count and two rounding functions, store, share and
 * social actions, rectangle adjustments driven by the device aspect factors, three running-average
 * classes and a color packer. The store and social actions first log an analytic event, then
 * either open a URL through Gdx.net or pass the request to CoreGame.m_actionResolver, choosing by
 * CoreGame.m_targetOS. The aspect methods read CoreGame.m_deviceAspectFactorW and
 * m_deviceAspectFactorH each time they are called and change the given Rectangle in place. Only
 * the nested average classes hold per-instance state.
 */
package com.vellelia.core;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.NumberUtils;


import com.badlogic.gdx.math.Rectangle;

public class Helper {
    public static StringBuilder m_sb = new StringBuilder();
    
    /**
     * Counts the 1 bits of i without looping, working on all 32 bits in parallel; the sign bit
     * counts like any other because every shift is unsigned.
     */
    public static int numberOfSetBits(int i) {
        // After this step each 2-bit pair holds the number of set bits it originally had (0 to 2).
        i = i - ((i >>> 1) & 0x55555555);
        // Adds neighbouring pairs, so each 4-bit nibble now holds a count from 0 to 4.
        i = (i & 0x33333333) + ((i >>> 2) & 0x33333333);
        // Sums nibbles into per-byte counts; multiplying by 0x01010101 adds all four bytes into
        // the top byte, which >>> 24 extracts. For example 0xFF gives 8 and -1 gives 32.
        return (((i + (i >>> 4)) & 0x0F0F0F0F) * 0x01010101) >>> 24;
    }
    
    public static void dispose() {
    
    }
    
    /**
     * Rounds to two decimal places: 3.14159 becomes 314.159, Math.round gives 314, and dividing by
     * 100d returns 3.14.
     */
    public static double makeDoubleN100(double p_value) {
        return Math.round(p_value * 100d) / 100d;
    }
    
    /**
     * An alternate rating URL, when configured, takes priority on every platform. Otherwise
     * Android opens the market URL, iOS and HTML5 Yandex send RATE_US to the action resolver, and
     * any other target only logs the event.
     */
    public static void rateUs() {
        CoreAnalytic.sendAnalyticEvent("rate");
        if (GameID.isUseAltRateUsURL()) {
            Gdx.net.openURI(GameID.getAltRateUsURL());
        } else {
            if (CoreGame.m_targetOS == CoreGame.TARGET_OS_ANDROID) {
                Gdx.net.openURI(GameID.getGameAndroidMarketURL());
            } else if (CoreGame.m_targetOS == CoreGame.TARGET_OS_IOS ||
                       CoreGame.m_targetOS == CoreGame.TARGET_OS_HTML5_YANDEX)
                CoreGame.m_actionResolver.sendEventParam(Events.RATE_US, 0, null);
        }
    }
    
    public static void moreGames(int p_placeID) {
        CoreAnalytic.sendAnalyticEvent("more_games", "place", p_placeID);
        // Android goes through the action resolver's openUri rather than Gdx.net, unlike rateUs.
        if (CoreGame.m_targetOS == CoreGame.TARGET_OS_ANDROID)
            CoreGame.m_actionResolver.openUri("market://search" + "?q=pub:Example+Games");
        else if (CoreGame.m_targetOS == CoreGame.TARGET_OS_IOS) {
            int d = 974683094;
            // The number goes to the resolver unchanged as the value of the OPEN_APPSTORE event.
            CoreGame.m_actionResolver.sendEventParam(Events.OPEN_APPSTORE, 0, d);
        }
        else if (CoreGame.m_targetOS == CoreGame.TARGET_OS_HTML5_YANDEX) {
            String s = GameID.getYandexBaseURL() + "/games/developer?name=Example%20Games";
            // Only these seven language IDs add a lang parameter; any other language opens the
            // page without one.
            if (CoreGame.m_systemLanguageID == CoreMUI.RU) {
                s += "&lang=ru";
            } else if (CoreGame.m_systemLanguageID == CoreMUI.SPA) {
                s +="&lang=es";
            } else if (CoreGame.m_systemLanguageID == CoreMUI.POR) {
                s +="&lang=pt";
            } else if (CoreGame.m_systemLanguageID == CoreMUI.FR) {
                s +="&lang=fr";
            } else if (CoreGame.m_systemLanguageID == CoreMUI.IT) {
                s +="&lang=it";
            } else if (CoreGame.m_systemLanguageID == CoreMUI.TR) {
                s +="&lang=tr";
            } else if (CoreGame.m_systemLanguageID == CoreMUI.EN) {
                s +="&lang=en";
            }
            CoreGame.m_actionResolver.openUri(s);
        }
    }
    
    /**
     * Builds a store or site link for the current platform, then appends hashtags only while the
     * estimated length stays under 140 characters. It hands the prompt, message, link and hashtags
     * to the action resolver's shareUs.
     */
    public static void shareUs(String p_mess) {
        CoreAnalytic.sendAnalyticEvent("share");
        // Slots 0 and 2 hold platform hashtags and are filled in below; slots 1 and 3 are the same
        // on every platform.
        String[] s = new String[] {"", "#games ", "", "#examplegames "};
        String str = "";
        String l = "";
        if (CoreGame.m_targetOS == CoreGame.TARGET_OS_ANDROID) {
            l = "https://play.google.com/store/apps/details?id=" + GameID.getAndroidPackageName() +
                "&utm_source=android&utm_medium=ms&utm_campaign=share";
            s[0] =  "#androidgames ";
            s[2] =  "#android ";
        } else if (CoreGame.m_targetOS == CoreGame.TARGET_OS_IOS) {
            l = "https://itunes.apple.com/app/apple-store/id" + GameID.getAppleGameID() +
                "?pt=PROVIDER_TOKEN&ct=share&mt=8";
            s[0] =  "#iosgames ";
            s[2] =  "#ios ";
        } else {
            l = "https://www.examplegames.example";
            s[0] =  "";
            s[2] =  "";
        }
        int l_len = p_mess.length() + l.length();
        String l_str = "Select app to share the game";
        // Running character estimate: message plus link plus 5, raised by each tag's length plus 1
        // as tags are added.
        int l_numWords = l_len + 5;
        if (CoreSettings.m_mui == CoreSettings.MUI_RU) {
            l_str = "Где Вы хотите рассказать об игре";
        }
        
        // add hashtags while the message stays within 140 characters
        for (int i = 0; i < s.length; i++) {
            // Worked case on Android with a 60-character message and a 40-character link: the
            // count starts at 105. "#androidgames " (14) fits in 35 and the count becomes 120;
            // "#games " (7) fits in 20, giving 128; "#android " (9) fits in 12, giving 138;
            // "#examplegames " (14) does not fit in 2 and is skipped.
            int left = 140 - l_numWords;
            if (left > s[i].length()) {
                str = str + s[i];
                l_numWords += s[i].length() + 1;
            }
        }
        // The localized prompt goes in as the subject and null as the dialog text.
        CoreGame.m_actionResolver.shareUs(l_str, null, p_mess, l, str);
    }

    public static void openUri(String p_url) {
        CoreGame.m_actionResolver.openUri(p_url);
    }
    
    public static void followFacebook() {
        CoreAnalytic.sendAnalyticEvent("facebook");
        CoreGame.m_actionResolver.followFacebook();
    }
    
    public static void followTwitter() {
        CoreAnalytic.sendAnalyticEvent("twitter");
        Gdx.net.openURI("https://twitter.com/examplegames");
    }
    
    public static void openWarlockSite(int p_placeID) {
        CoreAnalytic.sendAnalyticEvent("visit_site", "place_id", p_placeID);
        Gdx.net.openURI(GameID.getWarlockSiteURL());
    }
    
    public static void openPrivacySite() {
        CoreAnalytic.sendAnalyticEvent("visit_privacy");
        Gdx.net.openURI(GameID.getPrivacyURL());
    }
    
    /**
     * Scales only the width, so x (the left edge) stays where it was.
     */
    public static void fixAspLeftW(Rectangle r) {
        if (CoreGame.m_deviceAspectFactorW != 1.0f) {
            r.width *= CoreGame.m_deviceAspectFactorW;
        }
    }

    /**
     * Keeps the right edge fixed: with x=10, width=100 and a factor of 0.8, the right edge is 110,
     * the width becomes 80 and x becomes 30.
     */
    public static void fixAspRightW(Rectangle r) {
        if (CoreGame.m_deviceAspectFactorW != 1.0f) {
            float w = r.x + r.width;
            r.width *= CoreGame.m_deviceAspectFactorW;
            r.x = w - r.width;
        }
    }
    
    /**
     * Keeps the horizontal centre fixed: with x=10, width=100 and a factor of 0.8, the centre is
     * 60, the width becomes 80 and x becomes 20.
     */
    public static void fixAspCenteredW(Rectangle r) {
        if (CoreGame.m_deviceAspectFactorW != 1.0f) {
            float x = r.x + r.width * 0.5f;
            r.width *= CoreGame.m_deviceAspectFactorW;
            r.x = x - r.width * 0.5f;
        }
    }
    
    public static float getAspectW() {
        return CoreGame.m_deviceAspectFactorW;
    }

    /**
     * Clamps the factor to at most 1; the getAspect variants below clamp the same way, above or
     * below 1.
     */
    public static float getAspectWifLess() {
        return (CoreGame.m_deviceAspectFactorW < 1.0f) ? CoreGame.m_deviceAspectFactorW : 1.0f;
    }
    
    public static float getAspectWifGreater() {
        return (CoreGame.m_deviceAspectFactorW > 1.0f) ? CoreGame.m_deviceAspectFactorW : 1.0f;
    }

    public static float getAspectH() {
        return CoreGame.m_deviceAspectFactorH;
    }
    
    public static float getAspectHifLess() {
        return (CoreGame.m_deviceAspectFactorH < 1.0f) ? CoreGame.m_deviceAspectFactorH : 1.0f;
    }
    
    public static float getAspectHifGreater() {
        return (CoreGame.m_deviceAspectFactorH > 1.0f) ? CoreGame.m_deviceAspectFactorH : 1.0f;
    }
    
    /**
     * Keeps the top edge (y + height) fixed while the height scales, mirroring fixAspRightW on the
     * vertical axis.
     */
    public static void fixAspTopH(Rectangle r) {
        if (CoreGame.m_deviceAspectFactorH != 1.0f) {
            float y = r.y + r.height;
            r.height *= CoreGame.m_deviceAspectFactorH;
            r.y = y - r.height;
        }
    }

    /**
     * Scales only the height, so y (the bottom edge) stays put.
     */
    public static void fixAspBottomH(Rectangle r) {
        if (CoreGame.m_deviceAspectFactorH != 1.0f) {
            r.height *= CoreGame.m_deviceAspectFactorH;
        }
    }
    
    /**
     * Only ever shrinks the height; a factor of 1 or more leaves the rectangle unchanged.
     */
    public static void fixAspBottomHifLess(Rectangle r) {
        if (CoreGame.m_deviceAspectFactorH < 1.0f && CoreGame.m_deviceAspectFactorH != 1.0f) {
            r.height *= CoreGame.m_deviceAspectFactorH;
        }
    }
    
    public static void fixAspCenteredH(Rectangle r) {
        if (CoreGame.m_deviceAspectFactorH != 1.0f) {
            float y = r.y + r.height * 0.5f;
            r.height *= CoreGame.m_deviceAspectFactorH;
            r.y = y - r.height * 0.5f;
        }
    }
    
    /**
     * Same centring as fixAspCenteredH, but applied only when the factor would enlarge the
     * rectangle.
     */
    public static void fixAspCenteredHifGreater(Rectangle r) {
        if (CoreGame.m_deviceAspectFactorH > 1.0f) {
            float y = r.y + r.height * 0.5f;
            r.height *= CoreGame.m_deviceAspectFactorH;
            r.y = y - r.height * 0.5f;
        }
    }
    
    /**
     * Same centring, applied only when the factor would shrink the rectangle.
     */
    public static void fixAspCenteredHifLess(Rectangle r) {
        if (CoreGame.m_deviceAspectFactorH < 1.0f) {
            float y = r.y + r.height * 0.5f;
            r.height *= CoreGame.m_deviceAspectFactorH;
            r.y = y - r.height * 0.5f;
        }
    }
    
    /**
     * Rounds to the nearest multiple of p_n, with an exact half rounding down. For n=5: 18 gives
     * 3.6, so 20; 17 gives 3.4, so 15; 17.5 gives exactly 3.5, so 15. Because (int) truncates
     * toward zero, a negative input's fraction is never above 0.5, so -18 gives 3 toward zero and
     * returns -15.
     */
    public static float roundToN(float p_vFloat, int p_n) {
        return p_n * ((p_vFloat / p_n) - (int)(p_vFloat / p_n) > 0.5f ? 1 + (int)(p_vFloat / p_n) : (int)(p_vFloat / p_n));
    }

    /**
     * Plain mean of every value added since the last reset.
     */
    public static class CumulativeMovingAverage {
        private int num;
        private float avg;
        public CumulativeMovingAverage() {
            reset();
        }
        public void reset() {
            num = 0;
            avg = 0f;
        }

        public int getVolume() {
            return num;
        }

        public float add(float new_value) {
            ++num;
            // Updates the mean in place without keeping a sum: adding 2, 4 and 6 returns 2, 3 and
            // 4.
            avg += (new_value - avg) / num;
            return avg;
        }
        public float get() {
            return avg;
        }
        public int getInt() {
            return (int)avg;
        }
    }
    /**
     * Exponential average whose weight 2/(k+1) uses k, the number of samples seen, capped at
     * p_numberPoints. Early samples therefore weigh more until the cap is reached.
     */
    public static class ExponentialMovingAverage {
        private float sum;
        private float ema;
        private int num;
        private int added_values = 0;

        public ExponentialMovingAverage(int p_numberPoints) {
            num = p_numberPoints;
            reset();
        }

        public int getVolume() {
            return num;
        }

        public void reset() {
            added_values = 0;
            ema = 0f;
        }
        public float add(float new_value) {
            if (added_values < num) ++added_values;
            // With p_numberPoints = 3: adding 10 uses weight 1 and gives 10; adding 20 uses 2/3
            // and gives about 16.67; adding 30 uses 1/2 and gives about 23.33. Every later sample
            // also uses 1/2.
            ema += (new_value - ema) * 2f / (added_values + 1);
            return ema;
        }
        public float get() {
            return ema;
        }
        public int getInt() {
            return (int)ema;
        }
    }

    /**
     * Exponential average with a fixed weight alpha; a null avg marks that no sample has been seen
     * yet.
     */
    public static class ExponentialWeightedMovingAverage {
        private Float avg;
        private float alpha;
        public ExponentialWeightedMovingAverage(float p_w) {
            alpha = p_w;
        }

        public float add(float new_value) {
            if (avg != null) {
                // With alpha 0.25, adding 10 and then 20 gives 10 + 0.25 × 10 = 12.5.
                avg += alpha * (new_value - avg);
            } else {
                // The first sample seeds the average directly, so it never blends with a starting
                // value of 0.
                avg = new_value;
            }
            return avg;
        }

        /**
         * Uses p_w for this one update only; the stored alpha does not change.
         */
        public float add(float new_value, float p_w) {
            if (avg != null) {
                avg += p_w * (new_value - avg);
            } else {
                avg = new_value;
            }
            return avg;
        }

        public float get() {
            // An empty average reads as 0, although internally it stays unseeded until the next
            // add.
            return (avg != null) ? avg : 0;
        }

        public int getInt() {
            return (avg != null) ? avg.intValue() : 0;
        }

        public void reset(float p_w) {
            avg = null;
            alpha = p_w;
        }

        public void reset() {
            avg = null;
        }
    }

    /**
     * Packs components from 0 to 1 into libGDX's packed-float color, with red in the lowest byte
     * and alpha in the highest. (int) truncates, so 0.5 becomes 127 and 1 becomes 255.
     */
    public static float colorToFloat(float r, float g, float b, float a) {
        int ir = (int)(r * 255);
        int ig = (int)(g * 255);
        int ib = (int)(b * 255);
        int ia = (int)(a * 255);
        int iBits = ir | (ig << 8) | (ib << 16) | (ia << 24);
        return NumberUtils.intToFloatColor(iBits);
    }
}
