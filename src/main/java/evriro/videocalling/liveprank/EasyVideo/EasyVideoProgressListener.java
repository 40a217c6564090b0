/*
 * Receives a playback progress update as a maximum and a current position.
 */
package evriro.videocalling.liveprank.EasyVideo;

public interface EasyVideoProgressListener {
    void onProgressChanged(int max, int position);
}
