/*
 * Tests MainActivity, whose flipper shows the wallpaper screen (tag wall, child 0) or the
 * favourites screen (tag favorite, child 1), chosen by the POSITION extra. Each screen's pager
 * flipper shows child 0 while loading, child 1 with a list, and child 2 when the list is empty or
 * the download failed. A tapped row starts ViewActivity with its id in EXTRA_KEY. The static
 * helpers open the activity, find a screen by fragment tag, tap a row and advance the main looper;
 * ViewActivityTest reuses them.
 */
package pubg.pubgwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import pubg.pubgwallpaper.ads.FavoritesDbHelper;
import pubg.pubgwallpaper.ads.StoreLinks;

public class MainActivityTest extends AppTest {

    static MainActivity open(int position) {
        // The same intent shape the launcher's entries send, so the activity starts without the
        // launcher.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup runs create, start and resume, so the fragments exist when get returns.
        return Robolectric.buildActivity(MainActivity.class, intent.putExtra("POSITION", position)).setup().get();
    }

    static View screen(MainActivity main, String tag) {
        // Throws NullPointerException if no fragment carries the tag.
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Taps the row at the position and gives back the intent that starts the viewer. */
    static Intent tap(MainActivity main, View screen, int position) {
        RecyclerView recycler = screen.findViewById(R.id.recycler);
        // A holder exists only for rows the RecyclerView has laid out; an off-screen position
        // gives null.
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Taking the intent removes it from the queue, so each later tap reads its own.
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), viewer.getComponent().getClassName());
        return viewer;
    }

    static void idle(long seconds) {
        // Advances the looper's clock and runs delayed posts that fall due within the span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the drawer's slide frame by frame, which Robolectric's window doesn't draw. */
    static void slide(DrawerLayout drawer) {
        // Twenty rounds of 50 ms give one second of looper time, and computeScroll moves the
        // drawer one step after each round.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    @Test
    public void wallpaperListShowsNewestFirstAndOpensTheViewer() throws Exception {
        // Served oldest first; the list shows them reversed, so row 0 is c3 and row 2 is a1.
        serve("wallpapers", "[\"a1\",\"b2\",\"c3\"]");
        MainActivity main = open(0);
        View wall = screen(main, "wall");
        ViewFlipper pager = wall.findViewById(R.id.pager);
        waitFor(() -> pager.getDisplayedChild() == 1);
        assertEquals(0, main.flipper.getDisplayedChild());
        // frame_ad holds exactly one banner.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.frame_ad)).getChildCount());
        assertEquals(3, ((RecyclerView) wall.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertEquals("c3", tap(main, wall, 0).getStringExtra("EXTRA_KEY"));
        assertEquals("a1", tap(main, wall, 2).getStringExtra("EXTRA_KEY"));
    }

    @Test
    public void failedOrEmptyDownloadShowsTheEmptyViewAndItsButtonRetries() throws Exception {
        // Nothing is served under wallpapers, so DriveStub answers 404 and the pager ends on the
        // empty view.
        MainActivity main = open(0);
        View wall = screen(main, "wall");
        ViewFlipper pager = wall.findViewById(R.id.pager);
        waitFor(() -> pager.getDisplayedChild() == 2);

        serve("wallpapers", "[]");
        // The retry puts the pager back on loading at once, then an empty array lands on the empty
        // view again.
        wall.findViewById(R.id.action).performClick();
        assertEquals(0, pager.getDisplayedChild());
        waitFor(() -> pager.getDisplayedChild() == 2);

        // A body that isn't JSON also ends on the empty view rather than crashing.
        serve("wallpapers", "<html>Quota exceeded</html>");
        wall.findViewById(R.id.action).performClick();
        waitFor(() -> pager.getDisplayedChild() == 2);

        // A single id is enough to reach the list.
        serve("wallpapers", "[\"a1\"]");
        wall.findViewById(R.id.action).performClick();
        waitFor(() -> pager.getDisplayedChild() == 1);
    }

    @Test
    public void favoritesShowNewestFirstAndClearEmptiesThem() throws Exception {
        FavoritesDbHelper favorites = new FavoritesDbHelper(RuntimeEnvironment.getApplication());
        favorites.addFavorite("a1", 0);
        // The sleep keeps the two additions apart in time, so the newest-first order can tell them
        // apart and b2 comes first.
        Thread.sleep(5);
        favorites.addFavorite("b2", 0);
        MainActivity main = open(1);
        // POSITION 1 opens on the favourites screen.
        assertEquals(1, main.flipper.getDisplayedChild());
        View favorite = screen(main, "favorite");
        ViewFlipper pager = favorite.findViewById(R.id.pager);
        idle(2);
        assertEquals(1, pager.getDisplayedChild());
        assertEquals("b2", tap(main, favorite, 0).getStringExtra("EXTRA_KEY"));

        ((Toolbar) favorite.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.clear, 0);
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        RecyclerView recycler = favorite.findViewById(R.id.recycler);
        // Right after clear, the toast shows but the adapter still holds both rows, and the stale
        // row still opens a1.
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertEquals("a1", tap(main, favorite, 1).getStringExtra("EXTRA_KEY"));
        idle(2);
        // After two seconds the screen has refreshed to the empty view, and the store returns
        // null, not an empty list.
        assertEquals(2, pager.getDisplayedChild());
        assertNull(favorites.getFavoriteIds());

        // The empty favourites view's button switches the main flipper back to the wallpaper
        // screen.
        favorite.findViewById(R.id.action).performClick();
        assertEquals(0, main.flipper.getDisplayedChild());
    }

    @Test
    public void bannerShowsOnADeviceWithoutAMobileNetwork() {
        ShadowConnectivityManager networks = shadowOf((ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        // Only Wi-Fi is connected and there is no mobile network; the banner must still be added.
        networks.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        networks.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, ((ViewGroup) open(0).findViewById(R.id.frame_ad)).getChildCount());
    }

    @Test
    public void drawerHoldsTheCategoriesAndSwitchesTheLists() throws Exception {
        serve("categories", "[{\"id\":\"com.example.cars\",\"title\":\"Cars\",\"imageId\":\"cars\"}]");
        serveImage("cars");
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        waitFor(() -> launcher.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        launcher.findViewById(R.id.ll_gallery).performClick();
        // Started from the launcher's own intent after its list has loaded, so the drawer receives
        // the categories.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        NavigationView navigation = main.findViewById(R.id.navigation);

        tapNavigation(screen(main, "wall").findViewById(R.id.toolbar));
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back closes the open drawer instead of finishing the activity.
        main.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        // Each category is a menu item in group3 whose id is its list index, so Cars has id 0.
        MenuItem category = navigation.getMenu().findItem(0);
        assertEquals("Cars", category.getTitle());
        assertEquals(R.id.group3, category.getGroupId());
        // The icon comes from the served image cars after a download, so the test waits for it.
        waitFor(() -> category.getIcon() != null);
        navigation.getMenu().performIdentifierAction(0, 0);
        // A category item opens the store details page of its id.
        assertEquals(StoreLinks.detailsUrl + "com.example.cars", shadowOf(main).getNextStartedActivity().getDataString());

        // The two fragment items switch the main flipper, and about opens the developer page.
        navigation.getMenu().performIdentifierAction(R.id.fragment_fav, 0);
        assertEquals(1, main.flipper.getDisplayedChild());
        navigation.getMenu().performIdentifierAction(R.id.fragment_wall, 0);
        assertEquals(0, main.flipper.getDisplayedChild());
        navigation.getMenu().performIdentifierAction(R.id.about, 0);
        assertEquals(StoreLinks.developerUrl + main.getString(R.string.account_no),
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateAndAboutOpenStoreLinksOrToastWithoutAStore() throws Exception {
        MainActivity main = open(0);
        Toolbar toolbar = screen(main, "wall").findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.rate, 0);
        // Rate links to the app's own package.
        assertEquals(StoreLinks.detailsUrl + "pubg.pubgwallpaper", shadowOf(main).getNextStartedActivity().getDataString());
        toolbar.getMenu().performIdentifierAction(R.id.about, 0);
        assertEquals(StoreLinks.developerUrl + main.getString(R.string.account_no),
                shadowOf(main).getNextStartedActivity().getDataString());

        // With this set, startActivity throws when no activity resolves the intent; the app then
        // shows a toast and starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        toolbar.getMenu().performIdentifierAction(R.id.rate, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }
}
