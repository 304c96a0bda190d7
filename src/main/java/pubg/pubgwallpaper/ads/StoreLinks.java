package pubg.pubgwallpaper.ads;

/**
 * Each prefix ends in "id=", so callers append only the identifier.
 */
public class StoreLinks {
    // Play Store developer page URL prefix
    public static String developerUrl = "https://play.google.com/store/apps/developer?id=";
    // Play Store app details page URL prefix
    public static String detailsUrl = "https://play.google.com/store/apps/details?id=";
}
