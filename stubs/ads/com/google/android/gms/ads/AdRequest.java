// Stand-in for the Google Mobile Ads request: a plain value that AdView and InterstitialAd take.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }

        /** Names a test device; the stand-in keeps nothing. */
        public Builder addTestDevice(String device) {
            // The device is dropped here, unlike the Mobile Ads SDK, whose builder adds it to the
            // request it builds.
            return this;
        }
    }
}
