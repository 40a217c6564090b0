package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the ad network's interstitial ad (stubs/: the ad network is not rebuilt). No ad is
 * ever served: loading reports an error to the listener, and no ad is ever loaded to show.
 */
public class i implements Ad {
    private k listener;

    public i(Context context, String placementId) {
    }

    public void a(k listener) {
        this.listener = listener;
    }

    public void a() {
        if (listener != null)
            listener.a(this, new AdError("No ad to serve"));
    }

    public boolean c() {
        return false;
    }

    public void d() {
    }
}
