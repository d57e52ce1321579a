// Stand-in for Facebook Audience Network's InterstitialAd: a load reports AdError.NO_FILL through
// onError once the current main-thread work is done, so it never loads or shows.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    /**
     * The context and placement id are dropped; the SDK's InterstitialAd keeps the placement id to
     * request ads for it.
     */
    public InterstitialAd(Context context, String placementId) {}

    public void setAdListener(InterstitialAdListener listener) {
        adListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onError(InterstitialAd.this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
