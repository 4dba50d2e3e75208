/*
 * Completion listener that calls performClick on the given button when a MediaPlayer finishes
 * playing, running that button's click handling.
 */
package app.listeners;

import android.media.MediaPlayer;
import android.widget.Button;

public final class PlaybackCompletionClicker implements MediaPlayer.OnCompletionListener {
    public final Button button;

    public PlaybackCompletionClicker(Button button) {
        this.button = button;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        this.button.performClick();
    }
}
