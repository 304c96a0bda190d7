/*
 * Gson fills these fields by reflection, so a key missing from the JSON leaves its getter
 * returning null; nothing here sets or checks them.
 */
package pubg.pubgwallpaper;

/**
 * One category of the list that LauncherActivity downloads: its store id, its title and the Drive
 * id of its icon. Gson fills the fields by name.
 */
public class Wallpaper {
    private String id;
    private String title;
    private String imageId;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageId() {
        return imageId;
    }
}
