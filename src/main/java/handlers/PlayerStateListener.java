/*
 * Reacts to player state and error callbacks, with kind 0 listening to the content player and kind
 * 1 to the ad player. The static contentEnded, adEnded and contentFailed are shared with
 * PlayerEventHandler, which passes vlc=true. playbackState carries "ended" from contentEnded to
 * adEnded, so the end of a VOD post-roll finishes the activity instead of restarting content.
 */
package handlers;

import android.view.View;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;
import com.torsanex.appblackoutv.util.Config;
import com.torsanex.appblackoutv.util.SettingsLookups;

import player.PlayerListener;

/** Player states and errors: 0 the main player, 1 the ad player. */
public class PlayerStateListener implements PlayerListener {
    private final PlayStreamEPGActivity activity;
    private final int kind;

    public PlayerStateListener(PlayStreamEPGActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (kind == 1) {
            // For the ad player, state 4 and any error both go to adEnded, so a failed ad also
            // hands back to the content.
            if (state == 4) {
                adEnded(activity);
            }
        } else if (state == 2) {
            activity.loadingBar.setVisibility(View.VISIBLE);
        } else if (state == 3) {
            // State 3 hides the loading bar and clears retries, like VLC's Playing event.
            activity.loadingBar.setVisibility(View.INVISIBLE);
            activity.retryCount = 0;
            activity.updateTrackButtonTags();
        } else if (state == 4) {
            contentEnded(activity, false);
        }
    }

    @Override
    public void onPlayerError(Exception error) {
        if (kind == 1) {
            adEnded(activity);
        } else {
            contentFailed(activity, false);
        }
    }

    /** Content ended: SERIES plays the next episode; VOD plays the post-roll when ads are on, else finishes. */
    static void contentEnded(PlayStreamEPGActivity activity, boolean vlc) {
        // Categories other than SERIES and VOD do nothing when content ends.
        if (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "SERIES")) {
            activity.playNextEpisode();
        } else if (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "VOD")) {
            // "ended" tells adEnded that this break is the post-roll.
            activity.playbackState = "ended";
            if (!Config.adsEnabled) {
                // With ads off there is no post-roll, so the activity closes directly.
                activity.finish();
            } else if (vlc) {
                activity.pauseContent(true);
            } else {
                // The post-roll goes through pauseContent(true) on VLC or setupAdPlayback(false,
                // true) on ExoPlayer; mid-rolls pass false.
                activity.setupAdPlayback(false, true);
            }
        }
    }

    /** After an ad: the film is over after a VOD post-roll, else the content goes on. */
    static void adEnded(PlayStreamEPGActivity activity) {
        if (SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "VOD") && "ended".equals(activity.playbackState)) {
            activity.finish();
        } else {
            PlayStreamEPGActivity.startContent(activity);
        }
    }

    /** Replays the stream up to three times, then tells the user. */
    static void contentFailed(PlayStreamEPGActivity activity, boolean vlc) {
        // Example: the first three failures replay with retryCount at 1, 2 and 3, and the fourth
        // shows the alert; the count resets whenever playback is reached in between.
        if (activity.retryCount < 3) {
            activity.retryCount++;
            if (vlc) {
                activity.playVlcStream(activity.streamUrl);
            } else {
                activity.playExoStream(activity.streamUrl);
            }
        } else {
            activity.loadingBar.setVisibility(View.INVISIBLE);
            activity.showAlert("This stream could not be played.");
        }
    }
}
