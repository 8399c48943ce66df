/*
 * Holds the game's identity (title, short name, package id, string and numeric ids, Apple id) in
 * static fields set by setGameID, and builds store, privacy and site URLs from them.
 * Platform-specific URLs are picked by indexing tables with CoreGame.m_targetOS, and a generic
 * address is used when the index is past the end of the table.
 */
package com.vellelia.core;

public class GameID
{
	// rate us methods
	public static final int RATEUS_DEFAULT = 0;
    /**
     * Values for m_rateUsMethod.
     */
    public static final int RATEUS_AGGRESSIVE01 = 1;
	
	/**
	 * Defaults used until setGameID replaces them; ExternalFile puts the short name into its
	 * storage paths.
	 */
	private static String m_title = "Hit Ball";
    private static String m_short = "Hit Ball";
    private static String m_pkgID = "";
    private static String m_sMyID = "";
    /**
     * -1 until setGameID supplies a value; getGameAppStoreURL would then build its link with -1 as
     * the id.
     */
    private static int m_nMyID = -1;
    private static long m_nAppleGameID = -1;
    public static String m_rateUsAltURL; // alternative rate us URL, null when default

    private static final String[] m_urlShare =
    	{
    	"https://play.google.com/store/apps/details?id=com.acmegames.ball.smash.tower.bricks&utm_source=android&utm_medium=ms&utm_campaign=share",
        "https://itunes.apple.com/app/apple-store/idYOUR_APPLE_APP_ID?pt=YOUR_PROVIDER_TOKEN&ct=share&mt=8"
    	};

    /**
     * Indexed by CoreGame.m_targetOS, with four entries; the string id is appended as the campaign
     * value.
     */
    private static final String[] m_urlWarlockSite =
    	{
        "https://www.acmegames.example/?utm_source=inapp-android&utm_medium=main-screen&utm_campaign=",
        "https://www.acmegames.example/?utm_source=inapp-ios&utm_medium=main-screen&utm_campaign=",
        "https://www.acmegames.example/?utm_source=inapp-windows&utm_medium=main-screen&utm_campaign=",
        "https://www.acmegames.example/?utm_source=inapp-html5-yandex&utm_medium=main-screen&utm_campaign="
    	};

    /**
     * Only the first entry is read, as the prefix for the Android package id.
     */
    private static final String[] m_urlMarket =
    	{
    	"market://details?id=",
        "https://itunes.apple.com/app/apple-store/idYOUR_APPLE_APP_ID?action=write-review&mt=8"
    	};

    /**
     * Same platform order as m_urlWarlockSite; the string id is appended as the src value.
     */
    private static final String[] m_urlPrivacy =
    	{
        "https://www.acmegames.example/privacy.php?platform=android&src=",
        "https://www.acmegames.example/privacy.php?platform=ios&src=",
        "https://www.acmegames.example/privacy.php?platform=windows&src=",
        "https://www.acmegames.example/privacy.php?platform=html5-yandex&src="
    	};
    
    public static String m_yandexURL = "https://yandex.com";
    
    /**
     * Volatile so that a change to one of the RATEUS_ values is seen by other threads.
     */
    public static volatile int m_rateUsMethod = RATEUS_DEFAULT;


    public static void setGameID(String title, String shortName, String pkgID,
            String gameID, int gameNum, long appleID)
    {
        m_title = title;
        m_short = shortName;
        m_pkgID = pkgID;
        m_sMyID = gameID;
        m_nMyID = gameNum;
        m_nAppleGameID = appleID;
    	}


    public static String getAndroidPackageName() { return m_pkgID; }

    public static String getGameAndroidMarketURL() { return m_urlMarket[0] + m_pkgID; }

    public static long getAppleGameID() { return m_nAppleGameID; }
    
    public static String getGameAppStoreURL() {
        return "https://itunes.apple.com/app/apple-store/id" + m_nAppleGameID + "?action=write-review&mt=8"; }

    public static String getMyAppStoreURL() {
        return "https://apps.apple.com/us/developer/sample-developer/idYOUR_DEVELOPER_ID"; }

    
    public static int getMyGameIDNum() { return m_nMyID; }

    public static String getMyGameIDString() { return m_sMyID; }

    public static String getPrivacyURL() {
        // A target index of 4 or more falls back to the privacy page with no platform or source
        // parameter.
        return (CoreGame.m_targetOS < m_urlPrivacy.length) ?
                m_urlPrivacy[CoreGame.m_targetOS] + m_sMyID :
                "https://www.acmegames.example/privacy.php";
    	}


    public static String getAltRateUsURL() {
    	return m_rateUsAltURL;
    	}


    public static boolean isUseAltRateUsURL() {
    	// More than four characters counts as set, so a null, empty or very short string keeps the
    	// default rate-us path.
    	return (m_rateUsAltURL != null && m_rateUsAltURL.length() > 4);
    	}


    public static void setAltRateUsURL(String _URL) {
    	m_rateUsAltURL = _URL;
    	}
    
    
    public static void setYandexBaseURL(String _URL) {
    	m_yandexURL = _URL;
    	}
    
    
    public static String getYandexBaseURL() {
    	return m_yandexURL;
    	}
    

    public static String getShortName() { return m_short; }

    public static String getWarlockSiteURL() {
        return (CoreGame.m_targetOS < m_urlWarlockSite.length) ?
                m_urlWarlockSite[CoreGame.m_targetOS] + m_sMyID :
                "https://www.acmegames.example";
    	}
}
