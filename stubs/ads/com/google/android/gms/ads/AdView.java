// Stand-in for the Google Mobile Ads banner view, which no registry here serves: an empty layout
// that never loads an ad. Only the members that AdManager calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Does nothing, so no banner appears and no listener callback fires; the Mobile Ads SDK
     * requests an ad and shows it.
     */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }
}
