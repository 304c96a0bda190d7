package pubg.pubgwallpaper.ads;

/**
 * Each prefix ends in "id=", so callers append only the identifier.
 */
public class StoreLinks {
    // Play Store developer page URL prefix
    public static String developerUrl = "https://play.google.com/store/apps/developer?id=";
    // Play Store app details page URL prefix
    public static String detailsUrl = "https://play.google.com/store/apps/details?id=";
    // Drive download URL prefix, the source of every list and image
    public static String downloadUrl = "https://drive.google.com/uc?view=download&id=";
}
