package handlers;

import android.view.View;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;
import com.torsanex.appblackoutv.util.Config;
import com.torsanex.appblackoutv.util.SettingsLookups;

import player.PlayerListener;

/** Player states and errors: 0 the main player, 1 the ad player. */
public class PlayerStateListener implements PlayerListener {
    private final PlayStreamEPGActivity a;
    private final int kind;

    public PlayerStateListener(PlayStreamEPGActivity a, int kind) {
        this.a = a;
        this.kind = kind;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (kind == 1) {
            if (state == 4) {
                adEnded(a);
            }
        } else if (state == 2) {
            a.loadingBar.setVisibility(View.VISIBLE);
        } else if (state == 3) {
            a.loadingBar.setVisibility(View.INVISIBLE);
            a.retryCount = 0;
            a.updateTrackButtonTags();
        } else if (state == 4) {
            contentEnded(a, false);
        }
    }

    @Override
    public void onPlayerError(Exception error) {
        if (kind == 1) {
            adEnded(a);
        } else {
            contentFailed(a, false);
        }
    }

    /** Content ended: SERIES plays the next episode; VOD plays the post-roll when ads are on, else finishes. */
    static void contentEnded(PlayStreamEPGActivity a, boolean vlc) {
        if (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "SERIES")) {
            a.playNextEpisode();
        } else if (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "VOD")) {
            // "ended" tells adEnded that this break is the post-roll.
            a.playbackState = "ended";
            if (!Config.adsEnabled) {
                a.finish();
            } else if (vlc) {
                a.pauseContent(true);
            } else {
                a.setupAdPlayback(false, true);
            }
        }
    }

    /** After an ad: the film is over after a VOD post-roll, else the content goes on. */
    static void adEnded(PlayStreamEPGActivity a) {
        if (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "VOD") && "ended".equals(a.playbackState)) {
            a.finish();
        } else {
            PlayStreamEPGActivity.startContent(a);
        }
    }

    /** Replays the stream up to three times, then tells the user. */
    static void contentFailed(PlayStreamEPGActivity a, boolean vlc) {
        if (a.retryCount < 3) {
            a.retryCount++;
            if (vlc) {
                a.playVlcStream(a.streamUrl);
            } else {
                a.playExoStream(a.streamUrl);
            }
        } else {
            a.loadingBar.setVisibility(View.INVISIBLE);
            a.showAlert("This stream could not be played.");
        }
    }
}
