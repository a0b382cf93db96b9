/*
 * Handles broadcasts that carry a server message, a programme-update flag, or both. When both are
 * present they are handled in turn in the same call. Messages whose id matches the last one read
 * are stored but not shown. Updates reload the EPG of the stream now playing, from the panel
 * source that the ORT_WHICH_PANEL setting selects.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;
import com.torsanex.appblackoutv.util.SettingsLookups;

/** "message" (with "id") shows the message unless that id was read; "program" reloads the playing channel's EPG. */
public class ProgramMessageReceiver extends BroadcastReceiver {
    private final PlayStreamEPGActivity activity;

    public ProgramMessageReceiver(PlayStreamEPGActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        if (message != null) {
            String id = intent.getStringExtra("id");
            // The text is kept even when the dialog is skipped, so the activity always holds the
            // latest message.
            activity.messageText = message;
            // equals is called on the stored id, so a missing "id" extra (null) never matches and
            // the dialog is shown.
            if (!activity.prefs.getString("last_message_id", "").equals(id)) {
                PlayStreamEPGActivity.showMessageDialog(activity, id);
            }
        }
        // Only the presence of the extra counts, not its value.
        if (intent.hasExtra("program")) {
            if (SettingsLookups.settingEquals("ORT_WHICH_PANEL", "xtreamcodes", "ezserver")) {
                activity.loadEzServerEpg();
            } else {
                // The channel id is looked up in the channel list from the stream id the activity
                // is playing.
                activity.loadEpg(activity.resumeStore.getEpgChannelId(activity.streamId), "yes");
            }
        }
    }
}
