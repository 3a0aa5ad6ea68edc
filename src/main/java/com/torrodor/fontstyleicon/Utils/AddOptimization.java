/*
 * Static interstitial ad helper whose methods share one flag. The constructor must run first,
 * because every loader builds ads from the static mContext. loadADAudiounce and loadAM each
 * alternate: a call with the flag false sets it and starts a load, and the next call with it true
 * shows a loaded ad and clears it. An Audience Network load error falls back to an AdMob
 * interstitial. An AdMob load failure clears the flag, so the next call requests again instead of
 * waiting.
 */
package com.torrodor.fontstyleicon.Utils;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AddOptimization {

    static Context mContext;

    private static InterstitialAd interstitial;
    private static com.facebook.ads.InterstitialAd interstitialAd;

    /**
     * True means an ad has been requested and the next call should try to show it. False means the
     * next call should request one.
     */
    public static boolean AddLoadedFlag = false;

    /**
     * Only sets the shared context, and instances carry no other state.
     */
    public AddOptimization(Context mContext) {
        AddOptimization.mContext = mContext;
    }

    public static void loadAM() {
        // If the ad is not loaded yet, the flag stays true and a later call tries again. With no
        // AdMob ad yet (the cycle began on the Audience Network path), this call requests one.
        if (AddLoadedFlag && interstitial != null) {
            if (interstitial.isLoaded()) {
                interstitial.show();
                // Cleared after showing, so the next call starts a fresh load.
                AddLoadedFlag = false;
            }
        } else {
            AddLoadedFlag = true;
            displayAdMobInAd();
        }
    }

    public static void loadADAudiounce() {
        if (AddLoadedFlag) {
            try {

                // The Audience Network ad is tried first, if there is one. The AdMob interstitial
                // exists only after an Audience Network error or a loadAM call. If neither exists,
                // the exception is printed.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                    AddLoadedFlag = false;
                } else {
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                        AddLoadedFlag = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Example: on the first screen open, the flag is false, so it becomes true and an
            // Audience Network ad is requested; on the second open, that ad is shown if it has
            // loaded.
            AddLoadedFlag = true;
            loadInterstitialAd();
        }
    }

    public static void loadInterstitialAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(mContext, CommonUtilities.BG_Intertitial_KEY);

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                AddLoadedFlag = false;
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                Log.e("FB" , "Add Error");
                // Fall back to an AdMob interstitial
                displayAdMobInAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FB" , "Add Loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });


        interstitialAd.loadAd();

    }

    public static void displayAdMobInAd() {
        try {
            // Each call replaces any earlier AdMob interstitial with a new one.
            interstitial = new InterstitialAd(mContext);
            interstitial.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).
                build();
        interstitial.loadAd(adRequest);

        // The listener is attached after loadAd is called, so results are handled by this
        // listener.
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("AM" , "Add Error");

                // Lets the next loadAM or loadADAudiounce call request a new ad instead of waiting
                // for one that will not load.
                AddLoadedFlag=false;
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {

                super.onAdLoaded();
                Log.e("AM" , "Add Loaded");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();



            }


        });

    }

    /**
     * Shows the AdMob interstitial if it has loaded, without touching AddLoadedFlag. Any
     * exception, such as when no interstitial exists yet, is ignored.
     */
    public static void displayInterstitial() {
        try {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {

        }
    }
}
