/*
 * On each click, moves the activity's shared zoom mode to the next mode and applies it to the
 * player chosen by the ORT_WHICH_PLAYER setting. It then saves the mode under a key specific to
 * that player.
 */
package receivers;

import android.view.View;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;
import com.torsanex.appblackoutv.util.SettingsLookups;

/** The zoom button: the next of the five zoom modes, applied to the current player and stored. */
public class ActionClickListener implements View.OnClickListener {
    private final PlayStreamEPGActivity activity;

    public ActionClickListener(PlayStreamEPGActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Wraps back to 0 after 4, so modes run 0..4. For example, mode 4 becomes (4 + 1) % 5 = 0.
        activity.zoomMode = (activity.zoomMode + 1) % 5;
        // The branch follows SettingsLookups.settingEquals on ORT_WHICH_PLAYER. The VLC branch
        // goes through applyVlcZoom, and the other sets the resize mode on the player view
        // directly. Each branch stores under its own key, so the two players keep separate zoom
        // modes.
        if (SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "VLC")) {
            activity.applyVlcZoom(false);
            activity.prefsEditor.putString("video_resize_vlc", String.valueOf(activity.zoomMode));
        } else {
            activity.playerView.setResizeMode(activity.zoomMode);
            activity.prefsEditor.putString("video_resize_exo", String.valueOf(activity.zoomMode));
        }
        activity.prefsEditor.commit();
    }
}
