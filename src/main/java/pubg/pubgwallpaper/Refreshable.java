/*
 * Declares a single callback for objects that reload their content on request.
 */
package pubg.pubgwallpaper;

public interface Refreshable {
    void refresh();
}
