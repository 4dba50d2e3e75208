/*
 * Drives recording and playback of one voice note file through state shared on VoiceNoteActivity:
 * player, recorder, outputFilePath, and the flags recordingStarted, playing and noteRecorded.
 * Record discards the old file, stop tears down whichever of the recorder or player is active, and
 * replay plays outputFilePath from the start. The flags decide which path stop takes, so every
 * branch sets them together with the buttons.
 */
package app.listeners;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.Button;


import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.views.VoiceNoteActivity;

import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.helper.Util;

import java.io.IOException;

/**
 * Handles the voice-note buttons: mode 0 records, 1 stops recording or playback, and any other
 * mode replays. Each path leaves one of two button states. Busy means only stop is enabled; idle
 * means everything except stop is enabled. A failed stop has no note, so only record and exit are
 * enabled.
 */
public final class RecordingClickListener implements View.OnClickListener {
    public final int mode;
    public final VoiceNoteActivity activity;
    public final Button recordButton;
    public final Button pauseButton;
    public final Button replayButton;
    public final Button stopButton;

    public RecordingClickListener(VoiceNoteActivity activity, Button recordButton,
                                   Button pauseButton, Button replayButton,
                                   Button stopButton, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.recordButton = recordButton;
        this.pauseButton = pauseButton;
        this.replayButton = replayButton;
        this.stopButton = stopButton;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                // Playback is stopped and the player nulled first, so the stop branch then only
                // has the recorder to deal with.
                if (activity.player != null && activity.player.isPlaying()) {
                    activity.player.stop();
                    activity.player.release();
                    activity.player = null;
                }

                // The previous note is deleted because the new recording goes to the same path.
                Util.deleteVoiceNote(activity.outputFilePath);

                recordButton.setEnabled(false);
                activity.exitButton.setEnabled(false);
                pauseButton.setEnabled(false);
                replayButton.setEnabled(false);
                stopButton.setEnabled(true);

                activity.statusText.setText(R.string.recording);
                // This flag routes the next stop click to the recording branch.
                activity.recordingStarted = true;

                // startRecording checks the permission and starts the one recorder.
                activity.startRecording();
                break;
            }

            case 1: {
                // This is checked before playing, so a stop click while recording never reaches
                // the playback branch.
                if (activity.recordingStarted) {
                    try {
                        if (activity.player != null && activity.player.isPlaying()) {
                            activity.player.stop();
                            activity.player.release();
                            activity.player = null;
                        }

                        if (activity.recorder != null) {
                            // MediaRecorder.stop throws a RuntimeException when no valid audio was
                            // captured. The recorder is released either way; the catch then
                            // reports the error, deletes the partial file and leaves recording.
                            try {
                                activity.recorder.stop();
                            } finally {
                                activity.recorder.release();
                                activity.recorder = null;
                            }
                        }

                        activity.recordingStarted = false;
                        // noteRecorded marks that a finished note exists.
                        activity.noteRecorded = true;

                        recordButton.setEnabled(true);
                        activity.exitButton.setEnabled(true);
                        pauseButton.setEnabled(true);
                        replayButton.setEnabled(true);
                        stopButton.setEnabled(false);

                        activity.statusText.setText(R.string.voice_note_recorded);
                    } catch (Exception e) {
                        Log.e(Config.TAG,
                                "Error stopping audio recording: " + e.getMessage());
                        activity.statusText.setText(R.string.error_recording_voice_note);
                        Util.deleteVoiceNote(activity.outputFilePath);
                        activity.recordingStarted = false;
                        // Pause and replay keep the disabled state they got from the record
                        // branch.
                        recordButton.setEnabled(true);
                        activity.exitButton.setEnabled(true);
                        stopButton.setEnabled(false);
                    }
                } else if (activity.playing) {
                    // The player is stopped and released only while it still plays; either way the
                    // flag and buttons return to idle.
                    if (activity.player != null && activity.player.isPlaying()) {
                        activity.player.stop();
                        activity.player.release();
                        activity.player = null;
                    }

                    activity.playing = false;
                    recordButton.setEnabled(true);
                    activity.exitButton.setEnabled(true);
                    pauseButton.setEnabled(true);
                    replayButton.setEnabled(true);
                    stopButton.setEnabled(false);
                    activity.statusText.setText(R.string.voice_note_recorded);
                }
                break;
            }

            default: {
                // Each replay creates a new player in the shared field. If setDataSource or
                // prepare throws IOException, the error is logged, the buttons stay unchanged and
                // playing is not set.
                activity.player = new MediaPlayer();
                try {
                    activity.player.setDataSource(activity.outputFilePath);
                    activity.player.prepare();
                    activity.playing = true;

                    recordButton.setEnabled(false);
                    activity.exitButton.setEnabled(false);
                    pauseButton.setEnabled(false);
                    replayButton.setEnabled(false);
                    stopButton.setEnabled(true);

                    activity.statusText.setText(R.string.voice_note_recorded);
                    activity.player.start();

                    // The completion listener receives only the stop button; the playing flag
                    // stays true until the stop branch clears it.
                    activity.player.setOnCompletionListener(
                            new PlaybackCompletionClicker(stopButton));
                } catch (IOException e) {
                    Log.e(Config.TAG,
                            "Error preparing or playing audio file: " + e.getMessage());
                }
                break;
            }
        }
    }
}
