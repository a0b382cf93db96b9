package handlers;

import android.view.View;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;

/** A focused overlay button keeps the overlay up and restarts the hide timers; 11 (menu) hands focus to the channel list. */
public class ButtonFocusHandler implements View.OnFocusChangeListener {
    private final PlayStreamEPGActivity a;
    private final int kind;

    public ButtonFocusHandler(PlayStreamEPGActivity a, int kind) {
        this.a = a;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        if (kind == 11) {
            a.focusChannelList();
        } else {
            a.epgLayoutContainer.setVisibility(View.VISIBLE);
            a.overlayShown = true;
            a.scheduleHideControls();
        }
    }
}
