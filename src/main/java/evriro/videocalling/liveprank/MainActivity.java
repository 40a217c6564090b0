/*
 * Shows the bundled videos for choosing and schedules the fake call. onCreate fills a RecyclerView
 * from VIDEOS through VideoListAdapter. The Call button sets a single alarm CALL_DELAY
 * milliseconds ahead, whose broadcast goes to MyBroadcastReceiver.
 */
package evriro.videocalling.liveprank;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import evriro.videocalling.liveprank.Receiver.MyBroadcastReceiver;
import evriro.videocalling.liveprank.Receiver.VideoListAdapter;

/**
 * Lists the bundled videos to choose from; the Call button sets an alarm whose broadcast reaches
 * MyBroadcastReceiver, which opens the call screen.
 */
public class MainActivity extends AppCompatActivity {

    // Raw ids of the bundled videos; the stored "selv" indexes this array.
    static final Integer[] VIDEOS = {R.raw.video1, R.raw.video2, R.raw.video3};
    /**
     * Delay in milliseconds between pressing Call and the alarm firing, which is five seconds.
     */
    static final long CALL_DELAY = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        RecyclerView videoList = findViewById(R.id.rv_videos);
        videoList.setLayoutManager(new LinearLayoutManager(this));
        videoList.setAdapter(new VideoListAdapter(this, VIDEOS));

        findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, MyBroadcastReceiver.class);
                // The same intent and request code 0 give the same PendingIntent on every press,
                // so AlarmManager.set replaces any earlier pending alarm instead of adding
                // another. FLAG_IMMUTABLE stops the intent's contents from being changed by
                // whoever sends it.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE);
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP counts on the wall clock and wakes the device when the alarm fires.
                // Alarms set this way may be delivered inexactly.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + CALL_DELAY, pendingIntent);
            }
        });
    }
}
