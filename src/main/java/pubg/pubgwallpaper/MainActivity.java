/*
 * The main screen: a navigation drawer beside a ViewFlipper with two pages. The launcher's
 * POSITION extra chooses which page opens first. onCreate colors the window, adds a banner when
 * online, inflates the static drawer menu and then appends one item per downloaded category. Each
 * category item's icon is loaded asynchronously with Glide. Drawer and options-menu items switch
 * the flipper page or open store pages. A category item's id is its index in
 * LauncherActivity.categories, which is how the drawer maps a tap back to its category.
 */
package pubg.pubgwallpaper;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import pubg.pubgwallpaper.ads.AdManager;
import pubg.pubgwallpaper.ads.StoreLinks;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    NavigationView navigationView;
    DrawerLayout drawer;
    /**
     * Child 0 is the wallpaper page and child 1 the favorites page; the displayed child is the
     * only page state.
     */
    public ViewFlipper flipper;
    /**
     * Defaults to 0; any non-zero value opens page 1.
     */
    int startPosition;
    LinearLayout adContainer;


    /**
     * Reaches through private View internals (mScrollCache, then its scrollBar, then
     * setVerticalThumbDrawable) to replace the menu's scrollbar thumb. Any failure inside the try,
     * such as a missing field or a null scroll cache, is caught and printed. The default thumb
     * then stays.
     */
    private void styleScrollbar(NavigationView navigationView) {
        if (navigationView != null) {
            // Child 0 of the NavigationView is the view that lists its menu items.
            NavigationMenuView menuView = (NavigationMenuView) navigationView.getChildAt(0);

            if (menuView != null) {
                // swap the menu's scrollbar thumb through the private scroll cache of View
                try {
                    Field declaredField = View.class.getDeclaredField("mScrollCache");
                    declaredField.setAccessible(true);
                    Object scrollCache = declaredField.get(menuView);

                    declaredField = scrollCache.getClass().getDeclaredField("scrollBar");
                    declaredField.setAccessible(true);
                    Object scrollBarDrawable = declaredField.get(scrollCache);

                    Method method = scrollBarDrawable.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
                    method.setAccessible(true);
                    method.invoke(scrollBarDrawable, getResources().getDrawable(R.drawable.color_white));
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }

    private void populateMenu() {

        // Null when the launcher's download failed or had not finished; the drawer then shows only
        // the static items.
        if (LauncherActivity.categories != null) {
            Menu menu = navigationView.getMenu();

            for (int i = 0; i < LauncherActivity.categories.size(); i++) {
                final Wallpaper wallpaper = LauncherActivity.categories.get(i);
                // The item id is the list index i, which the default branch of
                // onNavigationItemSelected uses to find the category again.
                final MenuItem menuItem = menu.add(R.id.group3, i, 3, wallpaper.getTitle());
                // The icon arrives later; until onResourceReady runs, the item has no icon, and
                // the final menuItem lets the callback reach it.
                Glide.with(MainActivity.this)
                        .asBitmap()
                        .load(StoreLinks.downloadUrl + wallpaper.getImageId())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                BitmapDrawable bd = new BitmapDrawable(MainActivity.this.getResources(), bitmap);
                                menuItem.setIcon(bd);
                            }
                        });
                // The condensed title carries the category id string.
                menuItem.setTitleCondensed(wallpaper.getId());

            }

        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Log.d("itemid", String.valueOf(item.getItemId()));
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d("onclick","call");
                // Opening is posted with a 200 ms delay instead of being done at once.
                drawer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawer.openDrawer(GravityCompat.START);
                    }
                }, 200);
                break;
            case R.id.fragment_wall:
                drawer.closeDrawer(GravityCompat.START);
                flipper.setDisplayedChild(0);
                break;
            case R.id.fragment_fav:
                drawer.closeDrawer(GravityCompat.START);
                flipper.setDisplayedChild(1);
                break;
            case R.id.rate:
                drawer.closeDrawer(GravityCompat.START);
                try {
                   startActivity
                        (new Intent(Intent.ACTION_VIEW, Uri.parse(StoreLinks.detailsUrl + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.about:
                drawer.closeDrawer(GravityCompat.START);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreLinks.developerUrl + getString(R.string.account_no))));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Any id without its own case is taken as a category index. The store details URL
                // is built from that category's id.
                drawer.closeDrawer(GravityCompat.START);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreLinks.detailsUrl + LauncherActivity.categories.get(item.getItemId()).getId())));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                }

                break;

        }
        // Returning false leaves the tapped item unmarked as selected.
        return false;
    }

    public void openDrawer() {
        drawer.openDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when it is closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        drawer.openDrawer(GravityCompat.START);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both the status bar color and the task color in the recents list use colorPrimary; these
        // calls exist from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusColor = ContextCompat.getColor(this, R.color.colorPrimary);
            getWindow().setStatusBarColor(statusColor);
            setTaskDescription(new ActivityManager.TaskDescription(null, null, statusColor));
        }
        setContentView(R.layout.activity_main);

        adContainer = findViewById(R.id.frame_ad);

        // The banner is added only when online, while the interstitial is requested either way.
        if (AdManager.isOnline(this)) {
            Log.d("LoadAdd", "true");
            View banner = AdManager.createBannerWithTopMargin(this);
            adContainer.addView(banner);
        }
        AdManager.loadInterstitial(this);
        Intent intent = getIntent();
        startPosition = intent.getIntExtra("POSITION", 0);
        drawer = findViewById(R.id.drawer);
        navigationView = findViewById(R.id.navigation);
        // A null tint list keeps the downloaded category icons in their own colors.
        navigationView.setItemIconTintList(null);
        flipper = findViewById(R.id.flip);
        navigationView.setNavigationItemSelectedListener(MainActivity.this);
        // The static items are inflated before populateMenu runs, so the category items are
        // appended after them.
        navigationView.inflateMenu(R.menu.menu_navigation);
        // Any tap on the drawer view itself opens the drawer through onClick.
        drawer.setOnClickListener(this);
        if (startPosition == 0) {
            flipper.setDisplayedChild(0);
        } else {
            flipper.setDisplayedChild(1);
        }
        populateMenu();
        // Runs after the menu is filled, since it needs the menu view that the NavigationView
        // created.
        styleScrollbar(navigationView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Same menu resource as the drawer, so the same ids reach onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_navigation, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Here, page switches show an interstitial first. Ids without a case, including category
        // items, fall through to super.
        switch (item.getItemId()) {
            case R.id.fragment_wall:
                AdManager.showInterstitial(this);
                flipper.setDisplayedChild(0);
                break;
            case R.id.fragment_fav:
                AdManager.showInterstitial(this);
                flipper.setDisplayedChild(1);
                break;
            case R.id.rate:
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StoreLinks.detailsUrl + getPackageName()));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.about:
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StoreLinks.developerUrl + getString(R.string.account_no)));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                }
                break;


        }
        return super.onOptionsItemSelected(item);
    }
}
