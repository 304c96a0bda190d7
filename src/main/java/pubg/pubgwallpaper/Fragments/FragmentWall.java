/*
 * Fetches a JSON array of wallpaper ids over HTTP and shows them newest first as a list of images,
 * or an empty view with a retry button. onCreateView wires the views and toolbar and starts a
 * LoadWallpapersTask; swiping down and the action button start another. The task downloads into
 * responseBody on a worker thread, then on the main thread parses it into wallpaperIds, sets a new
 * WallAdapter and flips the ViewFlipper. WallAdapter reads wallpaperIds on each call, so it
 * reflects whatever the task assigned last.
 */
package pubg.pubgwallpaper.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.santalu.widget.AspectRatioImageView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import pubg.pubgwallpaper.MainActivity;
import pubg.pubgwallpaper.R;
import pubg.pubgwallpaper.ViewActivity;
import pubg.pubgwallpaper.ads.AdManager;
import pubg.pubgwallpaper.ads.FavoritesDbHelper;
import pubg.pubgwallpaper.ads.StoreLinks;

public class FragmentWall extends Fragment {

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    FavoritesDbHelper favoriteStore;
    Button actionButton;
    ViewFlipper pager;
    Toolbar toolbar;
    View rootView;
    /**
     * Raw text of the last successful download; a failed download leaves the earlier text in
     * place, or null before any success.
     */
    String responseBody;
    /**
     * Ids in display order after reversal; WallAdapter reads this field live rather than keeping
     * its own copy.
     */
    ArrayList<String> wallpaperIds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_wall, container, false);
        favoriteStore = new FavoritesDbHelper(getActivity());
        swipeRefresh = rootView.findViewById(R.id.swipe);
        // Swipe and the action button run the same reload: show child 0, start a new task and hide
        // the swipe spinner at once, so the spinner never stays visible while loading.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pager.setDisplayedChild(0);
                new LoadWallpapersTask().execute();
                swipeRefresh.setRefreshing(false);
            }
        });
        recyclerView = rootView.findViewById(R.id.recycler);
        actionButton = rootView.findViewById(R.id.action);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setDisplayedChild(0);
                new LoadWallpapersTask().execute();
                swipeRefresh.setRefreshing(false);
            }
        });
        pager = rootView.findViewById(R.id.pager);
        Animation inAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
        Animation outAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);
        pager.setInAnimation(inAnimation);
        pager.setOutAnimation(outAnimation);
        toolbar = rootView.findViewById(R.id.toolbar);
        // The host activity must be a MainActivity that handles navigation clicks, or this cast
        // throws ClassCastException.
        toolbar.setNavigationOnClickListener((MainActivity) getActivity());
        toolbar.setTitle(R.string.app_name);
        toolbar.inflateMenu(R.menu.menu_main);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent browserIntent = null;
                if (menuItem.getItemId() == R.id.rate) {
                    try {
                        // Opens the store details page for this app by appending its package name
                        // to StoreLinks.detailsUrl.
                        browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(StoreLinks.detailsUrl + getActivity().getPackageName()));
                        startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                        // ActivityNotFoundException means no installed app handles the VIEW
                        // intent, so a toast is shown instead of crashing.
                        Toast.makeText(getActivity(), "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                    }
                } else if (menuItem.getItemId() == R.id.about) {
                    try {
                        // Opens the developer page by appending the account_no string resource to
                        // StoreLinks.developerUrl.
                        browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(StoreLinks.developerUrl + getString(R.string.account_no)));
                        startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                    }
                } else if (menuItem.getItemId() == android.R.id.home) {
                    ((MainActivity) getActivity()).openDrawer();
                }
                // Returns false for every item, including the ones handled above.
                return false;
            }
        });
        // First load; until its onPostExecute runs, the pager stays on whatever child the layout
        // shows first.
        new LoadWallpapersTask().execute();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * doInBackground runs on a worker thread and only fills responseBody; onPostExecute runs on
     * the main thread and does all view changes.
     */
    private class LoadWallpapersTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The request URL is StoreLinks.downloadUrl followed by the pubgfileid string
                // resource.
                URL myUrl = new URL(StoreLinks.downloadUrl
                        + getString(R.string.pubgfileid));
                HttpURLConnection connection = (HttpURLConnection) myUrl.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                InputStream ins = connection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                BufferedReader bin = new BufferedReader(new InputStreamReader(ins));
                String inputLine = "";
                // readLine strips line terminators, so the lines are joined with no separator
                // before parsing.
                while ((inputLine = bin.readLine()) != null)
                    buffer.append(inputLine);
                bin.close();
                connection.disconnect();
                responseBody = buffer.toString();
                Log.d("data", responseBody);
                return null;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Gson gson = new Gson();
            // The target type is the raw ArrayList class, so Gson types each element from the
            // JSON; the data is expected to be an array of id strings. A null responseBody, or one
            // that is not a JSON array, gives null, which shows the empty view.
            try {
                wallpaperIds = gson.fromJson(responseBody, new ArrayList<String>().getClass());
            } catch (JsonSyntaxException e) {
                wallpaperIds = null;
            }
            // child 1 shows the list, child 2 the empty view
            if (wallpaperIds != null && wallpaperIds.size() > 0) {
                // Reversing puts the last id of the JSON array first: ["a","b","c"] is shown as c,
                // b, a.
                Collections.reverse(wallpaperIds);
                // A new adapter is set on every successful load, so the list rebinds from position
                // 0.
                recyclerView.setAdapter(new WallAdapter());
                pager.setDisplayedChild(1);
            } else {
                pager.setDisplayedChild(2);
            }
        }
    }

    class WallAdapter extends RecyclerView.Adapter {

        @Override
        public WallHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((WallHolder) holder, position);

        }

        @Override
        public int getItemCount() {
            // Reads the field on each call, so the count follows the latest assignment made in
            // onPostExecute.
            return wallpaperIds.size();
        }

        public void bindHolder(WallHolder holder, int position) {
            try {
                // Building the URL can throw MalformedURLException; that row then gets no image
                // but still gets its click listener below.
                Glide.with(getActivity())
                        .load(new URL(StoreLinks.downloadUrl
                                + wallpaperIds.get(position)))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(holder.image);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), ViewActivity.class);

                    // The id is read from wallpaperIds when the row is tapped, at the position
                    // captured when the row was bound.
                    intent.putExtra("EXTRA_KEY", wallpaperIds.get(position));

                    startActivity(intent);

                    // The interstitial is requested after ViewActivity has been started.
                    AdManager.showInterstitial(getActivity());

                }
            });
        }

        /**
         * Every row uses holder_wallpaper, whatever the viewType.
         */
        public WallHolder createHolder(ViewGroup container, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.holder_wallpaper, container, false);
            return new WallHolder(view);
        }

        class WallHolder extends RecyclerView.ViewHolder {
            private RelativeLayout row;
            private MaterialProgressBar progressBar;
            private AspectRatioImageView image;

            public WallHolder(View itemView) {
                super(itemView);
                row = itemView.findViewById(R.id.rel_main);
                progressBar = itemView.findViewById(R.id.compatImageView);
                image = itemView.findViewById(R.id.image);
            }

        }
    }
}
