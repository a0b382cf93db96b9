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
    private final PlayStreamEPGActivity a;
    private final int kind;

    public ButtonClickHandler(PlayStreamEPGActivity a, int kind) {
        this.a = a;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                try {
                    a.startActivity(new Intent(Settings.ACTION_CAPTIONING_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    // no captioning settings screen on this device
                }
                break;
            case 1:
            case 2:
                showTrackDialog(a, view.getTag());
                break;
            case 3:
                a.showFullscreen();
                break;
            case 4:
                a.seekBackward(10000);
                break;
            case 5:
                a.seekForward(10000);
                break;
            case 6:
                a.onKeyUp(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
                break;
            case 7:
                // Recording works with VLC only: the replay adds or drops the :sout option.
                a.recording = !a.recording;
                a.playVlcStream(a.streamUrl);
                break;
            case 8:
                a.layoutControls();
                break;
            case 9:
            case 12:
            case 13:
                reload(a);
                break;
            case 10:
                a.playPreviousChannel();
                break;
            case 11:
                a.playNextChannel();
                break;
            default:
                break;
        }
    }

    /** Plays a.streamUrl again with the player of ORT_WHICH_PLAYER. */
    static void reload(PlayStreamEPGActivity a) {
        if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "VLC")) {
            a.playVlcStream(a.streamUrl);
        } else {
            a.playExoStream(a.streamUrl);
        }
    }

    /** Single-choice dialog of the tracks of renderer tag; a pick is applied through the TrackPicker. */
    static void showTrackDialog(PlayStreamEPGActivity a, Object tag) {
        if (a.trackSelector == null || a.trackSelector.currentMapping == null || tag == null) {
            return;
        }
        int renderer = (Integer) tag;
        TrackMapping mapping = a.trackSelector.currentMapping;
        Track[] tracks = mapping.trackGroups[renderer];
        String[] labels = new String[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            labels[i] = tracks[i].label;
        }
        AlertDialog dialog = new AlertDialog.Builder(a)
                .setSingleChoiceItems(labels, a.trackSelector.getSelectedTrack(renderer), (d, which) -> {
                    a.trackSelector.selectTrack(renderer, which);
                    d.dismiss();
                })
                .create();
        dialog.setOnDismissListener(d -> a.onTrackDialogClosed());
        dialog.show();
    }
}
