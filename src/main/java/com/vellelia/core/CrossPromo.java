/*
 * Keeps a process-wide registry of cross-promotion entries, each with a type code, titles, a
 * destination link and optional banner and interstitial images. add builds a PromoData, appends it
 * to the shared list and, when a loader has been set with setLoader, asks that loader to fill in
 * each image's texture. It passes the same list so that a downloaded texture can be shared among
 * entries with the same image URL. The lookup methods scan the list by type, and two flags record
 * whether NEWGAME or PROMO entries have appeared. setLoader must run before add for images to be
 * requested, because entries added earlier are not revisited.
 */
package com.vellelia.core;

import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;
import java.util.Arrays;

public class CrossPromo {
    /**
     * Type codes compared by every lookup; of these, only NEWGAME and PROMO drive the flags.
     */
    public static final int NONE     = 0;
    public static final int NEWGAME  = 1;
    public static final int PROMO    = 2;
    public static final int REWARDED = 3;
    public static final int ADS      = 4;

    /**
     * Shared entry list; add and dispose lock on the class while the other methods read and edit
     * it without locking. The same list object is handed to the loader, which reads it later from
     * a posted task when sharing textures.
     */
    private static volatile ArrayList<PromoData>   m_promo        = new ArrayList<PromoData>();
    /**
     * Set when a NEWGAME entry is added or retyped in, and cleared by delPromo, changePromoType
     * and dispose; it is a flag, not a count, so removing one of several NEWGAME entries by URL
     * clears it too.
     */
    private static           boolean                m_isHasNewGame = false;
    /**
     * Only add ever sets this to true.
     */
    private static           boolean                m_isHasPromo   = false;
    /**
     * Null until setLoader runs; while null, add still records entries but their textures stay
     * null.
     */
    private static           ICrossPromoLoader      m_loader       = null;

    /**
     * Pairs an image URL with the texture a loader assigns to img; getTexture returns null until a
     * loader has set it.
     */
    static public class InternetImage {
        String       url = null;
        Texture img = null;

        public InternetImage(String _url) {
            url = _url;
        }

        public Texture getTexture() {
            return img;
        }
    }

    /**
     * Image arrays stay null, not empty, when the input array is null or has no elements, so users
     * must null-check them as add and dispose do.
     */
    static public class PromoData {
        int            type      = 0;
        String[]       title     = null;
        String         destUrl   = null;
        InternetImage  banner[]  = null;
        InternetImage  interstitial[] = null;
        int            showCntI  = 0;
        int            showCntB  = 0;

        /**
         * Each image URL becomes its own InternetImage, so two equal URLs still get two separate
         * texture slots.
         */
        public PromoData(int _type, String[] _title, String _url, String[] _interstitial, String[] _banner) {
            type    = _type;
            title   = _title;
            destUrl = _url;
            if (_interstitial != null && _interstitial.length > 0) {
                interstitial = new InternetImage[_interstitial.length];
                for (int i = 0; i < _interstitial.length; i++) {
                    interstitial[i] = new InternetImage(_interstitial[i]);
                }
            }

            if (_banner != null && _banner.length > 0) {
                banner = new InternetImage[_banner.length];
                for (int i = 0; i < _banner.length; i++) {
                    banner[i] = new InternetImage(_banner[i]);
                }
            }
        }

        public InternetImage[] getBannerImage() {
            return banner;
        }
        public InternetImage[] getInterstitialImage() {
            return interstitial;
        }
        public String[] getTitle() {
            return title;
        }
        public int    getType() {
            return type;
        }

