/*
 * Builds AdMob banner views, manages one shared interstitial ad, and checks the network.
 * loadInterstitial creates a new interstitial, starts its request and stores it in the static
 * field that showInterstitial reads. showInterstitial shows that ad only once it has loaded, then
 * immediately starts loading the next one, so the field always holds the most recently created
 * instance. The two banner factories return a new AdView that is already requesting an ad, for the
 * caller to add to a layout. isOnline reads the connectivity service and has no link to the ad
 * calls.
 */
package pubg.pubgwallpaper.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import pubg.pubgwallpaper.R;

public class AdManager {

    /**
     * Shared by all callers. It is null until the first loadInterstitial or showInterstitial call,
     * and a new instance replaces it on each load.
     */
    public static InterstitialAd mInterstitialAd;

    /**
     * Each call drops the previous instance and starts a fresh request with the admob_interstitial
     * unit id. The listener only logs the outcome, so callers can tell whether the ad is ready
     * only through isLoaded.
     */
    public static void loadInterstitial(final Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("interstialad code = ", "Loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("interstialad code = ", String.valueOf(errorCode));
            }

        });
    }

    /**
     * There are three outcomes. With no ad yet, it starts a load and shows nothing this time. With
     * a loaded ad, it shows it and starts the next load. With an ad still loading or failed, it
     * does nothing and leaves the existing instance in place.
     */
    public static void showInterstitial(Context context) {
        if (mInterstitialAd == null) {
            loadInterstitial(context);
        } else {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                // Reloading right after show replaces the field, so the next call finds a new
                // request already under way.
                loadInterstitial(context);
            }
        }
    }

    /**
     * Returns a wrap_content standard banner whose request has already been sent; the caller must
     * still attach it to a layout for it to appear.
     */
    public static AdView createBanner(final Context context) {
        AdView mAdView = new AdView(context);
        mAdView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(context.getResources().getString(R.string.admob_banner));

        // This request marks one device as a test device by id; createBannerWithTopMargin builds
        // its request without it.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("02DA73503AD583AEA555C45AF04F298C").build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("interstialad code = ", String.valueOf(errorCode));
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                // Handler() binds to the calling thread's looper, so the runnable runs one
                // millisecond later on the thread that delivered the close callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createBanner(context);
                    }
                }, 1L);
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
        return mAdView;
    }

    /**
     * Same as createBanner except for a 10-pixel top margin and a request without a test device.
     * LayoutParams margins are in pixels, so the visible gap varies with screen density. Its
     * failure callback logs nothing.
     */
    public static AdView createBannerWithTopMargin(final Context context) {
        AdView mAdView = new AdView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 10;
        mAdView.setLayoutParams(layoutParams);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(context.getResources().getString(R.string.admob_banner));

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                // On close this calls createBanner, not this method, so the view built there has
                // no top margin.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createBanner(context);
                    }
                }, 1L);
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
        return mAdView;
    }

    /**
     * Only the mobile and wifi types are queried through the per-type getNetworkInfo API, so a
     * device connected only through another transport, such as ethernet, gets false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true when the mobile network is connected or connecting, or wifi is connecting. Both
        // later branches that do not return true return false. A device without one of the two
        // networks, such as a wifi-only tablet, gets null for it, which counts as unknown.
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobile = mobileInfo == null ? NetworkInfo.State.UNKNOWN : mobileInfo.getState();
        NetworkInfo.State wifi = wifiInfo == null ? NetworkInfo.State.UNKNOWN : wifiInfo.getState();
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING || wifi == NetworkInfo.State.CONNECTING) {
            return true;
        } else if (wifi == NetworkInfo.State.CONNECTED) {
            return true;
        } else if (mobile != NetworkInfo.State.DISCONNECTED && wifi == NetworkInfo.State.DISCONNECTED) {
            return false;
        }
        return false;
    }
}
