package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the ad network's interstitial ad (stubs/: the ad network is not rebuilt). No ad is
 * ever served: loading reports an error to the listener, and no ad is ever loaded to show.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null)
            listener.onError(this, new AdError("No ad to serve"));
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