        /**
         * On iOS a destUrl that starts with a digit is returned unchanged; otherwise a fixed query
         * string carrying the game id is appended, ending in -new for NEWGAME. destUrl must be
         * non-null, and on iOS non-empty, because charAt(0) is read.
         */
        public String destUrlUTM() {
            if (CoreGame.isTargetIOS()) {
                if (Character.isDigit(destUrl.charAt(0)))
                    return destUrl;
                else
                    if (type != NEWGAME)
                        return destUrl + "?pt=PROVIDER_TOKEN&ct=cross-promo-" + GameID.getMyGameIDString() + "&mt=8";
                    else
                        return destUrl + "?pt=PROVIDER_TOKEN&ct=cross-promo-" + GameID.getMyGameIDString() + "-new&mt=8";

            } else {
                String separ = "?";
                if (destUrl.contains("?")) {
                    separ = "&";
                }
                if (type != NEWGAME) {
                    return destUrl + separ + "referrer=utm_source%3Dgame" + GameID.getMyGameIDString() + "%26utm_medium%3Dcrosspromo";
                } else {
                    return destUrl + separ + "referrer=utm_source%3Dgame" + GameID.getMyGameIDString() + "%26utm_medium%3Dcrosspromo-new";
                }
            }
        }
    }

    private static void log(String msg) {
        CoreGame.log0("CrossPromo", msg);
    }

    /**
     * Must be called before add for any images to be requested.
     */
    public static void setLoader(ICrossPromoLoader loader) {
        m_loader = loader;
    }

    /**
     * The entry is appended before images are requested, so a loader that finishes later can find
     * it in m_promo when sharing textures. Each image URL is passed on separately, and any merging
     * of repeated URLs is left to the loader.
     */
    public static synchronized void add(int _type, String[] _title, String _destUrl, String[] _interstitial, String[] _banner) {
        log("CrossPromo.add: type=+"
                + _type
                + ", names=" + Arrays.toString(_title)
                + ", dest_url=" + _destUrl
                + ", int_url=" + Arrays.toString(_interstitial)
                + ", ban_url=" + Arrays.toString(_banner)
                );

        PromoData promoData = new PromoData(_type, _title, _destUrl, _interstitial, _banner);
        m_promo.add(promoData);

        if (m_loader != null) {

            if (promoData.interstitial != null && promoData.interstitial.length > 0) {
                for (int i = 0; i < promoData.interstitial.length; i++) {
                    m_loader.loadImg(promoData.interstitial[i], m_promo);
                }
            }
            if (promoData.banner != null && promoData.banner.length > 0) {
                for (int i = 0; i < promoData.banner.length; i++) {
                    m_loader.loadImg(promoData.banner[i], m_promo);
                }
            }
        }

        // Types other than NEWGAME and PROMO set no flag.
        if (_type == NEWGAME) {
            m_isHasNewGame = true;
        } else if (_type == PROMO) {
            m_isHasPromo = true;
        }
    }
    /**
     * Retypes every entry of fromType in place. Moving entries into NEWGAME sets the flag, and
     * moving them out of NEWGAME clears it. Example: changePromoType(NEWGAME, PROMO) clears
     * m_isHasNewGame and leaves m_isHasPromo as it was.
     */
    public static void changePromoType(int fromType, int toType) {
        for (int i = 0; i < m_promo.size(); i++) {
            PromoData pd = m_promo.get(i);
            if (pd.type == fromType) {
                pd.type = toType;
                    if (toType == NEWGAME) {
                        m_isHasNewGame = true;
                    } else
                    if (fromType == NEWGAME) {
                        m_isHasNewGame = false;
                    }
            }
        }
    }

    /**
     * The i-- re-examines the same index after a removal, because the next element shifts into it;
     * without it, the second of two adjacent matches would be skipped.
     */
    public static void delPromo(int _type) {
        for (int i = 0; i < m_promo.size(); i++) {
            PromoData pd = m_promo.get(i);
            if (pd.type == _type) {
                m_promo.remove(i);
                i--;
            }
        }
        // The flag is cleared for NEWGAME even when no entry matched.
        if (_type == NEWGAME) {
            m_isHasNewGame = false;
        }
    }
    /**
     * Removes entries matching both type and URL; each stored destUrl must be non-null because
     * equals is called on it, while a null _url simply matches nothing.
     */
    public static void delPromo(int _type, String _url) {
        for (int i = 0; i < m_promo.size(); i++) {
            PromoData pd = m_promo.get(i);
            if ((pd.type == _type) && pd.destUrl.equals(_url)) {
                if (pd.type == NEWGAME) {
                    m_isHasNewGame = false;
                }
                m_promo.remove(i);
                i--;
            }
        }
    }

