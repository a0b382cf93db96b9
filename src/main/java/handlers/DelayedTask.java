package handlers;

import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.torsanex.appblackoutv.PlayStreamEPGActivity;
import com.torsanex.appblackoutv.R;
import com.torsanex.appblackoutv.encryption.Encrypt;
import com.torsanex.appblackoutv.util.AppSettings;
import com.torsanex.appblackoutv.util.Config;
import com.torsanex.appblackoutv.util.SettingsLookups;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** The activity's timed jobs; kind picks which one. */
public class DelayedTask implements Runnable {
    private final PlayStreamEPGActivity a;
    private final int kind;

    public DelayedTask(PlayStreamEPGActivity a, int kind) {
        this.a = a;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                a.volumeLayout.setVisibility(View.GONE);
                a.brightnessLayout.setVisibility(View.GONE);
                break;
            case 1:
                a.epgLayoutContainer.setVisibility(View.GONE);
                a.overlayShown = false;
                break;
            case 2:
                tick();
                a.delayHandler.postDelayed(this, 1000L);
                break;
            case 3:
                a.showAnnouncement();
                a.refreshHandler.postDelayed(this, Integer.parseInt(a.announcementIntervalText) * 60000L);
                break;
            case 4:
                a.epgLayout.setVisibility(View.GONE);
                break;
            case 5:
                a.loadEzServerEpg();
                break;
            case 6:
                a.loadEpg(a.resumeStore.getEpgChannelId(a.streamId), "yes");
                break;
            case 7:
                a.announcementBar.setAlpha(0f);
                break;
            case 8:
                switchChannel();
                break;
            default:
                break;
        }
    }

    /** VOD/series progress, times and the mid-roll count (a.adCounter, seconds of content played). */
    private void tick() {
        boolean vlc = SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "VLC");
        long position;
        long duration;
        boolean playing;
        if (vlc) {
            if (a.vlcPlayer == null) {
                return;
            }
            position = a.vlcPlayer.getTime();
            duration = a.vlcPlayer.getLength();
            playing = a.vlcPlayer.isPlaying();
        } else {
            if (a.exoPlayer == null) {
                return;
            }
            position = a.exoPlayer.getCurrentPosition();
            duration = a.exoPlayer.getDuration();
            playing = a.exoPlayer.isPlaying();
        }
        if (duration > 0) {
            a.progressSeekBar.setMax((int) (duration / 1000L));
            a.progressSeekBar.setProgress((int) (position / 1000L));
            a.timeText.setText(clock(position));
            a.durationText.setText(clock(duration));
        }
        if (Config.adsEnabled && !a.adPlaying && playing) {
            int minutes = SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "SERIES") ? a.seriesMidRollInterval : a.vodMidRollInterval;
            if (++a.adCounter >= minutes * 60) {
                a.adCounter = 0;
                if (vlc) {
                    a.pauseContent(false);
                } else {
                    a.pauseExo();
                    a.setupAdPlayback(false, false);
                }
            }
        }
    }

    private static String clock(long ms) {
        long s = ms / 1000L;
        return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** Plays the channel at channelPosition, built as playNextChannel builds it. */
    private void switchChannel() {
        String username = SettingsLookups.decryptedSetting("ORT_PROFILE_USERNAME", "");
        String password = SettingsLookups.decryptedSetting("ORT_PROFILE_PASSWORD", "");
        try {
            username = URLEncoder.encode(username, "UTF-8");
            password = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject c = a.channelsJson.getJSONObject(a.channelPosition);
            a.channelName = c.getString("name");
            a.currentLogoUrl = c.getString("stream_icon");
            a.streamId = c.getString("stream_id");
            if (c.getString("direct_source").equals("")) {
                a.streamUrl = Encrypt.decrypt(AppSettings.getInstance().getString("ORT_PROFILE_SERVER", "")) + "/live/"
                        + username + "/" + password + "/" + a.streamId + "." + a.prefs.getString("streamFormat", null);
            } else {
                a.streamUrl = c.getString("direct_source");
            }
            ButtonClickHandler.reload(a);
            a.channelNameText.setText(a.channelName);
            a.titleText.setText(a.channelName);
            Glide.with(a).load(a.currentLogoUrl).centerCrop().placeholder(R.drawable.logo_placeholder).into(a.posterView);
            a.currentCategory = a.categoryNames[a.categoryIndex];
        } catch (JSONException e) {
            Log.d("XCIPTV_TAG", "JSON Error ----");
        }
        CategoryLoadTask.loadPlayingEpg(a);
    }
}
