/*
 * Dispatches clicks on the player overlay buttons to the activity, with one kind per button fixed
 * at construction. Two helpers are reused elsewhere: reload replays the current stream with the
 * player the setting selects, and showTrackDialog lists one renderer's tracks and applies the pick
 * through the activity's track selector. Every action reads or changes shared activity fields such
 * as streamUrl, recording and trackSelector, so the handler keeps no state of its own.
 */
package handlers;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;
import com.torsanex.appblackoutv.util.SettingsLookups;

import tracks.Track;
import tracks.TrackMapping;

/** The overlay buttons; kind picks the button. */
public class ButtonClickHandler implements View.OnClickListener {
    private final PlayStreamEPGActivity activity;
    private final int kind;

    public ButtonClickHandler(PlayStreamEPGActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                try {
                    // Catching the exception means a device without this settings screen ignores
                    // the click instead of crashing.
                    activity.startActivity(new Intent(Settings.ACTION_CAPTIONING_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    // no captioning settings screen on this device
                }
                break;
            case 1:
            case 2:
                // Kinds 1 and 2 share the dialog; the renderer index comes from the clicked view's
                // tag.
                showTrackDialog(activity, view.getTag());
                break;
            case 3:
                activity.showFullscreen();
                break;
            case 4:
                // 10000 ms, so ten seconds each way.
                activity.seekBackward(10000);
                break;
            case 5:
                activity.seekForward(10000);
                break;
            case 6:
                // Routing the click through onKeyUp gives it the same handling as the remote's
                // play/pause key.
                activity.onKeyUp(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
                break;
            case 7:
                // Recording works with VLC only: the replay adds or drops the :sout option.
                activity.recording = !activity.recording;
                // This always replays with VLC, whatever ORT_WHICH_PLAYER holds.
                activity.playVlcStream(activity.streamUrl);
                break;
            case 8:
                activity.layoutControls();
                break;
            case 9:
            case 12:
            case 13:
                // Three kinds share the plain replay of the current stream.
                reload(activity);
                break;
            case 10:
                activity.playPreviousChannel();
                break;
            case 11:
                activity.playNextChannel();
                break;
            // Unknown kinds do nothing.
            default:
                break;
        }
    }

    /** Plays activity.streamUrl again with the player of ORT_WHICH_PLAYER. */
    static void reload(PlayStreamEPGActivity activity) {
        // Only a VLC match picks VLC; every other result falls through to ExoPlayer.
        if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "VLC")) {
            activity.playVlcStream(activity.streamUrl);
        } else {
            activity.playExoStream(activity.streamUrl);
        }
    }

    /** Single-choice dialog of the tracks of renderer tag; a pick is applied through the TrackPicker. */
    static void showTrackDialog(PlayStreamEPGActivity activity, Object tag) {
        // Returns without a dialog when there is no selector, no mapping yet, or the view carries
        // no tag.
        if (activity.trackSelector == null || activity.trackSelector.currentMapping == null || tag == null) {
            return;
        }
        // The tag must be an Integer and a valid index into trackGroups.
        int renderer = (Integer) tag;
        TrackMapping mapping = activity.trackSelector.currentMapping;
        Track[] tracks = mapping.trackGroups[renderer];
        String[] labels = new String[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            labels[i] = tracks[i].label;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(labels, activity.trackSelector.getSelectedTrack(renderer), (d, which) -> {
                    activity.trackSelector.selectTrack(renderer, which);
                    d.dismiss();
                })
                .create();
        // The dismiss listener fires on every close, including back, not only after a pick.
        dialog.setOnDismissListener(d -> activity.onTrackDialogClosed());
        dialog.show();
    }
}
