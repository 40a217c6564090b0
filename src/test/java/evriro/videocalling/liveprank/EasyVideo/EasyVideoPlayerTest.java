/*
 * Robolectric tests for EasyVideoPlayer as inflated from its layout. A dynamic proxy records the
 * name of every callback method in order, and a lambda records every progress position.
 * ShadowMediaPlayer supplies each source's duration, and idling the main looper advances simulated
 * time, which runs both the handler's counter updates and the player's scheduled events. A final
 * test checks PlayerUtils' rounding, formatting and threshold rules.
 */
package evriro.videocalling.liveprank.EasyVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import evriro.videocalling.liveprank.R;

@RunWith(RobolectricTestRunner.class)
public class EasyVideoPlayerTest {

    private final List<String> events = new ArrayList<>();
    private final List<Integer> progress = new ArrayList<>();
    private Activity activity;
    private EasyVideoPlayer player;
    private ViewGroup bar;

    @Before
    public void playerFromItsLayout() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflating from the layout exercises the constructor that takes attributes, as the app
        // does.
        player = LayoutInflater.from(activity).inflate(R.layout.display_save_video, null).findViewById(R.id.videoView);
        // Every callback method returns void, so the proxy records the method name and returns
        // null for all of them.
        player.setCallback((EasyVideoCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{EasyVideoCallback.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                }));
        player.setProgressCallback((max, position) -> progress.add(position));
        // Child 0 is the TextureView and child 1 is the controls bar, whose children are indexed
        // by the text helper.
        bar = (ViewGroup) player.getChildAt(1);
    }

    private String text(int child) {
        return ((TextView) bar.getChildAt(child)).getText().toString();
    }

    private static void play(long millis) {
        // Moves the simulated clock forward, running handler posts and media events that are due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void controlsPlayPauseAndReportEveryEvent() {
        // Every source reports 3000 ms, with no preparation delay, so play(0) delivers onPrepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        player.setSource(Uri.parse("android.resource://test/raw/1"));
        play(0);
        // Before playing, the remaining-time label shows the full length of three seconds.
        assertEquals("-00:03", text(4));

        bar.getChildAt(1).performClick();
        assertEquals("Pause", text(1));
        // After 1500 ms of a 3000 ms video, the position reads "00:01" and the remaining time
        // "-00:01". With a 100 ms refresh, the last reported position is at least 1400.
        play(1500);
        assertEquals("00:01", text(2));
        assertEquals("-00:01", text(4));
        assertTrue(progress.get(progress.size() - 1) >= 1400);
        bar.getChildAt(1).performClick();
        assertEquals("Play", text(1));

        // Resuming at about 1500 ms and running 2000 ms more passes the 3000 ms end, which
        // produces onCompletion.
        bar.getChildAt(1).performClick();
        play(2000);
        bar.getChildAt(0).performClick();
        bar.getChildAt(5).performClick();
        assertEquals("[onPreparing, onPrepared, onStarted, onPaused, onStarted, onCompletion, onRetry, onSubmit]",
                events.toString());
    }

    @Test
    public void sourceAndPlaybackErrorsReachTheCallback() {
        Uri broken = Uri.parse("android.resource://test/raw/2");
        // Makes setDataSource throw for this source, so the callback gets onError with no
        // onPreparing before it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, broken), new IOException("unreadable"));
        player.setSource(broken);
        assertEquals("[onError]", events.toString());

        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(3000, 0);
        // Schedules a playback error 500 ms into playback. Running 1000 ms passes that point, and
        // no onCompletion follows the error.
        failing.scheduleErrorAtOffset(500, 1, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> failing);
        player.setSource(Uri.parse("android.resource://test/raw/3"));
        play(0);
        player.start();
        play(1000);
        assertEquals("[onError, onPreparing, onPrepared, onStarted, onError]", events.toString());
    }

    @Test
    public void playerUtilsRules() {
        // The alpha is rounded: a factor of 0.5 gives 128 and 0.001 gives 0.
        assertEquals(Color.argb(128, 0x10, 0x20, 0x30), PlayerUtils.withAlpha(Color.rgb(0x10, 0x20, 0x30), 0.5f));
        assertEquals(Color.argb(0, 1, 2, 3), PlayerUtils.withAlpha(Color.rgb(1, 2, 3), 0.001f));
        // 65999 ms is shown as "01:05", so part seconds are cut off rather than rounded.
        assertEquals("01:05", PlayerUtils.formatTime(65999, false));
        assertEquals("-00:00", PlayerUtils.formatTime(0, true));
        // The dark threshold lies between grey 0x7f, which counts as dark, and grey 0x80, which
        // does not.
        assertTrue(PlayerUtils.isColorDark(Color.rgb(0x7f, 0x7f, 0x7f)));
        assertFalse(PlayerUtils.isColorDark(Color.rgb(0x80, 0x80, 0x80)));
        // The three-argument form returns the given fallback, 7, when the theme does not supply
        // the attribute.
        assertEquals(7, PlayerUtils.getThemeColor(activity, R.attr.cardBackgroundColor, 7));
    }
}
