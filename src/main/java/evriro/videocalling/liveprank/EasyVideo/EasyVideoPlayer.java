/*
 * Plays one source in a view made of a TextureView with a controls bar drawn over its bottom edge.
 * setSource creates the MediaPlayer on first use, routes all its listeners to this view and
 * prepares it in the background. MediaPlayer events are passed on to the callback, which is
 * expected to call start once prepared. While playing, a self-reposting runnable on the main
 * Handler refreshes the seek bar, both labels and the progress listener. Pause, completion, error,
 * reset and detaching from the window all remove that runnable. Detaching also releases the player
 * and sets it to null, and attaching again rebuilds it from the remembered source.
 */
package evriro.videocalling.liveprank.EasyVideo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import evriro.videocalling.liveprank.R;

/**
 * Plays one source in a TextureView, with a controls bar below it: Retry, Play/Pause, the position,
 * a seek bar, the remaining time and Submit. Events go to the EasyVideoCallback and, while it plays,
 * progress to the EasyVideoProgressListener; either may be left unset.
 */
public class EasyVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Milliseconds between counter refreshes, which is ten per second.
     */
    private static final int UPDATE_INTERVAL = 100;

    /**
     * Null until the first setSource, and null again after the view is detached.
     */
    private MediaPlayer player;
    /**
     * The source is kept so that Retry and Submit can hand it back, and so that a re-attached view
     * can rebuild the player.
     */
    private Uri source;
    private EasyVideoCallback callback;
    private EasyVideoProgressListener progressListener;

    private final Button retryButton, playPauseButton, submitButton;
    private final TextView positionLabel, remainingLabel;
    private final SeekBar seeker;

    private final Handler handler = new Handler();
    /**
     * Reads from the player on every run, so it must be removed before the player is released or
     * set to null.
     */
    private final Runnable updateCounters = new Runnable() {
        @Override
        public void run() {
            int position = player.getCurrentPosition();
            int duration = player.getDuration();
            showProgress(duration, position);
            if (progressListener != null)
                progressListener.onProgressChanged(duration, position);
            // Reposts itself, so it keeps running until something calls removeCallbacks.
            handler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // Added first so that the controls bar, added later, draws on top of the video, because a
        // FrameLayout draws its children in order.
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The bar takes the theme's primary colour, a little see-through, with text that reads on it.
        int barColor = PlayerUtils.getThemeColor(context, R.attr.colorPrimary);
        int textColor = PlayerUtils.isColorDark(barColor) ? Color.WHITE : Color.BLACK;
        LinearLayout controls = new LinearLayout(context);
        controls.setGravity(Gravity.CENTER_VERTICAL);
        controls.setBackgroundColor(PlayerUtils.withAlpha(barColor, 0.85f));

        // The order of these additions fixes the bar's child indices: 0 Retry, 1 Play/Pause, 2
        // position, 3 seek bar, 4 remaining time, 5 Submit.
        retryButton = addButton(controls, "Retry", textColor);
        playPauseButton = addButton(controls, "Play", textColor);
        positionLabel = addLabel(controls, textColor);
        seeker = new SeekBar(context);
        seeker.setOnSeekBarChangeListener(this);
        // A width of 0 with weight 1 lets the seek bar take whatever width the buttons and labels
        // leave free.
        controls.addView(seeker, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        remainingLabel = addLabel(controls, textColor);
        submitButton = addButton(controls, "Submit", textColor);
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private Button addButton(LinearLayout controls, String text, int textColor) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(textColor);
        // setMinWidth belongs to TextView and setMinimumWidth to View, so both are cleared to let
        // each button shrink to its text.
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setBackground(PlayerUtils.getThemeDrawable(getContext(), android.R.attr.selectableItemBackground));
        button.setOnClickListener(this);
        controls.addView(button);
        return button;
    }

    private TextView addLabel(LinearLayout controls, int textColor) {
        TextView label = new TextView(getContext());
        label.setTextColor(textColor);
        label.setPadding(8, 0, 8, 0);
        controls.addView(label);
        return label;
    }

    /**
     * The maximum is set again on every call because the duration is only known once the player is
     * prepared. For example, a duration of 3000 and a position of 1500 show "00:01" and "-00:01".
     */
    private void showProgress(int duration, int position) {
        seeker.setMax(duration);
        seeker.setProgress(position);
        positionLabel.setText(PlayerUtils.formatTime(position, false));
        remainingLabel.setText(PlayerUtils.formatTime(duration - position, true));
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    public void setProgressCallback(EasyVideoProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /** Stops and empties the player, ready for a new source. */
    public void reset() {
        // Stopping the counters first keeps the runnable from reading a player that is being
        // reset.
        handler.removeCallbacks(updateCounters);
        playPauseButton.setText("Play");
        // Returns the MediaPlayer to its idle state, the only state in which setDataSource is
        // accepted.
        if (player != null)
            player.reset();
    }

    /** Sets the source and prepares it at once; onPrepared follows, or onError. */
    public void setSource(Uri source) {
        // The reset is required because setDataSource fails on a player that already holds a
        // source.
        reset();
        this.source = source;
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        }
        try {
            player.setDataSource(getContext(), source);
            // onPreparing is reported only after the data source is accepted. If setDataSource
            // throws, the callback gets onError alone.
            if (callback != null)
                callback.onPreparing(this);
            // Returns at once, and onPrepared or onError arrives later through the player's
            // listeners.
            player.prepareAsync();
        } catch (Exception e) {
            if (callback != null)
                callback.onError(this, e);
        }
    }

    public void start() {
        // Requires a prepared player; calling this before setSource would find player null.
        player.start();
        playPauseButton.setText("Pause");
        // post rather than postDelayed, so the first refresh happens on the next pass of the
        // looper.
        handler.post(updateCounters);
        if (callback != null)
            callback.onStarted(this);
    }

    public void pause() {
        player.pause();
        playPauseButton.setText("Play");
        handler.removeCallbacks(updateCounters);
        if (callback != null)
            callback.onPaused(this);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Sets the seek bar's maximum and puts the labels at the start before anything plays.
        showProgress(mediaPlayer.getDuration(), 0);
        if (callback != null)
            callback.onPrepared(this);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        if (callback != null)
            callback.onBuffering(percent);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        handler.removeCallbacks(updateCounters);
        playPauseButton.setText("Play");
        // Shows the position as the full duration, so the remaining label reads zero rather than
        // the last 100 ms tick.
        showProgress(mediaPlayer.getDuration(), mediaPlayer.getDuration());
        if (callback != null)
            callback.onCompletion(this);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        handler.removeCallbacks(updateCounters);
        if (callback != null)
            callback.onError(this, new Exception("Playback error " + what + " (" + extra + ")"));
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onClick(View view) {
        // Play/Pause is decided by isPlaying. Retry and Submit only reach the callback, so with no
        // callback set they do nothing.
        if (view == playPauseButton) {
            if (player.isPlaying())
                pause();
            else
                start();
        } else if (callback != null) {
            if (view == retryButton)
                callback.onRetry(this, source);
            else if (view == submitButton)
                callback.onSubmit(this, source);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek the player. showProgress sets progress with fromUser false,
        // so its updates cannot loop back into a seek.
        if (fromUser)
            player.seekTo(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    // The picture goes to the player whenever the view has a surface; without one it plays unseen.
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (player != null)
            player.setSurface(new Surface(surfaceTexture));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the system release the SurfaceTexture once the view's surface is
        // gone.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    // A list may attach the view again without binding it again: the released player comes back.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (player == null && source != null)
            setSource(source);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The counters are removed before release because the runnable would otherwise read a
        // released or null player.
        handler.removeCallbacks(updateCounters);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
