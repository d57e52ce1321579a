// Stand-in for Google Mobile Ads' AdSize: only the banner size the app asks for.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Unlike the real AdSize, this one carries no width or height.
     */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {}
}
