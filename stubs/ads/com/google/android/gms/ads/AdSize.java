// Stand-in for the Google Mobile Ads banner sizes: only the standard banner that AdManager uses.
package com.google.android.gms.ads;

/**
 * Carries no size, unlike the Mobile Ads SDK, whose BANNER is 320 by 50 dp.
 */
public class AdSize {
    /** The standard banner. */
    public static final AdSize BANNER = new AdSize();
}
