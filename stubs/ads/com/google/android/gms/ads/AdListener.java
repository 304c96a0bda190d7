// Stand-in for the Google Mobile Ads listener: the callbacks AdManager overrides, none of which
// the stand-in ever calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** An ad loaded. */
    public void a() {
    }

    /** An ad opened. */
    public void b() {
    }

    /** An ad closed. */
    public void c() {
    }

    /** The user left the app. */
    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
