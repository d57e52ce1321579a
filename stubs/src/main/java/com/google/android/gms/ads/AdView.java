// Stand-in for Google Mobile Ads' AdView: a plain, empty view; a load reports "no fill" to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements AdRequest.Source {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Both setters ignore their argument, while the real AdView needs a size and an ad unit id set
     * before loadAd.
     */
    public void setAdSize(AdSize adSize) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.noFill(this);
    }

    @Override
    public AdListener listener() {
        return adListener;
    }
}
