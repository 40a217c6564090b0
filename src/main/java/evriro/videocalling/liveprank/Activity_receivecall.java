/*
 * Plays the video chosen on the list screen as an incoming call, then closes when the video ends.
 * onCreate reads the stored index "selv" from "MyPref", turns the matching entry of
 * MainActivity.VIDEOS into an android.resource URI, and gives it to the EasyVideoPlayer, with this
 * activity as both its callback and its progress listener. Once the player reports it is prepared,
 * playback starts at once. Each progress tick rewrites the call-time label, and completion, Submit
 * or an error finishes the activity, while Retry loads the same source again.
 */
package evriro.videocalling.liveprank;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.util.Locale;

import evriro.videocalling.liveprank.EasyVideo.EasyVideoCallback;
import evriro.videocalling.liveprank.EasyVideo.EasyVideoPlayer;
import evriro.videocalling.liveprank.EasyVideo.EasyVideoProgressListener;

/**
 * The call screen: plays the video chosen in MainActivity ("selv" in "MyPref") as the incoming
 * call, showing the time played; the call ends when the video ends, fails or is submitted.
 */
public class Activity_receivecall extends AppCompatActivity implements EasyVideoCallback, EasyVideoProgressListener {

    EasyVideoPlayer player;
    TextView callTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivecall);
        player = findViewById(R.id.player);
        callTime = findViewById(R.id.tv_call_time);

        // The default 0 picks the first video when nothing is stored. Any stored value must be a
        // valid index into VIDEOS.
        int selected = getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("selv", 0);
        // The same URI that VideoListAdapter builds for the chosen row.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + MainActivity.VIDEOS[selected]);
        // The callbacks are set before setSource because setSource reports onPreparing, or
        // onError, to the callback straight away.
        player.setCallback(this);
        player.setProgressCallback(this);
        player.setSource(uri);
    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {
        // Playback can only start once preparation has finished, so this is the point where the
        // call begins.
        player.start();
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {
        finish();
    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {
        finish();
    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
        e.printStackTrace();
        finish();
    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {
        // setSource resets the player and prepares it again, so a fresh onPrepared starts playback
        // from the beginning.
        player.setSource(source);
    }

    @Override
    public void onProgressChanged(int max, int position) {
        // Gives whole minutes and the seconds left over. For example, 75500 ms gives 75500/60000 =
        // 1 and 75500/1000 % 60 = 15, shown as "01:15".
        callTime.setText(String.format(Locale.getDefault(), "%02d:%02d", position / 60000, position / 1000 % 60));
    }

    @Override
    public void onStarted(EasyVideoPlayer player) {
    }

    @Override
    public void onPaused(EasyVideoPlayer player) {
    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {
    }

    @Override
    public void onBuffering(int percent) {
    }
}
