/*
 * Shows the saved favorite wallpaper ids as a list of images loaded with Glide, or an empty view
 * whose button leads back to the host's first screen. onCreateView wires the views and toolbar,
 * then calls loadFavorites. loadFavorites reads the ids from FavoritesDbHelper and, two seconds
 * later, sets a new FavoriteAdapter and flips the ViewFlipper. The clear menu item and refresh()
 * both go through loadFavorites, and the static current field exposes the latest instance as a
 * Refreshable.
 */
package pubg.pubgwallpaper.Fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.santalu.widget.AspectRatioImageView;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import pubg.pubgwallpaper.MainActivity;
import pubg.pubgwallpaper.R;
import pubg.pubgwallpaper.Refreshable;
import pubg.pubgwallpaper.ViewActivity;
import pubg.pubgwallpaper.ads.AdManager;
import pubg.pubgwallpaper.ads.FavoritesDbHelper;
import pubg.pubgwallpaper.ads.StoreLinks;

public class FragmentFavorite extends Fragment implements Refreshable {

    /**
     * ViewFlipper whose children are picked by index: loadFavorites shows child 1 for the list and
     * child 2 for the empty view.
     */
    ViewFlipper pager;
    Toolbar toolbar;
    TextView titleView;
    TextView subtitleView;
    Button actionButton;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    View rootView;
    FavoritesDbHelper favoriteStore;
    /**
     * Ids most recently read by loadFavorites; the delayed runnable reads this field when it runs,
     * not the value it had when the runnable was posted.
     */
    ArrayList<String> favoriteIds;
    /**
     * Set to this fragment in every onCreateView, so it points at the instance created last, even
     * after that instance's view is gone.
     */
    public static Refreshable current;

    public FragmentFavorite() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_wall, container, false);
        favoriteStore = new FavoritesDbHelper(getActivity());
        current = this;
        titleView = rootView.findViewById(R.id.title);
        subtitleView = rootView.findViewById(R.id.subtitle);
        swipeRefresh = rootView.findViewById(R.id.swipe);
        recyclerView = rootView.findViewById(R.id.recycler);
        actionButton = rootView.findViewById(R.id.action);
        pager = rootView.findViewById(R.id.pager);
        swipeRefresh.setRefreshing(false);
        // Pull-to-refresh is switched off, so reloads come only from the clear item, refresh() and
        // the first load below.
        swipeRefresh.setEnabled(false);
        actionButton.setText(getString(R.string.gotoimage));
        titleView.setText(getString(R.string.noimagefound));
        subtitleView.setText(getString(R.string.nofavouriteimagefound));
        // The button flips MainActivity's own flipper to its first child, not a child of this
        // fragment's pager.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).flipper.setDisplayedChild(0);
            }
        });
        pager = rootView.findViewById(R.id.pager);
        Animation inAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
        Animation outAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);
        pager.setInAnimation(inAnimation);
        pager.setOutAnimation(outAnimation);
        toolbar = rootView.findViewById(R.id.toolbar);
        // The host activity must be a MainActivity that acts as the navigation click listener; any
        // other host makes this cast throw ClassCastException.
        toolbar.setNavigationOnClickListener((MainActivity) getActivity());
        toolbar.setTitle(R.string.favorite);
        toolbar.inflateMenu(R.menu.menu_favorite);
        toolbar.getMenu().getItem(0).setEnabled(true);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.clear) {
                    // clearAll is handed a string resource id, then the list is reloaded so that
                    // an empty store leads to child 2 after the delay.
                    favoriteStore.clearAll(R.string.deletedsuccessfully);
                    loadFavorites();
                }
                // Every item click is reported as handled, including items other than clear.
                return true;
            }
        });
        loadFavorites();
        return rootView;
    }

    @Override
    public void refresh() {
        loadFavorites();
    }

    /**
     * Reads the ids at once but changes the screen only after 2000 ms; two calls within that
     * window post two runnables that both use the ids stored by the later call.
     */
    public void loadFavorites() {
        favoriteIds = favoriteStore.getFavoriteIds();
        // A Handler created with no arguments is bound to the calling thread's Looper, so the
        // runnable runs on the thread that called loadFavorites, which must have a Looper, such as
        // the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // child 1 shows the list, child 2 the empty view
                if (favoriteIds != null && favoriteIds.size() > 0) {
                    recyclerView.setAdapter(new FavoriteAdapter());
                    pager.setDisplayedChild(1);
                } else {
                    pager.setDisplayedChild(2);
                }
            }
        }, 2000);
    }

    /**
     * Keeps the list that favoriteIds held when it was made, so a reload changes nothing on
     * screen until the runnable sets a new adapter.
     */
    class FavoriteAdapter extends RecyclerView.Adapter {
        /**
         * Initialised when the runnable constructs the adapter, so it holds the ids read by the
         * latest loadFavorites before that moment.
         */
        final ArrayList<String> ids = favoriteIds;

        @Override
        public FavoriteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((FavoriteHolder) holder, position);


        }

        @Override
        public int getItemCount() {
            // Counts the captured list, so the row count stays fixed for this adapter's lifetime.
            return ids.size();
        }


        public void bindHolder(FavoriteHolder holder, int position) {
            // The image URL is StoreLinks.downloadUrl with the id appended; for an id "abc" it
            // loads downloadUrl + "abc".
            Glide.with(getActivity())
              .load(StoreLinks.downloadUrl + ids.get(position))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false from both callbacks lets Glide carry on with its
                            // normal handling of the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
            .into(holder.image);
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AdManager.showInterstitial(getActivity());

                    Intent intent = new Intent(getActivity(), ViewActivity.class);

                    // The id is read from the adapter's list when the row is tapped, at the
                    // position captured when it was bound.
                    intent.putExtra("EXTRA_KEY", ids.get(position));

                    startActivity(intent);

                    AdManager.showInterstitial(getActivity());

                }
            });
        }

        /**
         * Every row uses holder_wallpaper, whatever the viewType.
         */
        public FavoriteHolder createHolder(ViewGroup container, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.holder_wallpaper, container, false);
            return new FavoriteHolder(view);
        }

        class FavoriteHolder extends RecyclerView.ViewHolder {
            private RelativeLayout row;
            private MaterialProgressBar progressBar;
            private AspectRatioImageView image;

            public FavoriteHolder(View itemView) {
                super(itemView);
                // row receives the tap listener and image is the Glide target; the same three
                // views are looked up for every holder.
                row = itemView.findViewById(R.id.rel_main);
                progressBar = itemView.findViewById(R.id.compatImageView);
                image = itemView.findViewById(R.id.image);
            }
        }
    }
}
