/*
 * Screen where the user types the text to be styled, with banner and native ads around it. OK
 * stores the text in AppPrefs in upper case, together with default frame, font and background
 * choices. It then replaces MainContainer with NextFragment on the back stack, and Cancel clears
 * the field. On creation it also steps the shared interstitial cycle and loads an AdMob banner. It
 * requests an Audience Network native ad and falls back to an AdMob native express ad when that
 * request errors. This fragment is itself the Audience Network listener, so onError and onAdLoaded
 * receive that ad's results.
 */
package com.torrodor.fontstyleicon.CreateName.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.torrodor.fontstyleicon.R;
import com.torrodor.fontstyleicon.Utils.AddOptimization;
import com.torrodor.fontstyleicon.Utils.AppPrefs;
import com.torrodor.fontstyleicon.Utils.CommonUtilities;

public class CreateFragment extends Fragment implements View.OnClickListener, AdListener {

    ImageView imgAdd;
    EditText TitleText;
    AdView adView;
    RelativeLayout RL_BannerAd;
    public NativeAd nativeAd;
    NativeExpressAdView nativeAdView;
    FrameLayout template_Container;
    AppPrefs appPrefs;
    String name = "";
    ProgressDialog dia;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_create, container, false);

        try {

            // Must run before anything else, because it creates appPrefs and the views that
            // onClick and the ad callbacks use. Any exception in this setup is swallowed, and the
            // view is still returned.
            FindControl(rootView);

            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());

            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

            // AddLoadedFlag is shared and static, so each creation of this screen alternates: one
            // call requests an interstitial and the next shows it if it has loaded.
            AddOptimization.loadADAudiounce();

            nativeAd = new NativeAd(getActivity(), CommonUtilities.BG_Native_KEY);
            nativeAd.setAdListener(this);
            nativeAd.loadAd();


        } catch (Exception e) {
        }
        return rootView;
    }

    private void FindControl(View rootView) {

        template_Container = rootView.findViewById(R.id.template_Container);
        imgAdd = rootView.findViewById(R.id.imgAdd);
        // Created here rather than in onClick, so a click handled after a failed FindControl fails
        // inside its own try block.
        appPrefs = new AppPrefs(getActivity());
        TitleText = rootView.findViewById(R.id.titletext);

        FrameLayout FL_Cancel = rootView.findViewById(R.id.FL_Cancel);
        FrameLayout FL_OK = rootView.findViewById(R.id.FL_OK);
        FL_OK.setOnClickListener(this);
        FL_Cancel.setOnClickListener(this);

        RL_BannerAd = rootView.findViewById(R.id.adViewContainer);
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
        adView.loadAd(adRequest);
        // The banner is added to the container only once a load succeeds. Removing all views first
        // lets a later onAdLoaded re-add the same AdView without it already having a parent.
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    RL_BannerAd.removeAllViews();
                    RL_BannerAd.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * The dialog cannot be dismissed by back or an outside touch, so whoever shows it must call
     * dia.dismiss().
     */
    public void showProgress() {
        dia = new ProgressDialog(getActivity());
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    @Override
    public void onClick(View v) {

        FragmentManager fragmentManager = getFragmentManager();
        switch (v.getId()) {
            case R.id.FL_OK:
                try {
                    // Empty input does nothing, but whitespace-only text passes. For example,
                    // "anna" is stored as "ANNA", and FontAdapter later lowercases it again before
                    // drawing.
                    if (!TitleText.getText().toString().equals("")) {
                        name = TitleText.getText().toString();
                        name = name.toUpperCase();
                        appPrefs.setUserName(name);
                        // Every new name resets frame, font and background to the defaults, so
                        // choices made for an earlier name are dropped.
                        appPrefs.setFrameId("0");
                        appPrefs.setFontsID("FineCollege");
                        appPrefs.setBackgroundId("0");
                        NextFragment nextFragment = new NextFragment();
                        // Adding to the back stack means Back returns to this screen with the
                        // typed text still in the field.
                        fragmentManager.beginTransaction().replace(R.id.MainContainer, nextFragment).addToBackStack(null).commit();
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                break;
            case R.id.FL_Cancel:
                try {
                    TitleText.setText("");
                    // Cancel restores the hint that an empty field shows.
                    TitleText.setHint("Enter Your Text");
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                break;

        }

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Only the native placement requested in onCreateView triggers the fallback.
        if (ad.getPlacementId().equals(CommonUtilities.BG_Native_KEY)) {
            try {

                Log.e("Native Ad", "Error");
                nativeAdView = new NativeExpressAdView(getActivity());
                nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Fixed 360 by 320 dp size for the fallback ad.
                nativeAdView.setAdSize(new AdSize(360, 320));
                nativeAdView.setAdUnitId(CommonUtilities.AM_NATIVE_BIG_HOME);
                nativeAdView.loadAd(new AdRequest.Builder().
                        addTestDevice(CommonUtilities.TestDeviceID).
                        build());
            } catch (Exception e) {
                // If the fallback view could not be built, no listener is attached and nothing
                // more happens.
                return;
            }
            // On success, the placeholder image is hidden and the container is cleared, so only
            // the AdMob ad remains.
            nativeAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        imgAdd.setVisibility(View.GONE);
                        template_Container.removeAllViews();
                        template_Container.addView(nativeAdView);
                        Log.e("NativeAddStatus", "Loded");
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }
            });

        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (ad.getPlacementId().equals(CommonUtilities.BG_Native_KEY)) {
            try {

                // Builds the Audience Network template view at its 300-height layout. It is added
                // without clearing the container first.
                View adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_300);
                Log.e("Native Ad", "Loaded");
                imgAdd.setVisibility(View.GONE);
                template_Container.addView(adView);

            } catch (Exception e) {
            }

        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }


}
