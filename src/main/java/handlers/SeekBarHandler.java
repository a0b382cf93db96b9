/*
 * Applies user changes on the progress or volume bars to the player that ORT_WHICH_PLAYER selects.
 * Nothing happens while that player is missing.
 */
package handlers;

import android.widget.SeekBar;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;
import com.torsanex.appblackoutv.util.SettingsLookups;

/** 0 the progress bar (seconds) seeks; 1 and 2 the volume bars (percent) set and store the volume. */
public class SeekBarHandler implements SeekBar.OnSeekBarChangeListener {
    private final PlayStreamEPGActivity activity;
    private final int kind;

    public SeekBarHandler(PlayStreamEPGActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignoring programmatic changes stops DelayedTask's setProgress from seeking every second.
        if (!fromUser) {
            return;
        }
        boolean vlc = SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "VLC");
        if (vlc ? activity.vlcPlayer == null : activity.exoPlayer == null) {
            return;
        }
        if (kind == 0) {
            if (vlc) {
                // Progress is in seconds: 90 seeks to 90000 ms.
                activity.vlcPlayer.setTime(progress * 1000L);
            } else {
                activity.exoPlayer.seekTo(5, progress * 1000L);
            }
            return;
        }
        if (vlc) {
            // VLC takes the percent directly, and ExoPlayer a fraction (40 gives 0.4); each
            // player's value is stored under its own key.
            activity.vlcPlayer.setVolume(progress);
            activity.prefsEditor.putString("last_volume_vlc", String.valueOf(progress));
        } else {
            activity.exoPlayer.setVolume(progress / 100f);
            activity.prefsEditor.putString("last_volume", String.valueOf(progress));
        }
        activity.prefsEditor.commit();
        // Restarts the hide timer of the volume panel after each change.
        activity.scheduleVolumeHide();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