    /**
     * Removes every entry with this URL whatever its type, clearing the new-game flag if any
     * removed entry was NEWGAME.
     */
    public static void delPromo(String _url) {
        for (int i = 0; i < m_promo.size(); i++) {
            PromoData pd = m_promo.get(i);
            if (pd.destUrl.equals(_url)) {
                if (pd.type == NEWGAME) {
                    m_isHasNewGame = false;
                }
                m_promo.remove(i);
                i--;
            }
        }
    }

    /**
     * Disposes every loaded texture and nulls the reference, then empties the list. As with
     * delPromo, the new-game flag is cleared with the NEWGAME entries; the promo flag is not reset.
     */
    public static synchronized void dispose() {
        for (int i = 0; i < m_promo.size(); i++) {
            PromoData pd = m_promo.get(i);

            if (pd.banner != null && pd.banner.length > 0) {
                for (int j = 0; j < pd.banner.length; j++) {
                    // The null check lets dispose skip images whose texture never loaded.
                    if (pd.banner[j].img != null) {
                        pd.banner[j].img.dispose();
                        pd.banner[j].img = null;
                    }
                }
            }
            if (pd.interstitial != null && pd.interstitial.length > 0) {
                for (int j = 0; j < pd.interstitial.length; j++) {
                    if (pd.interstitial[j].img != null) {
                        pd.interstitial[j].img.dispose();
                        pd.interstitial[j].img = null;
                    }
                }
            }
        }
        m_promo.clear();
        m_isHasNewGame = false;
    }

    /**
     * Returns 0 for an empty list or a type that has no entries.
     */
    public static int getPromoCount(int _type) {
        int nCount = 0;
        for (int i = 0; i < m_promo.size(); i++) {
            PromoData pd = m_promo.get(i);
            if (pd.type == _type) {
                nCount++;
            }
        }
        return nCount;
    }

    /**
     * Returns the earliest added entry of the type, or null.
     */
    public static PromoData getPromo(int _type) {
        for (int i = 0; i < m_promo.size(); i++) {
            PromoData pd = m_promo.get(i);
            if (pd.type == _type) {
                return pd;
            }
        }
        return null;
    }
    /**
     * Returns a new list of the matching entries, or null rather than an empty list when none
     * match.
     */
    public static ArrayList<PromoData> getPromoArray(int _type) {
        ArrayList<PromoData> arrData = new ArrayList<>();
        for (int i = 0; i < m_promo.size(); i++) {
            PromoData pd = m_promo.get(i);
            if (pd.type == _type) {
                arrData.add(pd);
            }
        }
        return (arrData.size() <= 0) ? null : arrData;
    }

    /**
     * Collects the matches and picks one with Rnd.m_rand.nextInt(size); with three matches the
     * index is 0, 1 or 2. Returns null when nothing matches.
     */
    public static PromoData getPromoRand(int _type) {
        ArrayList<PromoData> arrData = new ArrayList<>();
        for (int i = 0; i < m_promo.size(); i++) {
            PromoData pd = m_promo.get(i);
            if (pd.type == _type) {
                arrData.add(pd);
            }
        }
        if (arrData.size() > 0) {
            return arrData.get( Rnd.m_rand.nextInt(arrData.size()) );
        } else {
            return null;
        }
    }

    public static boolean hasNewGame() {
        return m_isHasNewGame;
    }
    public static boolean hasPromo() {
        return m_isHasPromo;
    }

}
