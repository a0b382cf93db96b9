/*
 * A click listener that only dismisses the dialog it was built with; kind is accepted and ignored.
 */
package handlers;

import android.app.AlertDialog;
import android.view.View;

/** Closes its dialog. */
public class DialogCloseHandler implements View.OnClickListener {
    private final AlertDialog dialog;

    public DialogCloseHandler(AlertDialog dialog, int kind) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
