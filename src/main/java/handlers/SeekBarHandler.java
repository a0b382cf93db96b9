package handlers;

import android.widget.SeekBar;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;
import com.torsanex.appblackoutv.util.SettingsLookups;

/** 0 the progress bar (seconds) seeks; 1 and 2 the volume bars (percent) set and store the volume. */
public class SeekBarHandler implements SeekBar.OnSeekBarChangeListener {
    private final PlayStreamEPGActivity a;
    private final int kind;

    public SeekBarHandler(PlayStreamEPGActivity a, int kind) {
        this.a = a;
        this.kind = kind;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        boolean vlc = SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "VLC");
        if (vlc ? a.vlcPlayer == null : a.exoPlayer == null) {
            return;
        }
        if (kind == 0) {
            if (vlc) {
                a.vlcPlayer.setTime(progress * 1000L);
            } else {
                a.exoPlayer.seekTo(5, progress * 1000L);
            }
            return;
        }
        if (vlc) {
            a.vlcPlayer.setVolume(progress);
            a.prefsEditor.putString("last_volume_vlc", String.valueOf(progress));
        } else {
            a.exoPlayer.setVolume(progress / 100f);
            a.prefsEditor.putString("last_volume", String.valueOf(progress));
        }
        a.prefsEditor.commit();
        a.scheduleVolumeHide();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
