/*
 * A Runnable posted on the activity's handlers that runs one of the player screen's timed jobs,
 * chosen by kind. Kinds 2 and 3 repost themselves and repeat until removed from their handler; the
 * others run once per post. Kind 2 drives the progress display and counts seconds toward a
 * mid-roll ad. Kind 8 rebuilds the stream URL from the channel row at channelPosition and replays
 * it. All state lives on the activity.
 */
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
    private final PlayStreamEPGActivity activity;
    private final int kind;

    public DelayedTask(PlayStreamEPGActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                activity.volumeLayout.setVisibility(View.GONE);
                activity.brightnessLayout.setVisibility(View.GONE);
                break;
            case 1:
                activity.epgLayoutContainer.setVisibility(View.GONE);
                activity.overlayShown = false;
                break;
            case 2:
                tick();
                // Reposting after every tick gives one tick per second, which is what makes
                // adCounter a count of seconds.
                activity.delayHandler.postDelayed(this, 1000L);
                break;
            case 3:
                activity.showAnnouncement();
                // The interval text is in minutes: "15" gives 15 × 60000 = 900000 ms between
                // announcements.
                activity.refreshHandler.postDelayed(this, Integer.parseInt(activity.announcementIntervalText) * 60000L);
                break;
            case 4:
                activity.epgLayout.setVisibility(View.GONE);
                break;
            case 5:
                activity.loadEzServerEpg();
                break;
            case 6:
                // Passes "yes" here, where CategoryLoadTask.loadPlayingEpg passes "no".
                activity.loadEpg(activity.resumeStore.getEpgChannelId(activity.streamId), "yes");
                break;
            case 7:
                activity.announcementBar.setAlpha(0f);
                break;
            case 8:
                switchChannel();
                break;
            default:
                break;
        }
    }

    /** VOD/series progress, times and the mid-roll count (activity.adCounter, seconds of content played). */
    private void tick() {
        boolean vlc = SettingsLookups.settingEquals("ORT_WHICH_PLAYER", "EXO", "VLC");
        long position;
        long duration;
        boolean playing;
        if (vlc) {
            if (activity.vlcPlayer == null) {
                // Returning early leaves the display and the ad counter untouched while no player
                // exists.
                return;
            }
            position = activity.vlcPlayer.getTime();
            duration = activity.vlcPlayer.getLength();
            playing = activity.vlcPlayer.isPlaying();
        } else {
            if (activity.exoPlayer == null) {
                return;
            }
            position = activity.exoPlayer.getCurrentPosition();
            duration = activity.exoPlayer.getDuration();
            playing = activity.exoPlayer.isPlaying();
        }
        // A stream with a non-positive length, such as live content, skips the progress and time
        // update.
        if (duration > 0) {
            // The bar works in seconds: a length of 5400000 ms sets the max to 5400, which keeps
            // the int cast in range.
            activity.progressSeekBar.setMax((int) (duration / 1000L));
            activity.progressSeekBar.setProgress((int) (position / 1000L));
            activity.timeText.setText(clock(position));
            activity.durationText.setText(clock(duration));
        }
        // The counter only advances while content plays and no ad runs, so pauses and buffering do
        // not count.
        if (Config.adsEnabled && !activity.adPlaying && playing) {
            int minutes = SettingsLookups.settingEquals("ORT_WHICH_CAT", "TV", "SERIES") ? activity.seriesMidRollInterval : activity.vodMidRollInterval;
            // Pre-increment: with a 10-minute interval the break fires on the 600th counted tick,
            // and the counter resets before the break starts.
            if (++activity.adCounter >= minutes * 60) {
                activity.adCounter = 0;
                if (vlc) {
                    // Mid-rolls pass false here, where the post-roll path in PlayerStateListener
                    // passes true.
                    activity.pauseContent(false);
                } else {
                    activity.pauseExo();
                    activity.setupAdPlayback(false, false);
                }
            }
        }
    }

    private static String clock(long ms) {
        // Example: 3725000 ms gives 3725 s, which prints as "1:02:05"; hours are not wrapped.
        long s = ms / 1000L;
        return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** Plays the channel at channelPosition, built as playNextChannel builds it. */
    private void switchChannel() {
        String username = SettingsLookups.decryptedSetting("ORT_PROFILE_USERNAME", "");
        String password = SettingsLookups.decryptedSetting("ORT_PROFILE_PASSWORD", "");
        try {
            // Encoding keeps characters such as '/' or '@' from breaking the URL path; UTF-8 is
            // always supported, so the catch is not expected to run.
            username = URLEncoder.encode(username, "UTF-8");
            password = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            // channelsJson rows are in list order, so channelPosition picks the row the user
            // chose.
            JSONObject c = activity.channelsJson.getJSONObject(activity.channelPosition);
            activity.channelName = c.getString("name");
            activity.currentLogoUrl = c.getString("stream_icon");
            activity.streamId = c.getString("stream_id");
            // With an empty direct_source, the URL is assembled as
            // server/live/user/pass/streamId.streamFormat.
            if (c.getString("direct_source").equals("")) {
                activity.streamUrl = Encrypt.decrypt(AppSettings.getInstance().getString("ORT_PROFILE_SERVER", "")) + "/live/"
                        + username + "/" + password + "/" + activity.streamId + "." + activity.prefs.getString("streamFormat", null);
            } else {
                activity.streamUrl = c.getString("direct_source");
            }
            // reload picks VLC or ExoPlayer by ORT_WHICH_PLAYER.
            ButtonClickHandler.reload(activity);
            activity.channelNameText.setText(activity.channelName);
            activity.titleText.setText(activity.channelName);
            Glide.with(activity).load(activity.currentLogoUrl).centerCrop().placeholder(R.drawable.logo_placeholder).into(activity.posterView);
            activity.currentCategory = activity.categoryNames[activity.categoryIndex];
        } catch (JSONException e) {
            Log.d("XCIPTV_TAG", "JSON Error ----");
        }
        // Placed after the try, so the EPG load runs even when the row could not be read.
        CategoryLoadTask.loadPlayingEpg(activity);
    }
}
