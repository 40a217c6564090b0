/*
 * Robolectric tests for the flow from choosing a video to the call screen. They check that
 * selecting a row stores its index and highlights only that card, that the Call alarm starts
 * Activity_receivecall under a wake lock, and that the call screen plays the stored video and
 * finishes when it ends. Before each test a media-info provider gives every source a length of
 * 3000 ms and records which sources were requested.
 */
package evriro.videocalling.liveprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final List<DataSource> sources = new ArrayList<>();

    @Before
    public void decodeAnyVideo() {
        // Records each requested data source in order, so a test can check which video was asked
        // for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
    }

    @Test
    public void selectingAVideoStoresItAndHighlightsOnlyItsCard() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_videos);
        // Taps the select view in the second row. The following idle runs whatever work that tap
        // posted.
        list.getChildAt(1).findViewById(R.id.select).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // A default of -1 makes the check fail if nothing was stored.
        assertEquals(1, activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("selv", -1));
        // Only the selected card, at index 1, is green; the other card stays white.
        for (int i = 0; i < 2; i++)
            assertEquals(i == 1 ? Color.parseColor("#00ed0b") : Color.WHITE,
                    ((ColorDrawable) list.getChildAt(i).findViewById(R.id.ll).getBackground()).getColor());
    }

    @Test
    public void callButtonSetsAnAlarmThatOpensTheCallScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_call).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Fires the scheduled alarm directly instead of waiting out CALL_DELAY.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        // The receiver holds a wake lock while it opens the call screen, and the lock is released
        // by 11 simulated seconds later.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(Activity_receivecall.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void callScreenPlaysTheChosenVideoAndEndsWithIt() {
        // The index is stored before the activity is built, because onCreate reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putInt("selv", 2).commit();
        Activity_receivecall call = Robolectric.buildActivity(Activity_receivecall.class).setup().get();
        // 1500 ms covers preparation, start and the counter refreshes, so the label reads "00:01".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Index 2 selects VIDEOS[2], which is video3.
        assertEquals(DataSource.toDataSource("android.resource://" + call.getPackageName() + "/raw/" + R.raw.video3), sources.get(0));
        assertEquals("00:01", call.callTime.getText().toString());

        // Two more seconds pass the 3000 ms end, so onCompletion calls finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(call.isFinishing());
    }
}
