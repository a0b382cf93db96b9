/*
 * Drives PlayStreamEPGActivity in film (VOD) and series mode through scenarios built by
 * JobSupport, with a fresh local media server for every test. Each test starts an activity,
 * advances time with JobSupport.run or by idling the main looper, and then checks player fields,
 * views, the server's request log and rows the activity wrote to resume.db and series_history.db.
 * Resume keys are the profile id "7", a dash and the stream id, so the film is "7-55". The static
 * SeriesActivity fields are set before launch because the series path reads them for grouping and
 * for the next episode.
 */
package com.torsanex.appblackoutv;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
import static android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
import static android.view.KeyEvent.KEYCODE_MEDIA_REWIND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.torsanex.appblackoutv.launch.ScenarioLauncher;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class FilmSeriesTest {
    private String base;

    @Before
    public void serve() throws Exception {
        // The served playlist body is used only for paths containing .m3u8; media paths get
        // placeholder bytes and a duration header taken from d=.
        base = JobSupport.serve("#EXTM3U");
    }

    @After
    public void stop() {
        JobSupport.stop();
    }

    @Test
    public void filmPlaysFullScreenAndResumesOrStartsOver() throws Exception {
        PlayStreamEPGActivity a = JobSupport.start(film(base + "/film.mp4?d=600"));
        // A film fills the screen width; there is no side panel as in live EPG mode.
        assertEquals(a.screenWidth, a.playerContainer.getLayoutParams().width);
        assertTrue(ScenarioLauncher.shownTexts(a).containsAll(List.of("The Film", "A film about films.")));
        assertTrue(a.exoPlayer.isPlaying());
        // Each pass starts a new activity with a stored resume point at 60000 ms. Playback stays
        // paused while the dialog is up; the positive button resumes at 60000 and the negative
        // button restarts at 0.
        for (int button : new int[] {R.id.dialog_positive, R.id.dialog_negative}) {
            a = JobSupport.start(JobSupport.sql(film(base + "/film.mp4?d=600"), "resume.db",
                    "INSERT INTO resume_points VALUES ('7-55', 'The Film', 60000)"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(ScenarioLauncher.shownTexts(a).containsAll(
                    List.of("Do you want to Resume Playback?", "Resume", "From Start")));
            assertFalse(a.exoPlayer.isPlaying());
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(button == R.id.dialog_positive ? 60000 : 0, a.exoPlayer.getCurrentPosition());
            assertTrue(a.exoPlayer.isPlaying());
        }
    }

    @Test
    public void backStoresResumePointsByGroupOrClearsThem() throws Exception {
        // Series resume points are stored with the group "7-" plus this id rather than the episode
        // title, as the next assertions show.
        SeriesActivity.seriesId = "900";
        back(JobSupport.start(film(base + "/film.mp4?d=600")), 30);
        assertSaved("7-55", "The Film", 30);
        // The film keeps its title as group name, while episode 56 is grouped under "7-900".
        back(JobSupport.start(series(base + "/ep.mp4?d=600", "56")), 30);
        assertSaved("7-56", "7-900", 30);
        // 20 s into a 130 s episode less than 120 s remain: no point, the episode is watched.
        back(JobSupport.start(series(base + "/ep.mp4?d=130", "57")), 20);
        assertNull(row("resume.db", "SELECT position FROM resume_points WHERE resume_key = '7-57'"));
        // An episode with too little time left is recorded as watched in series_history.db instead
        // of getting a resume point.
        assertEquals("7-57", row("series_history.db", "SELECT episode_key FROM watched_episodes"));
        JSONObject trailer = film(base + "/trailer.mp4?d=600");
        // Marking the scenario as a trailer means BACK stores no resume point at all.
        trailer.getJSONObject("extras").put("isTrailer", "yes").put("stream_id", "58");
        back(JobSupport.start(trailer), 30);
        assertNull(row("resume.db", "SELECT position FROM resume_points WHERE resume_key = '7-58'"));
    }

    @Test
    public void seriesEndPlaysTheNextEpisodesThenFinishes() throws Exception {
        SeriesActivity.seriesId = "900";
        // The built URLs carry ?d= through container_extension, so the server gives them a duration.
        SeriesActivity.episodes = new JSONArray().put(episode("60", "Pilot", "1", "1", ""))
                .put(episode("61", "Second", "1", "2", "")).put(episode("62", "Third", "2", "1", ""))
                .put(episode("63", "Finale", "2", "2", base + "/direct.mkv?d=5"));
        // The profile row supplies the encrypted user, password and server. The next episode's URL
        // is built as server/series/user/pass/id followed by the container extension, so the
        // "mp4?d=5" extension carries the duration query.
        PlayStreamEPGActivity a = JobSupport.start(JobSupport.sql(series(base + "/pilot.mp4?d=5", "60"), "profiles.db",
                "INSERT INTO profiles VALUES ('Default (XC)', '" + JobSupport.encrypt("user") + "', '" + JobSupport.encrypt("pass") + "', '"
                        + JobSupport.encrypt(base) + "')"));
        // Six seconds outlasts the 5-second pilot, so it ends and the next episode in the list
        // starts.
        JobSupport.run(6);
        assertEpisode(a, "Second", "Season: 1 Episode: 2", "GET /series/user/pass/61.mp4?d=5|");
        // Once ORT_SERIES_PORTAL is set, later episode URLs are built on the portal base instead
        // of the profile server.
        a.prefs.edit().putString("ORT_SERIES_PORTAL", base + "/portal").commit();
        JobSupport.run(6);
        assertEpisode(a, "Third", "Season: 2 Episode: 1", "GET /portal/series/user/pass/62.mp4?d=5|");
        JobSupport.run(6);
        // The finale has a direct_source, so that URL is requested exactly as given.
        assertEpisode(a, "Finale", "Season: 2 Episode: 2", "GET /direct.mkv?d=5|");
        assertFalse(a.isFinishing());
        // After the last episode ends there is nothing to chain to, so the activity finishes.
        JobSupport.run(6);
        assertTrue(a.isFinishing());
    }

    @Test
    public void seekingStepsWithinTheFilmAndTheBarFollows() throws Exception {
        PlayStreamEPGActivity a = JobSupport.start(film(base + "/film.mp4?d=600"));
        press(a, KEYCODE_MEDIA_PLAY_PAUSE); // paused, the position holds still
        idle(6); // the arrows seek once the overlay has hidden
        SeekBar.OnSeekBarChangeListener bar = shadowOf(a.progressSeekBar).getOnSeekBarChangeListener();
        // A user drag to 100 moves playback to 100000 ms, so the bar's units are seconds; its max
        // of 600 matches d=600.
        bar.onProgressChanged(a.progressSeekBar, 100, true);
        assertEquals(100000, a.exoPlayer.getCurrentPosition());
        // The arrows step 10 seconds and the media fast-forward/rewind keys step 15 seconds; each
        // pair returns to 100 s.
        int[][] steps = {{KEYCODE_DPAD_RIGHT, 110}, {KEYCODE_DPAD_LEFT, 100}, {KEYCODE_MEDIA_FAST_FORWARD, 115},
                {KEYCODE_MEDIA_REWIND, 100}};
        for (int[] step : steps) {
            press(a, step[0]);
            assertEquals(step[1] * 1000L, a.exoPlayer.getCurrentPosition());
        }
        // The on-screen forward and rewind buttons step 10 seconds, like the arrows.
        a.forwardButton.performClick();
        assertEquals(110000, a.exoPlayer.getCurrentPosition());
        idle(1);
        assertEquals(600, a.progressSeekBar.getMax());
        assertEquals(110, a.progressSeekBar.getProgress());
        // Times are shown as H:MM:SS: 110 s is "0:01:50" and 600 s is "0:10:00".
        assertEquals("0:01:50", a.timeText.getText().toString());
        assertEquals("0:10:00", a.durationText.getText().toString());
        a.rewindButton.performClick();
        assertEquals(100000, a.exoPlayer.getCurrentPosition());
        // From 595 s a 10-second step would pass the 600 s end, so the seek stops at 598000 ms,
        // two seconds before the end.
        bar.onProgressChanged(a.progressSeekBar, 595, true);
        press(a, KEYCODE_DPAD_RIGHT);
        assertEquals(598000, a.exoPlayer.getCurrentPosition());
        bar.onProgressChanged(a.progressSeekBar, 5, true);
        // From 5 s a 10-second step back would go below zero, and the position ends at 1 ms rather
        // than 0.
        press(a, KEYCODE_DPAD_LEFT);
        assertEquals(1, a.exoPlayer.getCurrentPosition());
    }

    @Test
    public void adsPlayBeforeDuringAndAfterTheFilm() throws Exception {
        JSONObject film = film(base + "/film.mp4?d=100");
        // Three ad URLs are set, each 3 seconds long, and the middle one answers 404 because its
        // path contains "fail".
        film.getJSONObject("prefs").put("vadse", "yes").put("whichplayer_vod", "EXO").put("vpru", base + "/pre?d=3")
                .put("vmru", base + "/fail-mid?d=3").put("vporu", base + "/post?d=3").put("spru", "").put("smru", "")
                .put("sporu", "").put("vmri", "1").put("smri", "1").put("prsa", "5").put("external_ip", "10.1.2.3")
                .put("device_ad_id", "dev-9");
        film.getJSONObject("extras").put("name", "Harbour Lights");
        PlayStreamEPGActivity a = JobSupport.start(film);
        // During the pre-roll the ad view is shown, the film's player container is hidden and the
        // film is not playing.
        assertEquals(View.VISIBLE, a.adPlayerView.getVisibility());
        assertEquals(View.GONE, a.playerContainer.getVisibility());
        assertFalse(a.exoPlayer.isPlaying());
        // The ad request gets cd, ip, app bundle, URL-encoded app name, device id and content
        // title appended, with spaces as %20; the "|" before the user agent ends the URL.
        assertTrue(request("GET /pre?d=3&cd=").matches("GET /pre\\?d=3&cd=\\d+&ip=10\\.1\\.2\\.3&app_bundle="
                + "com\\.torsanex\\.appblackoutv&app_name=Live%20TV%20Player&did=dev-9&content_title=Harbour%20Lights\\|.*"));
        // The 3-second pre-roll ends within four seconds, and then the film view returns and
        // plays.
        JobSupport.run(4); // the pre-roll ends
        assertEquals(View.GONE, a.adPlayerView.getVisibility());
        assertTrue(a.exoPlayer.isPlaying());
        long start = a.exoPlayer.getCurrentPosition();
        idle(58.5 - start / 1000.0); // the film's clock counts each second, so within one second of the minute
        assertNull(request("GET /fail-mid"));
        idle(2.5); // a minute of film: the mid-roll, which fails and the film goes on
        JobSupport.run(1);
        // The failed mid-roll request was made, yet the film keeps playing and its container stays
        // visible.
        assertTrue(request("GET /fail-mid?d=3&cd=") != null);
        assertTrue(a.exoPlayer.isPlaying());
        assertEquals(View.VISIBLE, a.playerContainer.getVisibility());
        // This idles through the rest of the 100-second film; the post-roll is then requested, and
        // the activity finishes only after that 3-second ad has run.
        idle(100 - a.exoPlayer.getCurrentPosition() / 1000.0); // the film ends: the post-roll
        JobSupport.run(1);
        assertTrue(request("GET /post?d=3&cd=") != null);
        assertFalse(a.isFinishing());
        JobSupport.run(4);
        assertTrue(a.isFinishing());
    }

    @Test
    public void vlcResumesAndSavesThroughItsTime() throws Exception {
        JSONObject film = JobSupport.sql(film(base + "/film.mp4?d=600"), "resume.db",
                "INSERT INTO resume_points VALUES ('7-55', 'The Film', 60000)");
        film.getJSONObject("prefs").put("whichplayer_vod", "VLC");
        PlayStreamEPGActivity a = JobSupport.start(film);
        assertTrue(ScenarioLauncher.shownTexts(a).contains("Do you want to Resume Playback?"));
        assertFalse(a.vlcPlayer.isPlaying());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // Half a second after the positive button lets the VLC player start from the stored point.
        JobSupport.run(0.5);
        assertTrue(a.vlcPlayer.isPlaying());
        back(a, 30);
        // Thirty seconds played from the 60-second resume point are saved as about 90 seconds
        // under the same key.
        assertSaved("7-55", "The Film", 90);
    }

    @Test
    public void failingStreamIsRetriedThenAlerted() throws Exception {
        PlayStreamEPGActivity a = JobSupport.start(film(base + "/fail.mp4?d=600"));
        JobSupport.run(3);
        // The 404 stream is requested four times in all within three seconds before the alert text
        // is shown.
        assertEquals(4, JobSupport.requests.stream().filter(r -> r.startsWith("GET /fail.mp4")).count());
        assertTrue(ScenarioLauncher.shownTexts(a).contains("This stream could not be played."));
    }

    /** The film scenario without the example's channel rows, so that a test can start it again. */
    private static JSONObject film(String url) throws Exception {
        JSONObject film = JobSupport.film(url);
        film.remove("sql");
        return film;
    }

    private static JSONObject series(String url, String streamId) throws Exception {
        JSONObject series = film(url);
        // Switching ORT_WHICH_CAT to SERIES and changing the stream id is all that turns the film
        // scenario into an episode.
        series.getJSONObject("prefs").put("ORT_WHICH_CAT", "SERIES");
        series.getJSONObject("extras").put("stream_id", streamId);
        return series;
    }

    private static JSONObject episode(String id, String title, String season, String number, String direct)
            throws Exception {
        return new JSONObject().put("id", id).put("title", title).put("season", season).put("episode_num", number)
                .put("container_extension", "mp4?d=5").put("direct_source", direct);
    }

    /**
     * The "|" at the end of the expected request marks where the URL stops, so a longer path with
     * the same start does not match.
     */
    private static void assertEpisode(PlayStreamEPGActivity a, String title, String info, String request) {
        assertEquals(title, a.titleText.getText().toString());
        assertEquals(info, a.programInfoText.getText().toString());
        assertTrue(JobSupport.requests.stream().anyMatch(r -> r.startsWith(request)));
        assertTrue(a.exoPlayer.isPlaying());
    }

    /** Plays the given seconds, then BACK. */
    private static void back(PlayStreamEPGActivity a, int seconds) throws Exception {
        idle(seconds);
        press(a, KEYCODE_BACK);
        assertTrue(a.isFinishing());
    }

    /** The stored group and a position of about the given seconds (start() plays up to 2 s). */
    private static void assertSaved(String key, String group, int seconds) {
        String[] saved = row("resume.db", "SELECT group_name, position FROM resume_points WHERE resume_key = '"
                + key + "'").split("\\|");
        assertEquals(group, saved[0]);
        long position = Long.parseLong(saved[1]);
        // The position is passed as the assertion message, so a failure shows the value actually
        // saved.
        assertTrue(String.valueOf(position), position >= seconds * 1000L && position <= seconds * 1000L + 2000);
    }

    /** The first row of a query, columns joined by |; null when none. */
    private static String row(String database, String sql) {
        // Opens the same database file the activity wrote, by name; try-with-resources closes both
        // the cursor and the database.
        try (SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(database, 0, null);
             Cursor c = db.rawQuery(sql, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            String[] columns = new String[c.getColumnCount()];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = c.getString(i);
            }
            return String.join("|", Arrays.asList(columns));
        }
    }

    /**
     * Returns the first logged request line with this prefix, or null when there is none.
     */
    private static String request(String prefix) {
        return JobSupport.requests.stream().filter(r -> r.startsWith(prefix)).findFirst().orElse(null);
    }

    /**
     * Calls onKeyUp directly without running the looper, unlike JobSupport.key, so the seek
     * assertions see only the synchronous effect.
     */
    private static void press(PlayStreamEPGActivity a, int code) {
        a.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /**
     * Advances the paused main looper's clock and runs the tasks that fall due; fractions are
     * truncated to whole milliseconds.
     */
    private static void idle(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }
}
