/*
 * Builds Audience Network ads from the placement ids and switches held in StaticData, so it has to
 * run after the splash has filled them. The banner goes into the activity's banner_container, and
 * the native ad is rendered into a container inside a given view, but only once its load has
 * succeeded.
 */
package com.cybenor.tipshulu.Controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.cybenor.tipshulu.Model.StaticData;
import com.cybenor.tipshulu.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

/** Audience Network ads with the placements that the splash read into StaticData. */
public class ads {
    private final Context context;
    private final Activity activity;

    public ads(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /** A banner at the bottom of the channel list, only when the remote settings turn it on. */
    public void loadBanner() {
        // With the switch off no AdView is created at all, so the container stays empty.
        if (!StaticData.BANNER_IS_SHOWN) {
            return;
        }
        // The view is added to the layout before loadAd, so it already has its place while the
        // request is still out.
        AdView adView = new AdView(context, StaticData.BANNER_ID, AdSize.BANNER_HEIGHT_50);
        ((FrameLayout) activity.findViewById(R.id.banner_container)).addView(adView);
        adView.loadAd();
    }

    /** A native ad in the container of the dialog view v, placed once it has loaded. */
    public void loadNativeAd(View v) {
        // Uses whatever NATIVE_AD_ID holds; this method does not read NATIVE_IS_SHOWN, so the
        // caller decides whether to ask.
        NativeAd nativeAd = new NativeAd(context, StaticData.NATIVE_AD_ID);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                FrameLayout container = v.findViewById(R.id.native_ad_container);
                // Clearing first keeps a single ad in the container if a load completes more than
                // once into the same view.
                container.removeAllViews();
                container.addView(NativeAdView.render(context, nativeAd));
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }
}
