// Stand-in for the Google Mobile Ads interstitial: it never loads an ad, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** Whether an ad is loaded: never. */
    public boolean isLoaded() {
        // The Mobile Ads SDK returns true once loadAd has succeeded; here nothing ever loads, so
        // the answer stays false.
        return false;
    }

    /** Shows the loaded ad. */
    public void show() {
    }
}
