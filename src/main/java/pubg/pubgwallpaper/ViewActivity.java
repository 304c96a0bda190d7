/*
 * A full-screen viewer for one image whose id arrives in the EXTRA_KEY extra. Glide loads the
 * download base plus that id into a zoomable PhotoView. The toolbar's set and share actions render
 * what the PhotoView currently draws into a bitmap and write it to cache/images/share.png. They
 * then hand a FileProvider content URI to a chooser while a progress dialog is shown. The favorite
 * action toggles the image's row through FavoritesDbHelper and redraws the toolbar icon from a
 * fresh lookup. It then asks FragmentFavorite.current to refresh.
 */
package pubg.pubgwallpaper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import pubg.pubgwallpaper.Fragments.FragmentFavorite;
import pubg.pubgwallpaper.ads.AdManager;
import pubg.pubgwallpaper.ads.FavoritesDbHelper;
import pubg.pubgwallpaper.ads.StoreLinks;

public class ViewActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener {
    /**
     * Shown in onPreExecute and dismissed in onPostExecute of the set and share tasks; onCreate
     * makes it non-cancelable.
     */
    ProgressDialog progressDialog;
    Toolbar toolbar;
    FavoritesDbHelper favorites;
    /**
     * Serves as both the image URL suffix and the favorites key; null when the extra is missing.
     */
    String imageId;
    PhotoView photoView;
    MaterialProgressBar progressBar;

    /**
     * Uses the view's current size and drawing, so zoom and pan are captured. A view with zero
     * width or height makes createBitmap throw IllegalArgumentException.
     */
    private static Bitmap captureView(View v) {
        final Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    public void shareBitmap(Context context, Bitmap bitmap) {
        Uri imageUri = null;
        // setAsWallpaper writes to the same path, so each call overwrites the previous share.png.
        File file = new File(context.getCacheDir(), "images");
        try {
            file.mkdirs();
            FileOutputStream stream = new FileOutputStream(file + "/share.png");
            // PNG is lossless, and the quality value 100 is ignored for that format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this authority.
        imageUri = FileProvider.getUriForFile(context, "pubg.pubgwallpaper", new File(file, "share.png"));
        if (imageUri != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setDataAndType(imageUri, context.getContentResolver().getType(imageUri));
            // The read grant lets the receiving app open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String shareBody = context.getString(R.string.app_name);
            String appLink = StoreLinks.detailsUrl + context.getPackageName();
            // The shared text is the app name, a newline, then the store details link for this
            // package.
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "\n" + appLink);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            context.startActivity(Intent.createChooser(shareIntent, "Share image"));
        }
        // Hides the viewer's loading bar, which the Glide listener normally hides once the image
        // arrives.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        // Every branch ends with false.
        switch (menuItem.getItemId()) {
            case R.id.set:
                AdManager.showInterstitial(this);
                // The runnable is posted to the main looper before AsyncTask posts its result
                // there. So setAsWallpaper finishes before onPostExecute dismisses the dialog.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        progressDialog.show();
                    }

                    protected Void setWallpaperInBackground(Void... params) {
                        // Views may only be drawn and changed on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setAsWallpaper();
                            }
                        });
                        return null;
                    }

                    protected void dismissProgress(Void result) {
                        super.onPostExecute(result);
                        progressDialog.dismiss();
                    }

                    @Override
                    protected Void doInBackground(Void[] params) {
                        return this.setWallpaperInBackground(params);
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        this.dismissProgress(result);
                    }
                }.execute();
                break;
            case R.id.share:
                AdManager.showInterstitial(this);
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        progressDialog.show();
                    }

                    // Same ordering as the set task: sharing runs on the main thread before the
                    // dialog is dismissed.
                    protected Void shareInBackground(Void... params) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shareBitmap(ViewActivity.this, captureView(photoView));
                            }
                        });
                        return null;
                    }

                    protected void dismissProgress(Void result) {
                        super.onPostExecute(result);
                        progressDialog.dismiss();
                    }

                    @Override
                    protected Void doInBackground(Void[] params) {
                        return shareInBackground(params);
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        dismissProgress(result);
                    }
                }.execute();
                break;
            case android.R.id.home:
                AdManager.showInterstitial(this);
                onBackPressed();
                break;
            case R.id.fragment_fav:
                AdManager.showInterstitial(this);
                int res;
                // Existing rows are removed and missing ones added. The icon is then picked by
                // querying the table again, not by assuming the change took effect.
                if (favorites.hasRow(getString(R.string.tablename), imageId)) {
                    favorites.removeFavorite(imageId, R.string.removefromfavorite);

                    if (favorites.hasRow(getString(R.string.tablename), imageId)) {
                        res = R.drawable.ic_favorite_checked;
                    } else {
                        res = R.drawable.ic_favorite;
                    }
                    toolbar.getMenu().findItem(R.id.fragment_fav).setIcon(res);
                } else {
                    favorites.addFavorite(imageId, R.string.addedtofavorite);
                    if (favorites.hasRow(getString(R.string.tablename), imageId)) {
                        res = R.drawable.ic_favorite_checked;
                    } else {
                        res = R.drawable.ic_favorite;
                    }
                    toolbar.getMenu().findItem(R.id.fragment_fav).setIcon(res);
                }
                // Refreshes the favorites list so it reflects the change.
                FragmentFavorite.current.refresh();
                break;
        }
        return false;
    }

    public void setAsWallpaper() {
        // Captures the PhotoView the same way captureView does, including the current zoom and
        // pan.
        final Bitmap bitmap = Bitmap.createBitmap(photoView.getWidth(), photoView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        photoView.draw(canvas);

        Uri imageUri = null;
        File file = new File(getCacheDir(), "images");
        try {
            file.mkdirs();
            FileOutputStream stream = new FileOutputStream(file + "/share.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageUri = FileProvider.getUriForFile(this, "pubg.pubgwallpaper", new File(file, "share.png"));

        // ACTION_ATTACH_DATA with an image type lets the chooser list apps that accept an image,
        // for example to set it as wallpaper.
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("mimeType", "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Set as:"));

        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // let the window extend behind the system bars
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations; from API
            // 21 the bars are also made transparent.
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.setNavigationBarColor(Color.TRANSPARENT);
                w.setStatusBarColor(Color.TRANSPARENT);
            }

        }
        int res;
        setContentView(R.layout.activity_detail);
        Intent intent = getIntent();
        imageId = intent.getStringExtra("EXTRA_KEY");
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.pleaseWait));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        favorites = new FavoritesDbHelper(this);
        photoView = findViewById(R.id.image);
        progressBar = findViewById(R.id.progress);
        toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_detail);
        toolbar.setOnMenuItemClickListener(this);
        // The favorite icon starts from the stored state of this image.
        if (favorites.hasRow(getString(R.string.tablename), imageId)) {
            res = R.drawable.ic_favorite_checked;
        } else {
            res = R.drawable.ic_favorite;
        }
        toolbar.getMenu().findItem(R.id.fragment_fav).setIcon(res);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // On success the listener hides the progress bar and enables the first toolbar item.
        // Returning false in both callbacks lets Glide still put the image, or its error handling,
        // into the PhotoView. On failure the progress bar stays visible.
        Glide.with(this)
                .load(StoreLinks.downloadUrl + imageId)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        if (toolbar.getMenu().size() > 0) {
                            toolbar.getMenu().getItem(0).setEnabled(true);
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        return false;
                    }
                })
                .into(photoView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only passes through to super; the toolbar menu is inflated in onCreate.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only passes through; toolbar items are handled in onMenuItemClick.
        return super.onOptionsItemSelected(item);
    }
}
