package com.crashlytics.android.a;

/** Stand-in for the analytics service's event (stubs/: it is not rebuilt): its parts as text. */
public class m {
    private final StringBuilder text = new StringBuilder("event");

    public m b(String name) {
        return a("name", name);
    }

    public m c(String type) {
        return a("type", type);
    }

    public m a(String id) {
        return a("id", id);
    }

    public m a(String key, String value) {
        text.append(' ').append(key).append('=').append(value);
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
