/*
 * Maps libVLC player events onto the activity's loading indicator and onto the shared end and
 * error handling in PlayerStateListener. It passes vlc=true, so replays and ad breaks use VLC. It
 * also serves as the AdsLoaderProvider, always returning the activity's single adsLoaderHelper
 * whatever config is asked for.
 */
package handlers;

import android.view.View;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;

import ima.AdPlaybackHelper;
import org.videolan.libvlc.MediaPlayer;
import player.AdTagConfig;
import source.AdsLoaderProvider;

/** VLC's events, by the rules of PlayerStateListener kind 0; also hands the ads helper to the ad source factory. */
public class PlayerEventHandler implements MediaPlayer.EventListener, AdsLoaderProvider {
    private final PlayStreamEPGActivity activity;

    public PlayerEventHandler(PlayStreamEPGActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        switch (event.type) {
            case MediaPlayer.Event.Buffering:
                activity.loadingBar.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.Event.Playing:
                activity.loadingBar.setVisibility(View.INVISIBLE);
                // Reaching Playing clears the retry count, so a later failure gets three fresh
                // replays.
                activity.retryCount = 0;
                break;
            case MediaPlayer.Event.EndReached:
                PlayerStateListener.contentEnded(activity, true);
                break;
            case MediaPlayer.Event.EncounteredError:
                PlayerStateListener.contentFailed(activity, true);
                break;
            // All other events are ignored.
            default:
                break;
        }
    }

    @Override
    public AdPlaybackHelper getAdsLoader(AdTagConfig config) {
        return activity.adsLoaderHelper;
    }
}
