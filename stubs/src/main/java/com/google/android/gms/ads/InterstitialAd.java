// Stand-in for Google Mobile Ads' InterstitialAd: a load reports "no fill", so it never loads or shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd implements AdRequest.Source {
    private AdListener adListener;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.noFill(this);
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Does nothing; the real show() displays an ad that has loaded.
     */
    public void show() {}

    @Override
    public AdListener listener() {
        return adListener;
    }
}
