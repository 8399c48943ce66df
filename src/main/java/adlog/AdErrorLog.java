package adlog;

/**
 * The two "log ad errors" switches. AdTask copies them from AdsState when ads start, and the
 * remote config (ads.log.error.banner / ads.log.error.interstitial) sets them while a banner
 * exists. AdListener reports failed banner loads and InterstitialLoadListener failed interstitial
 * loads to analytics only while the matching switch is on.
 */
public abstract class AdErrorLog {
    public static volatile boolean logBannerErrors = false;
    public static volatile boolean logInterstitialErrors = false;
}
