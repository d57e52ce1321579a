/*
 * Shows interstitial ads, trying Facebook Audience Network first and falling back to AdMob. The
 * constructor must run before anything else, because both loaders use the context it stores.
 * showAd works in two calls: with adLoading false it sets the flag and starts a Facebook load, and
 * a later call shows whichever ad has loaded, Facebook first, then clears the flag. A failed
 * Facebook load starts an AdMob load. Dismissing the Facebook ad or a failed AdMob load also
 * clears the flag, so the next call starts a new load.
 */
package com.seldeVo.textagram.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * This class contains the Ad Manager that displays the ads in the app
 */

public class AdManager {
    static Context appContext;

    private static com.facebook.ads.InterstitialAd facebookInterstitial;
    private static InterstitialAd interstitialAd;
    /**
     * Stays true from the start of a load until an ad is shown, the Facebook ad is dismissed or
     * the AdMob load fails.
     */
    public static boolean adLoading = false;

    public AdManager(Context context) {
        appContext = context;
    }

    public static void showAd() {
        if(!adLoading) {
            adLoading = true;
            loadFacebookAd();
        }
        else {
            // If neither ad has loaded yet, nothing happens and the flag stays set, so a later
            // call checks again.
            if (facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.show();
                adLoading = false;
            } else if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                adLoading = false;

            }
        }

    }

    public static void loadFacebookAd(){
        // A new ad object is created for each load, which drops the loaded state of the earlier
        // one.
        facebookInterstitial = new com.facebook.ads.InterstitialAd(appContext, AppPaths.facebookPlacementId);
        facebookInterstitial.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Log.e("", "Add Loaded");
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                Log.e("", "Add Error");

                // A Facebook load error is the only path that creates the AdMob interstitial.
                loadAdmobAd();

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                adLoading = false;
            }
        });
        facebookInterstitial.loadAd();
    }

    public static void loadAdmobAd(){
        try {
            interstitialAd = new InterstitialAd(appContext);
            interstitialAd.setAdUnitId(AppPaths.interstitialAdUnitId);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request registers testDeviceId as a test device.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AppPaths.testDeviceId).build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e("", "Add Error");
                adLoading = false;
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("", "Add Loaded");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }
}
