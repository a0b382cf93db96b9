package receivers;

import android.view.View;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;
import com.torsanex.appblackoutv.util.SettingsLookups;

/** The zoom button: the next of the five zoom modes, applied to the current player and stored. */
public class ActionClickListener implements View.OnClickListener {
    private final PlayStreamEPGActivity a;

    public ActionClickListener(PlayStreamEPGActivity a, int kind) {
        this.a = a;
    }

    @Override
    public void onClick(View view) {
        a.zoomMode = (a.zoomMode + 1) % 5;
        if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "VLC")) {
            a.applyVlcZoom(false);
            a.prefsEditor.putString("video_resize_vlc", String.valueOf(a.zoomMode));
        } else {
            a.playerView.setResizeMode(a.zoomMode);
            a.prefsEditor.putString("video_resize_exo", String.valueOf(a.zoomMode));
        }
        a.prefsEditor.commit();
    }
}
