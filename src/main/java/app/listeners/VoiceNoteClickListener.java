/*
 * Handles the two buttons of the voice note screen. Kind 0 returns the recorded file path with
 * RESULT_OK, but only once a note exists. Any other kind deletes a recorded file and closes the
 * screen without setting a result.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.pelvazo.visitormanagement.views.VoiceNoteActivity;

import com.pelvazo.visitormanagement.helper.Util;

/**
 * Implemented click listeners for the {@link VoiceNoteActivity}
 *
 */
public final class VoiceNoteClickListener implements View.OnClickListener {

    public final int kind;
    public final VoiceNoteActivity activity;

    public VoiceNoteClickListener(VoiceNoteActivity activity, int kind) {

        this.kind = kind;
        this.activity = activity;

    }

    @Override
    public void onClick(View view) {

        switch (this.kind) {

            case 0:
                // Without a recorded note the tap does nothing and the screen stays open.
                if (activity.noteRecorded) {

                    Intent intent = new Intent();
                    intent.putExtra("voiceNotePath", activity.outputFilePath);
                    activity.setResult(VoiceNoteActivity.RESULT_OK, intent);
                    activity.finish();

                }
                break;

            default:
                if (activity.noteRecorded) {

                    // The file is only deleted when noteRecorded is true, but finish() runs either
                    // way.
                    Util.deleteVoiceNote(activity.outputFilePath);

                }
                activity.finish();
                break;

        }

    }

}
