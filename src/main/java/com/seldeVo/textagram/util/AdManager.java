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

    private static com.facebook.ads.g facebookInterstitial;
    private static InterstitialAd interstitialAd;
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
            if (facebookInterstitial.b()) {
                facebookInterstitial.c();
                adLoading = false;
            } else if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                adLoading = false;

            }
        }

    }

    public static void loadFacebookAd(){
        facebookInterstitial = new com.facebook.ads.g(appContext, AppPaths.facebookPlacementId);
        facebookInterstitial.a(new com.facebook.ads.i() {
            @Override
            public void a(com.facebook.ads.a_2 ads) {
                Log.e("", "Add Loaded");
            }

            @Override
            public void a(com.facebook.ads.a_2 ads, com.facebook.ads.b adError) {
                Log.e("", "Add Error");

                loadAdmobAd();

            }

            @Override
            public void b(com.facebook.ads.a_2 ads) {

            }

            @Override
            public void c(com.facebook.ads.a_2 ads) {

            }

            @Override
            public void d(com.facebook.ads.a_2 ads) {

            }

            @Override
            public void e(com.facebook.ads.a_2 ads) {
                adLoading = false;
            }
        });
        facebookInterstitial.a();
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
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AppPaths.testDeviceId).build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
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
