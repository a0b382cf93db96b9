package handlers;

import android.view.View;

import com.torsanex.appblackoutv.PlayStreamEPGActivity;

import ima.AdPlaybackHelper;
import org.videolan.libvlc.MediaPlayer;
import player.AdTagConfig;
import source.AdsLoaderProvider;

/** VLC's events, by the rules of PlayerStateListener kind 0; also hands the ads helper to the ad source factory. */
public class PlayerEventHandler implements MediaPlayer.EventListener, AdsLoaderProvider {
    private final PlayStreamEPGActivity a;

    public PlayerEventHandler(PlayStreamEPGActivity a) {
        this.a = a;
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        switch (event.type) {
            case MediaPlayer.Event.Buffering:
                a.loadingBar.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.Event.Playing:
                a.loadingBar.setVisibility(View.INVISIBLE);
                a.retryCount = 0;
                break;
            case MediaPlayer.Event.EndReached:
                PlayerStateListener.contentEnded(a, true);
                break;
            case MediaPlayer.Event.EncounteredError:
                PlayerStateListener.contentFailed(a, true);
                break;
            default:
                break;
        }
    }

    @Override
    public AdPlaybackHelper getAdsLoader(AdTagConfig config) {
        return a.adsLoaderHelper;
    }
}
