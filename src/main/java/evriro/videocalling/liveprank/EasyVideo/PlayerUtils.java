/*
 * Static helpers for the player's styling and time labels: alpha scaling, theme color and drawable
 * lookup, minute-second formatting and a luminance-based darkness test.
 */
package evriro.videocalling.liveprank.EasyVideo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

class PlayerUtils {

    /**
     * Scales only the alpha channel and keeps RGB, so alpha 255 with ratio 0.5 gives round(127.5)
     * = 128.
     */
    public static int withAlpha(int color, float ratio) {
        int alpha = Math.round(Color.alpha(color) * ratio);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(alpha, r, g, b);
    }

    public static int getThemeColor(Context context, int colorAttr) {
        return getThemeColor(context, colorAttr, 0);
    }

    /**
     * Returns defaultColor when the theme lacks the attribute, and the finally block recycles the
     * TypedArray even if reading throws.
     */
    public static int getThemeColor(Context context, int colorAttr, int defaultColor) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{colorAttr});
        try {
            return a.getColor(0, defaultColor);
        } finally {
            a.recycle();
        }
    }

    /**
     * The fallback applies only when the theme yields no drawable, and the public overload passes
     * null, so the result can be null.
     */
    private static Drawable getThemeDrawable(Context context, int attr, Drawable fallback) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            Drawable d = a.getDrawable(0);
            if (d == null && fallback != null)
                d = fallback;
            return d;
        } finally {
            a.recycle();
        }
    }

    public static Drawable getThemeDrawable(Context context, int attr) {
        return getThemeDrawable(context, attr, null);
    }

    /**
     * Takes whole minutes, then the leftover seconds, and prefixes "-" when forwardsOrReverse is
     * true. For example, 125000 ms gives 2 and 125 - 120 = 5, so "02:05". Minutes never wrap into
     * hours, so 3900000 ms gives "65:00".
     */
    @SuppressWarnings("PointlessArithmeticExpression")
    public static String formatTime(long milliseconds, boolean forwardsOrReverse) {
        return String.format(Locale.getDefault(), "%s%02d:%02d",
                forwardsOrReverse ? "-" : "",
                TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))
        );
    }

    /**
     * Darkness is 1 minus the RGB channels weighted 0.299, 0.587 and 0.114 over 255, with alpha
     * ignored. A value of 0.5 or more counts as dark, so pure red (0.701) is dark and white (0) is
     * light.
     */
    public static boolean isColorDark(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;

        if (darkness < 0.5)
            return false; // It's a light color
        else
            return true; // It's a dark color

    }
}
