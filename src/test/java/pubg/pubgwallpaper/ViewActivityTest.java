/*
 * Tests ViewActivity, reached the way a user reaches it. Setup serves one wallpaper id and its
 * sample image, opens MainActivity's list, taps the row, builds the viewer from that intent and
 * waits for the image to load. The favourite item toggles the stored id, its icon and a toast, and
 * the row appears on the favourites screen of the same MainActivity. Set and share write the shown
 * image to the cache as a PNG and wrap a content intent in a chooser.
 */
package pubg.pubgwallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import pubg.pubgwallpaper.ads.FavoritesDbHelper;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewActivityTest extends AppTest {
    /**
     * The last test replaces viewer and menu with its own viewer.
     */
    MainActivity main;
    ViewActivity viewer;
    Menu menu;

    /** MainActivity first, then the viewer opened from the wallpaper list. */
    @Before
    public void openViewer() throws Exception {
        serve("wallpapers", "[\"a1\"]");
        serveImage("a1");
        main = MainActivityTest.open(0);
        View wall = MainActivityTest.screen(main, "wall");
        waitFor(() -> ((ViewFlipper) wall.findViewById(R.id.pager)).getDisplayedChild() == 1);
        viewer = Robolectric.buildActivity(ViewActivity.class, MainActivityTest.tap(main, wall, 0)).setup().get();
        menu = ((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu();
        // After loading, the first menu item must be enabled.
        waitFor(() -> viewer.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertTrue(menu.getItem(0).isEnabled());
    }

    int icon() {
        // Reads the drawable resource the icon was created from, to tell ic_favorite from
        // ic_favorite_checked.
        return shadowOf(menu.findItem(R.id.fragment_fav).getIcon()).getCreatedFromResId();
    }

    @Test
    public void favouriteToggleStoresAndRemovesTheIdAndBackReturns() throws Exception {
        FavoritesDbHelper favorites = new FavoritesDbHelper(viewer);
        assertEquals(R.drawable.ic_favorite, icon());
        menu.performIdentifierAction(R.id.fragment_fav, 0);
        assertTrue(favorites.hasRow("Favorite", "a1"));
        assertEquals(R.drawable.ic_favorite_checked, icon());
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        // Two seconds of looper time let the favourites screen of the MainActivity behind the
        // viewer pick up the new row.
        MainActivityTest.idle(2);
        View favorite = MainActivityTest.screen(main, "favorite");
        assertEquals(1, ((ViewFlipper) favorite.findViewById(R.id.pager)).getDisplayedChild());
        assertEquals(1, ((RecyclerView) favorite.findViewById(R.id.recycler)).getAdapter().getItemCount());

        menu.performIdentifierAction(R.id.fragment_fav, 0);
        assertFalse(favorites.hasRow("Favorite", "a1"));
        assertEquals(R.drawable.ic_favorite, icon());
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());

        // The toolbar's navigation button finishes the viewer.
        tapNavigation(viewer.findViewById(R.id.toolbar));
        assertTrue(viewer.isFinishing());
    }

    /** Runs the item's task and gives back the intent that the chooser wraps. */
    Intent choose(int item) throws Exception {
        menu.performIdentifierAction(item, 0);
        // The chooser starts only after the image has been written, so the test waits for it;
        // peeking leaves it queued for the next line.
        waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        byte[] png = Files.readAllBytes(new File(viewer.getCacheDir(), "images/share.png").toPath());
        // The first four bytes must be the PNG signature, which shows the file was written as PNG.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        return inner;
    }

    @Test
    public void setAsWallpaperHandsTheShownImageOn() throws Exception {
        Intent attach = choose(R.id.set);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The content URI names the images/share.png file under the cache folder.
        assertEquals("content://pubg.pubgwallpaper/images/share.png", attach.getDataString());
        assertEquals("image/*", attach.getType());
    }

    @Test
    public void shareSendsTheShownImageWithTheStoreLink() throws Exception {
        Intent send = choose(R.id.share);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://pubg.pubgwallpaper/images/share.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/png", send.getType());
        // The text is a fixed Wallpapers line followed by the app's store page.
        assertEquals("Wallpapers\nhttps://play.google.com/store/apps/details?id=pubg.pubgwallpaper",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareWhileTheImageStillLoadsSendsAndDismissesTheDialog() throws Exception {
        // b2 is never served, so its image never loads and the progress view stays visible.
        viewer = Robolectric.buildActivity(ViewActivity.class,
                new Intent(main, ViewActivity.class).putExtra("EXTRA_KEY", "b2")).setup().get();
        menu = ((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.progress).getVisibility());
        assertEquals(Intent.ACTION_SEND, choose(R.id.share).getAction());
        // progressDialog is read straight from the activity and must close once the share has been
        // sent.
        waitFor(() -> !viewer.progressDialog.isShowing());
    }
}
