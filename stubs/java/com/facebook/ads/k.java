package com.facebook.ads;

/** Stand-in for the ad network's interstitial listener (stubs/: the ad network is not rebuilt). */
public interface k {
    void a(Ad ad);

    void a(Ad ad, AdError adError);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);
}
