/*
 * Handles the two buttons of the resume dialog: it closes the dialog, seeks the active player to
 * resumePosition (kind 0) or to 0, then calls beginPlayback. ORT_WHICH_PLAYER decides which player
 * is seeked.
 */
package handlers;

import android.app.AlertDialog;
import android.view.View;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;
import com.torsanex.appblackoutv.util.SettingsLookups;

/** The resume dialog's buttons: 0 resumes at resumePosition, 1 starts from 0; then beginPlayback. */
public class ResumeChoiceHandler implements View.OnClickListener {
    private final PlayStreamEPGActivity activity;
    private final AlertDialog dialog;
    private final int kind;

    public ResumeChoiceHandler(PlayStreamEPGActivity activity, AlertDialog dialog, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        long position = kind == 0 ? activity.resumePosition : 0L;
        if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "VLC")) {
            // Precondition: the player chosen by the setting already exists.
            activity.vlcPlayer.setTime(position);
        } else {
            activity.exoPlayer.seekTo(5, position);
        }
        // The seek comes first, so playback begins at the chosen point.
        activity.beginPlayback();
    }
}
