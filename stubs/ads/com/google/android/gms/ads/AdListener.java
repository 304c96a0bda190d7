// Stand-in for the Google Mobile Ads listener: the callbacks AdManager overrides, none of which
// the stand-in ever calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** An ad loaded. */
    public void onAdLoaded() {
    }

    /** An ad opened. */
    public void onAdOpened() {
    }

    /** An ad closed. */
    public void onAdClosed() {
    }

    /** The user left the app. */
    public void onAdLeftApplication() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
