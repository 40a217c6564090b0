package com.facebook.ads;

/** Stand-in for the ad network's ad type (stubs/: the ad network is not rebuilt). */
public interface Ad {
}
