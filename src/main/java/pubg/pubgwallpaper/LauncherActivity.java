/*
 * A launch screen that adds two ad banners and, in the background, downloads the category list as
 * JSON. It parses that list into the static categories field, which MainActivity reads later to
 * build its drawer menu. The content stays hidden behind a progress bar until the download task's
 * post-execute step has parsed the body. The gallery and favorite tiles open MainActivity with a
 * POSITION extra that picks its first page. The more-apps tile opens the developer's store page
 * instead.
 */
package pubg.pubgwallpaper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import pubg.pubgwallpaper.ads.AdManager;
import pubg.pubgwallpaper.ads.StoreLinks;

public class LauncherActivity extends AppCompatActivity {
    /**
     * Reused on every click; it holds the intent built by the most recent tile tap.
     */
    Intent intent;
    /**
     * Read by MainActivity when it fills its drawer. It is null until the task finishes, and it
     * stays null when the request or the parse fails.
     */
    public static ArrayList<Wallpaper> categories;
    /**
     * Raw response body, written on the background thread and read by showCategories afterwards.
     */
    String jsonData;
    LinearLayout container;
    MaterialProgressBar progressBar;

    /**
     * Any view id other than the three tiles returns without starting anything.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_More_Apps:
                try {
                    // The target is the developer page URL with the account string appended. When
                    // no app can handle it, a toast is shown instead of letting the exception
                    // escape.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreLinks.developerUrl + getString(R.string.account_no))));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.ll_favorite:
                intent = new Intent(LauncherActivity.this, MainActivity.class);
                // POSITION 1 makes MainActivity show flipper child 1; the gallery tile below sends
                // 0.
                intent.putExtra("POSITION", 1);
                break;
            case R.id.ll_gallery:
                intent = new Intent(LauncherActivity.this, MainActivity.class);
                intent.putExtra("POSITION", 0);
                break;
            default:
                return;
        }
        // Reached only by the favorite and gallery cases, which both assign intent first.
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        AdManager.loadInterstitial(this);
        container = findViewById(R.id.ll_main);
        View topBanner = AdManager.createBannerWithTopMargin(this);
        // Indices 1 and 2 put the banners after the first child of ll_main. The first banner must
        // be inserted before the second, or index 2 would be out of range.
        container.addView(topBanner, 1);
        View bottomBanner = AdManager.createBannerWithTopMargin(this);
        container.addView(bottomBanner, 2);
        progressBar = findViewById(R.id.progress);
        // Started after container and progressBar are assigned, because showCategories uses both.
        new LoadCategoriesTask().execute();
    }

    private class LoadCategoriesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected Void fetchCategories(Void... params) {
            try {
                // The request URL is the download base followed by the category path string.
                URL url = new URL(StoreLinks.downloadUrl + getString(R.string.catergoryLink));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                InputStream stream = connection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                String line = null;
                // readLine drops line breaks, so the lines are joined without separators; for JSON
                // this keeps the content intact.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                reader.close();
                connection.disconnect();
                jsonData = buffer.toString();
                Log.d("data", jsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Void doInBackground(Void[] params) {
            return this.fetchCategories(params);
        }

        /**
         * Runs on the main thread after fetchCategories has finished, so jsonData is already
         * written. A body that is not JSON gives a null list. The progress bar is hidden and the
         * content shown even when the list is null.
         */
        protected void showCategories(Void result) {
            super.onPostExecute(result);
            // The anonymous TypeToken subclass keeps the full ArrayList<Wallpaper> type, which
            // erasure would drop from a plain class literal.
            Type type = new TypeToken<ArrayList<Wallpaper>>() {
            }.getType();
            try {
                // Gson returns null for a null input, so a failed request also leaves categories
                // null.
                categories = new Gson().fromJson(jsonData, type);
            } catch (JsonSyntaxException e) {
                categories = null;
            }
            progressBar.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void result) {
            this.showCategories(result);
        }
    }
}
