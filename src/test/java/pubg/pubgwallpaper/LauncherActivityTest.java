/*
 * Tests the launcher against DriveStub. When the category list arrives, the main layout becomes
 * visible, the progress view is hidden and two banners are added. Each entry then starts its
 * screen or its store link. A body that isn't JSON still reveals the layout, and categories stays
 * null.
 */
package pubg.pubgwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;

import pubg.pubgwallpaper.ads.StoreLinks;

public class LauncherActivityTest extends AppTest {

    @Test
    public void categoriesArriveAndEachEntryStartsItsScreen() throws Exception {
        // One entry in the shape Wallpaper reads by field name.
        serve("categories", "[{\"id\":\"com.example.cars\",\"title\":\"Cars\",\"imageId\":\"cars\"}]");
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        View main = launcher.findViewById(R.id.ll_main);
        waitFor(() -> main.getVisibility() == View.VISIBLE);
        // categories is static on LauncherActivity, so it is read from the class, not the
        // instance.
        assertEquals("Cars", LauncherActivity.categories.get(0).getTitle());
        assertEquals(View.GONE, launcher.findViewById(R.id.progress).getVisibility());
        // Children 1 and 2 of ll_main must be the banners, so reordering that layout breaks these
        // checks.
        assertTrue(((ViewGroup) main).getChildAt(1) instanceof AdView);
        assertTrue(((ViewGroup) main).getChildAt(2) instanceof AdView);

        launcher.findViewById(R.id.ll_gallery).performClick();
        Intent gallery = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), gallery.getComponent().getClassName());
        // Gallery opens MainActivity with POSITION 0; the default of -1 shows up if the extra is
        // missing.
        assertEquals(0, gallery.getIntExtra("POSITION", -1));

        launcher.findViewById(R.id.ll_favorite).performClick();
        // Favourites opens the same activity with POSITION 1.
        assertEquals(1, shadowOf(launcher).getNextStartedActivity().getIntExtra("POSITION", -1));

        launcher.findViewById(R.id.ll_More_Apps).performClick();
        // More Apps opens the developer page with the account_no string appended.
        assertEquals(StoreLinks.developerUrl + launcher.getString(R.string.account_no),
                shadowOf(launcher).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPageThatIsNotJsonStillShowsTheEntries() throws Exception {
        serve("categories", "<html>Quota exceeded</html>");
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        waitFor(() -> launcher.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        // The failed parse leaves the list null rather than empty.
        assertNull(LauncherActivity.categories);
    }
}
