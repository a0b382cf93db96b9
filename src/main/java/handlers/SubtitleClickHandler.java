/*
 * Opens the same track dialog as ButtonClickHandler, for the renderer index in the clicked
 * button's tag. showTrackDialog returns quietly when the tag or the track mapping is missing.
 */
package handlers;

import android.view.View;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;

/** The subtitle button: the text-track dialog for the renderer in the button's tag. */
public class SubtitleClickHandler implements View.OnClickListener {
    private final PlayStreamEPGActivity activity;

    public SubtitleClickHandler(PlayStreamEPGActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ButtonClickHandler.showTrackDialog(activity, view.getTag());
    }
}
