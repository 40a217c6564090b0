package com.crashlytics.android.a;

import android.util.Log;

/** Stand-in for the analytics service (stubs/: it is not rebuilt); each event goes to the Android log. */
public class b {
    private static final b INSTANCE = new b();

    public static b c() {
        return INSTANCE;
    }

    public void a(m event) {
        Log.i("Analytics", event.toString());
    }
}
