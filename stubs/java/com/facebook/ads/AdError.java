package com.facebook.ads;

/** Stand-in for the ad network's error (stubs/: the ad network is not rebuilt). */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
