/*
 * Closes the message dialog and records its id under last_message_id; kind is ignored.
 */
package handlers;

import android.app.AlertDialog;
import android.view.View;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;

/** OK of the message dialog: closes it and stores the message id as read (last_message_id). */
public class MessageOkHandler implements View.OnClickListener {
    private final PlayStreamEPGActivity activity;
    private final AlertDialog dialog;
    private final String id;

    public MessageOkHandler(PlayStreamEPGActivity activity, AlertDialog dialog, String id, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // commit writes synchronously, so the id is stored before the handler returns.
        activity.prefsEditor.putString("last_message_id", id).commit();
    }
}
