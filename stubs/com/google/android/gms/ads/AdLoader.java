/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here. There is no ad network,
 * so loadAds answers "no fill" (onAdFailedToLoad(3)), unless a test's own call to handAds gave it
 * ads, which the next loadAds then delivers through the loaded listener. As the service does, it
 * refuses an ad unit id that is not of the form ca-app-pub-<digits>/<digits> (onAdFailedToLoad(1)).
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdLoader {
    private static final List<UnifiedNativeAd> handedAds = new ArrayList<>();

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
    private final AdListener adListener;
    private final String adUnitId;
    private boolean loading;

    AdLoader(Builder builder) {
        loadedListener = builder.loadedListener;
        adListener = builder.adListener;
        adUnitId = builder.adUnitId;
    }

    /** For tests only: the ads that the next loadAds delivers. */
    public static void handAds(UnifiedNativeAd... ads) {
        handedAds.addAll(Arrays.asList(ads));
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAds(AdRequest request, int maxNumberOfAds) {
        List<UnifiedNativeAd> ads = new ArrayList<>(handedAds.subList(0, Math.min(maxNumberOfAds, handedAds.size())));
        handedAds.clear();
        if (!adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
            loading = false;
            adListener.onAdFailedToLoad(1); // invalid request
            return;
        }
        if (ads.isEmpty()) {
            loading = false;
            adListener.onAdFailedToLoad(3); // no fill
            return;
        }
        for (int i = 0; i < ads.size(); i++) {
            loading = i < ads.size() - 1;
            loadedListener.onUnifiedNativeAdLoaded(ads.get(i));
        }
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
        private AdListener adListener;
        private final String adUnitId;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            loadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
