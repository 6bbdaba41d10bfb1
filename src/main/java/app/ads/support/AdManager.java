/*
 * Shows full-screen interstitial ads from the Facebook and AdMob SDKs, trying Facebook first and
 * AdMob as the fallback. It also fills a container with a Facebook native banner, or with an AdMob
 * native ad when the banner fails. All state is static and shared by every caller: the two
 * interstitial instances, the current banner and a single pending DismissCallback.
 * showInterstitial stores that callback, and whichever listener reports a close or a failure runs
 * it once and clears it. Ads must already be loaded through loadFbInterstitial,
 * initAdmobInterstitial or reloadAds, and AppStorage shows and hides a loading UI around each
 * show.
 */
package app.ads.support;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

import mv.mvbit.mvmaster.videostatusmaker.R;

public class AdManager {

    public static InterstitialAd fbInterstitial;
    public static com.google.android.gms.ads.InterstitialAd admobInterstitial;
    public static NativeBannerAd fbNativeBanner;
    public static LinearLayout nativeBannerView;
    /**
     * Cleared in this file only after a Facebook interstitial is shown; from then on
     * showInterstitial skips Facebook and uses AdMob.
     */
    public static boolean fbAdAllowed = true;


    public static void initAdmobInterstitial(Context context) {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        // Replaces any earlier AdMob instance, so reloadAds calling this method starts over with a
        // fresh interstitial and listener.
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);

        admobInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_interstial_id));

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        admobInterstitial.loadAd(adRequest);
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
            }

            // Also fires for loads that no show is waiting on; the null check below covers that
            // case.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("Adshow", "admob Error-"+errorCode);
                AppStorage.hideLoading();


                // The callback runs at most once per showInterstitial because the slot is cleared
                // right after it runs.
                if (dismissCallback != null)
                    dismissCallback.onDismissed();
                dismissCallback = null;
            }
            @Override
            public void onAdClosed() {
                AppStorage.hideLoading();


                if (dismissCallback != null)
                    dismissCallback.onDismissed();
                dismissCallback = null;

                //reload ads
                if(!admobInterstitial.isLoaded()){
                    Log.d("Adshow","admob reload");
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    admobInterstitial.loadAd(adRequest);
                }
            }
            @Override
            public void onAdLoaded() {
                Log.d("Adshow","admob onAdLoaded");
            }

            @Override
            public void onAdOpened() {
            }
        });



    }

    /**
     * Unlike showInterstitial, this checks no network, ignores fbAdAllowed, shows no loading UI
     * and stores no callback. It prefers Facebook, delaying its show by 2000 ms, then AdMob, and
     * otherwise only logs.
     */
    public static void showLoadedInterstitial() {
        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
            Log.d("Adshow", "FB show");
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new DelayedFbInterstitialShow(), 2000);
        } else if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
            Log.d("Adshow", "Admob show");
        } else {
            Log.d("Adshow", "Both not loaded");
        }
    }


    /**
     * Inflates native_advance, puts headline, body, icon and call-to-action text into their views
     * and registers each view with the UnifiedNativeAdView. It then swaps the result into the
     * container, which it makes visible first.
     */
    public static void populateNativeAd(final LinearLayout nativeContainer, final Activity context, UnifiedNativeAd nativeAd) {
        nativeContainer.setVisibility(View.VISIBLE);
        Log.d("NativeAdvanced", "onAdLoaded");
        LayoutInflater inflater = LayoutInflater.from(context);
        final UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.native_advance, null);

        // Set other ad assets.
        TextView tvTitle = adView.findViewById(R.id.native_ad_title);
        tvTitle.setText(nativeAd.getHeadline());

        adView.setHeadlineView(tvTitle);
        TextView tvBody = adView.findViewById(R.id.native_ad_text);

        tvBody.setText(nativeAd.getBody());
        adView.setBodyView(tvBody);
        final AppCompatImageView ivIcon = adView.findViewById(R.id.native_ad_icon_image);
        // An ad with no icon makes getIcon() return null; the exception is swallowed and the icon
        // view stays empty.
        try {
            ivIcon.setImageDrawable(nativeAd.getIcon().getDrawable());
        } catch (Exception e) {

        }
        adView.setIconView(ivIcon);

        Button btnCallToAction = adView.findViewById(R.id.native_call_to_action);

        btnCallToAction.setText(nativeAd.getCallToAction());

        adView.setCallToActionView(btnCallToAction);

        // Called after every asset view is registered so the SDK tracks the views it needs for
        // clicks and impressions.
        adView.setNativeAd(nativeAd);

        // Clears earlier content so the container never holds two ad views.
        nativeContainer.removeAllViews();
        nativeContainer.addView(adView);
    }


    /**
     * A single slot: a second showInterstitial before the first ad closes overwrites it, and the
     * first caller is never called back.
     */
    public static DismissCallback dismissCallback;

    /**
     * Shows a loaded interstitial and calls back once it closes or when none can be shown. Without
     * a network it calls back at once, with no loading UI.
     */
    public static void showInterstitial(final Activity context, DismissCallback callback) {


        //check internet
        boolean checkInternet = isNetworkAvailable(context);
        // Runs the callback synchronously and leaves dismissCallback and the loading UI untouched.
        if (!checkInternet) {
            callback.onDismissed();
            return;
        }


        AppStorage.showLoading(context);

        // Stored before any show so the dismiss and failure listeners can find it.
        dismissCallback = callback;
        if (fbAdAllowed){
            if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                Log.d("Adshow", "FB show");
                // The loading UI stays up for 2000 ms before the Facebook show; the flag is
                // cleared only once that show runs.
                new Handler().postDelayed(() -> {
                    fbInterstitial.show();
                    fbAdAllowed = false;
                }, 2000);



                // The callback is left pending; the Facebook onInterstitialDismissed listener runs
                // it when the ad closes.
                return;
            }
        }
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
            Log.d("Adshow", "Admob show");
        } else {
            // Neither network is ready, so the loading UI is dropped and the caller continues at
            // once.
            AppStorage.hideLoading();


            if (dismissCallback != null)
                dismissCallback.onDismissed();
            dismissCallback = null;
            Log.d("Adshow", "Both not loaded");
        }


    }


    /**
     * Reloads each network only when its interstitial is missing or not loaded. An exception from
     * the Facebook load also skips the AdMob load, since both sit in one try.
     */
    public static void reloadAds(Activity context) {
        try {
            if (fbInterstitial == null || !fbInterstitial.isAdLoaded()) {
                Log.d("Adshow", "FB error reload");
                loadFbInterstitial(context);
            }

            if (admobInterstitial == null || !admobInterstitial.isLoaded()) {
                Log.d("Adshow", "Admob error reload");
                initAdmobInterstitial(context);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The container is hidden first and shown only once an ad has been placed in it; without a
     * network it stays hidden.
     */
    public static void loadNativeBanner(Activity context, LinearLayout container) {

        //check internet
        boolean checkInternet = isNetworkAvailable(context);

        container.setVisibility(View.GONE);

        if (!checkInternet) {
            return;
        }

        // Overwrites the shared banner, which lets onAdLoaded below tell stale callbacks apart.
        fbNativeBanner = new NativeBannerAd(context, context.getResources().getString(R.string.fb_nativebanner));

        NativeAdListener fbNativeBannerAdListener = new NativeAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {

                // The Facebook banner failed, so an AdMob native ad is requested for the same
                // container instead.
                container.setVisibility(View.GONE);
                /*** this is for Admob native***/
                AdLoader adLoader = null;

                try {


                    //check internet
                    boolean checkInternet = isNetworkAvailable(context);

                    if (checkInternet) {

                        container.setVisibility(View.GONE);

                        final String adUnitId = context.getString(R.string.admob_native_advance);
                        AdLoader.Builder loaderBuilder = new AdLoader.Builder(context, adUnitId);
                        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onNativeAdLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {


                                // populateNativeAd makes the container visible and replaces its
                                // contents.
                                populateNativeAd(container, context, nativeAd);


                            }
                        };

                        loaderBuilder.forUnifiedNativeAd(onNativeAdLoadedListener);


                        // AdmobNativeAdListener receives the loader's events for this container
                        // and activity.
                        loaderBuilder.withAdListener(new AdmobNativeAdListener(container, context));

                        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                                .build();

                        loaderBuilder.withNativeAdOptions(nativeAdOptions);

                        adLoader = loaderBuilder.build();

                        AdRequest adRequest = new AdRequest.Builder()
                                .build();
                        adLoader.loadAd(adRequest);

                    } else {
                        container.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }

            }


            @Override
            public void onAdLoaded(Ad ad) {

                Log.d("FbNativeBanner", "onAdLoaded");

                // Ignores callbacks for a banner that a later loadNativeBanner call replaced, and
                // leaves their container as it is.
                if (fbNativeBanner == null || fbNativeBanner != ad) {
                    return;
                }

                container.setVisibility(View.VISIBLE);


                // Inflate the Ad view.
                NativeAdLayout adLayout = new NativeAdLayout(context);
                // Drops any earlier view registration on this banner before new views are
                // registered below.
                fbNativeBanner.unregisterView();
                // Inflated without attaching so that it can be added to adLayout explicitly on the
                // next line.
                nativeBannerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.packnative_banner_ad_layout, adLayout, false);
                adLayout.addView(nativeBannerView);

                // Add the AdOptionsView
                RelativeLayout adChoicesContainer = nativeBannerView.findViewById(R.id.ad_choices_container);

                // The options view is put at index 0 of the emptied choices container, so it is
                // the first child there.
                AdOptionsView adOptionsView = new AdOptionsView(context, fbNativeBanner, adLayout);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                // Create native UI using the ad metadata.

                TextView nativeAdTitle = nativeBannerView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = nativeBannerView.findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = nativeBannerView.findViewById(R.id.native_ad_sponsored_label);
                MediaView nativeAdIconView = nativeBannerView.findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = nativeBannerView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdCallToAction.setText(fbNativeBanner.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(fbNativeBanner.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(fbNativeBanner.getAdvertiserName());
                nativeAdSocialContext.setText(fbNativeBanner.getAdSocialContext());
                sponsoredLabel.setText(fbNativeBanner.getSponsoredTranslation());

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                // Only the title and the call-to-action button take clicks; the icon is passed
                // separately as the media view.
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                fbNativeBanner.registerViewForInteraction(nativeBannerView, nativeAdIconView, clickableViews);


                // Add the Ad view into the ad container.

                container.removeAllViews();
                container.addView(adLayout);


            }

            @Override
            public void onAdClicked(Ad ad) {

            }


            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        };


        fbNativeBanner.loadAd(fbNativeBanner.buildLoadAdConfig().withAdListener(fbNativeBannerAdListener).build());
    }


    /**
     * True only when an active network exists and reports connected; null from
     * getActiveNetworkInfo gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Replaces the shared Facebook interstitial and starts its load; this listener is the one that
     * runs the pending DismissCallback when the ad closes.
     */
    public static void loadFbInterstitial(Activity context) {

        fbInterstitial = new InterstitialAd(context, context.getResources().getString(R.string.fb_interstial));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                // Runs the caller's callback once and clears it, then hides the loading UI that
                // showInterstitial put up.
                if (dismissCallback != null)
                    dismissCallback.onDismissed();
                dismissCallback = null;

                AppStorage.hideLoading();

                //reload
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Log.d("Adshow", "FB 10sec loaded");
                        if (!fbInterstitial.isAdLoaded()){
                            fbInterstitial = new InterstitialAd(context, context.getResources().getString(R.string.fb_interstial));
                            fbInterstitial.loadAd();
                        }
                    }
                }, 10000);
            }

            // Load failures are only logged; showInterstitial then sees isAdLoaded false and falls
            // back to AdMob.
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("Adshow", "fb onError-" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("Adshow", "FB loaded");

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        fbInterstitial.loadAd(fbInterstitial.buildLoadAdConfig().withAdListener(interstitialAdListener).build());

    }


    /**
     * Runs when an interstitial flow ends: the ad closed, AdMob failed to load, nothing was ready
     * to show, or there was no network.
     */
    public interface DismissCallback {
        public void onDismissed();
    }
}
