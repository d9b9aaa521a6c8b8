/*
 * Rewinds the media player to position 0 when playback finishes, so the next start plays from the
 * beginning; playback is not restarted here.
 */
package com.valnorix.circle.activity;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final CaptureActivity activity;

    PlaybackCompletionListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        player.seekTo(0);
    }

}
