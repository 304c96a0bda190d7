/*
 * Checks two rules outside any screen. FavoritesDbHelper keeps ids newest first, moves a re-added
 * id to the front instead of duplicating it, removes and clears ids, and returns null when it
 * holds none. AspectRatioImageView sets its height from its width times its ratio, or its width
 * from its height when the width is zero.
 */
package pubg.pubgwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.santalu.widget.AspectRatioImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import pubg.pubgwallpaper.ads.FavoritesDbHelper;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void favoritesStoreKeepsTheNewestFirst() throws InterruptedException {
        FavoritesDbHelper favorites = new FavoritesDbHelper(RuntimeEnvironment.getApplication());
        assertNull(favorites.getFavoriteIds());
        for (String id : new String[]{"a1", "b2", "c3", "a1"}) {
            favorites.addFavorite(id, 0);
            // The sleeps keep the additions apart in time for the newest-first order.
            Thread.sleep(5);
        }
        // Re-adding a1 moves it to the front and leaves three ids, not four.
        assertEquals(Arrays.asList("a1", "c3", "b2"), favorites.getFavoriteIds());
        favorites.removeFavorite("c3", 0);
        // hasRow takes the table name, Favorite, and the id.
        assertFalse(favorites.hasRow("Favorite", "c3"));
        assertTrue(favorites.hasRow("Favorite", "b2"));
        assertEquals(Arrays.asList("a1", "b2"), favorites.getFavoriteIds());
        favorites.clearAll(0);
        assertNull(favorites.getFavoriteIds());
    }

    static int[] measure(AspectRatioImageView view, int width, int height) {
        // Both specs are EXACTLY, yet the view replaces one side using its ratio.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    @Test
    public void aspectRatioImageViewFollowsItsRatio() {
        Context context = RuntimeEnvironment.getApplication();
        AspectRatioImageView image = new AspectRatioImageView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ari_ratio, "1.5").build());
        assertEquals(1.5f, image.getRatio(), 0f);
        // Width 300 at ratio 1.5 gives height 450; the exact height of 999 is overridden.
        assertEquals(450, measure(image, 300, 999)[1]);
        // Width 0 makes the height lead: 450 divided by 1.5 gives width 300.
        assertEquals(300, measure(image, 0, 450)[0]);
        // Without the attribute the ratio is 1.0.
        assertEquals(1.0f, new AspectRatioImageView(context).getRatio(), 0f);
    }
}
