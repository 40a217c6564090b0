/*
 * Callbacks for EasyVideoPlayer events: start, pause, prepare, buffering percentage, errors,
 * completion, and retry or submit actions, each passing the player and, where relevant, a source
 * Uri.
 */
package evriro.videocalling.liveprank.EasyVideo;

import android.net.Uri;

public interface EasyVideoCallback {
    void onStarted(EasyVideoPlayer player);

    void onPaused(EasyVideoPlayer player);

    void onPreparing(EasyVideoPlayer player);

    void onPrepared(EasyVideoPlayer player);

    void onBuffering(int percent);

    void onError(EasyVideoPlayer player, Exception e);

    void onCompletion(EasyVideoPlayer player);

    void onRetry(EasyVideoPlayer player, Uri source);

    void onSubmit(EasyVideoPlayer player, Uri source);
}
