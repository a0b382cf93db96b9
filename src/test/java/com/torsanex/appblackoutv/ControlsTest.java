/*
 * Robolectric tests of the player activity's on-screen, remote and touch controls on a 1280×720
 * landscape mdpi screen. A local server started before each test serves a master playlist and
 * records requests. Each test starts the activity through JobSupport from a JSON setup of stream
 * extras, preferences and optional SQL. It then drives the activity with key presses, clicks and
 * synthetic touches, and moves time forward with JobSupport.run or the main looper. Checks cover
 * player state, view visibility and size, stored preferences and the server's request log.
 */
package com.torsanex.appblackoutv;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ControlsTest {
    /**
     * A master playlist with two audio renditions, one subtitle rendition and one 720p video
     * variant, so each track dialog has known labels.
     */
    private static final String MASTER = "#EXTM3U\n"
            + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"English\",URI=\"en.m3u8\"\n"
            + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"French\",URI=\"fr.m3u8\"\n"
            + "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"s\",NAME=\"Deutsch\",URI=\"de.m3u8\"\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=1280x720,AUDIO=\"a\"\nv.m3u8\n";
    /**
     * Recordings are written into this folder, which JUnit deletes after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Base URL of this test's server, set before each test.
     */
    private String base;
    private PlayStreamEPGActivity a;

    @Before
    public void serve() throws Exception {
        base = JobSupport.serve(MASTER);
    }

    @After
    public void stop() {
        // Stops the server so the next test gets a fresh one and a fresh request log.
        JobSupport.stop();
    }

    /**
     * Points the live setup's stream URL at this test's server, then merges in the preference
     * pairs.
     */
    private JSONObject live(Object... prefs) throws Exception {
        JSONObject s = JobSupport.live();
        s.getJSONObject("extras").put("streamurl", base + "/live.ts");
        return with(s, prefs);
    }

    private JSONObject film(String path, Object... prefs) throws Exception {
        JSONObject s = JobSupport.film(base + path);
        s.remove("sql"); // a film needs no rows, and a second start would insert them again
        return with(s, prefs);
    }

    private static JSONObject with(JSONObject s, Object... prefs) throws Exception {
        // prefs are name/value pairs taken two at a time. An odd count makes the last name read
        // past the array and throw.
        for (int i = 0; i < prefs.length; i += 2) {
            s.getJSONObject("prefs").put((String) prefs[i], prefs[i + 1]);
        }
        return s;
    }

    /**
     * Clicks, then lets half a second of scheduled work run so the click's effects can be seen.
     */
    private void click(int id) throws Exception {
        a.findViewById(id).performClick();
        JobSupport.run(0.5);
    }

    /**
     * Moves the main looper clock forward by ms, running the delayed tasks that fall due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns null when the key is unset.
     */
    private String pref(String key) {
        return a.prefs.getString(key, null);
    }

    /**
     * The resource the play/pause background came from, which tells which icon is showing.
     */
    private int drawable() {
        return shadowOf(a.playPauseButton.getBackground()).getCreatedFromResId();
    }

    /** Touches the video from (x0, y0) to (x1, y1) within 40 ms: a tap when they are equal, else a fling. */
    private void touch(float x0, float y0, float x1, float y1) throws Exception {
        // All three events share down time t, so the detector reads them as one gesture lasting 40
        // ms.
        long t = SystemClock.uptimeMillis();
        a.touchOverlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        if (x0 != x1 || y0 != y1) {
            a.touchOverlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        }
        a.touchOverlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
        JobSupport.run(0.5);
    }

    /** Clicks a track button and returns the labels of the dialog it opens. */
    private List<String> tracks(int id) throws Exception {
        click(id);
        // The newest dialog is the one this click opened.
        ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            // Labels are compared by their string form.
            labels.add(String.valueOf(items.getItem(i)));
        }
        return labels;
    }

    @Test
    public void overlayShowsOnCentreTapAndFocusSizedAndHidesAfterFiveSeconds() throws Exception {
        // A live setup with loading the last channel turned on.
        a = JobSupport.start(live("ORT_isLoadLastLiveTVChannel", true));
        // Five seconds lets the overlay shown at start hide.
        JobSupport.run(5);
        assertEquals(View.GONE, a.epgLayoutContainer.getVisibility());
        // On live, the centre key opens the overlay with the EPG button focused.
        JobSupport.key(a, KEYCODE_DPAD_CENTER);
        assertTrue(a.epgLayoutContainer.isShown());
        assertTrue(a.epgButton.isFocused());
        // a phone: 720 / 8 = 90 px
        assertEquals(90, a.playPauseButton.getLayoutParams().width);
        assertEquals(79, a.subtitleTrackButton.getLayoutParams().height);
        assertEquals(78, a.zoomButton.getLayoutParams().width);
        assertEquals(75, a.videoTrackButton.getLayoutParams().width);
        assertEquals(72, a.epgButton.getLayoutParams().height);
        // Still shown at 4 s and gone 600 ms later, so the hide delay falls inside that window.
        idle(4000);
        assertTrue(a.epgLayoutContainer.isShown());
        idle(600);
        assertEquals(View.GONE, a.epgLayoutContainer.getVisibility());
        // A tap, where start equals end, brings the overlay back.
        touch(300, 200, 300, 200);
        assertTrue(a.epgLayoutContainer.isShown());
        JobSupport.run(5);
        assertEquals(View.GONE, a.epgLayoutContainer.getVisibility());
        // Moving focus to a control is enough to show the overlay.
        a.subtitleTrackButton.requestFocus();
        assertTrue(a.epgLayoutContainer.isShown());
        // On a film, the centre key focuses play/pause instead of the EPG button.
        a = JobSupport.start(film("/film.mp4?d=600"));
        JobSupport.run(5);
        JobSupport.key(a, KEYCODE_DPAD_CENTER);
        assertTrue(a.epgLayoutContainer.isShown());
        assertTrue(a.playPauseButton.isFocused());
    }

    @Test
    public void playPauseKeysAndButtonToggleExoAndVlc() throws Exception {
        // The same checks run for both players, chosen by whichplayer_vod.
        for (String player : new String[] {"EXO", "VLC"}) {
            a = JobSupport.start(film("/film.mp4?d=600", "whichplayer_vod", player));
            // Both keys pause a playing film and show the play icon. The button then resumes it
            // and shows the pause icon, ready for the next key.
            for (int code : new int[] {KEYCODE_MEDIA_PLAY_PAUSE, KEYCODE_MEDIA_STOP}) {
                JobSupport.key(a, code);
                assertFalse(player.equals("EXO") ? a.exoPlayer.isPlaying() : a.vlcPlayer.isPlaying());
                assertEquals(R.drawable.exo_style_play_button, drawable());
                click(R.id.epg_player_pause_play);
                assertTrue(player.equals("EXO") ? a.exoPlayer.isPlaying() : a.vlcPlayer.isPlaying());
                assertEquals(R.drawable.exo_style_pause_button, drawable());
            }
        }
    }

    @Test
    public void volumeKeysAndBarsStepWithinBoundsStoreAndCarryToNextStream() throws Exception {
        a = JobSupport.start(film("/film.mp4?d=600"));
        // The volume keys are sent only after the overlay has hidden.
        JobSupport.run(5); // the overlay, which blocks the volume keys, hides
        // Two presses reach the 1.0 ceiling, stored as the percent text 100. One down press then
        // steps by 0.1.
        JobSupport.key(a, KEYCODE_DPAD_UP);
        JobSupport.key(a, KEYCODE_DPAD_UP);
        assertEquals(1f, a.exoPlayer.volume, 1e-6);
        assertEquals("100", pref("last_volume"));
        JobSupport.key(a, KEYCODE_DPAD_DOWN);
        assertEquals(0.9f, a.exoPlayer.volume, 1e-6);
        assertEquals("90", pref("last_volume"));
        assertTrue(a.volumeLayout.isShown());
        // The volume bar is still shown at 3 s and gone after 4 s.
        idle(3000);
        assertTrue(a.volumeLayout.isShown());
        idle(1000);
        assertEquals(View.GONE, a.volumeLayout.getVisibility());
        // The seek bar's key steps by 0.05, half the arrow step: 0.9 becomes 0.85.
        a.volumeSeekBarAlt.onKeyDown(KEYCODE_DPAD_LEFT, new KeyEvent(ACTION_DOWN, KEYCODE_DPAD_LEFT));
        assertEquals(0.85f, a.exoPlayer.volume, 1e-6);
        // A reload keeps the volume that was set.
        click(R.id.epg_player_reload);
        assertEquals(0.85f, a.exoPlayer.volume, 1e-6);

        // On a VLC live stream, right and left change volume in whole percent and store it under
        // last_volume_vlc.
        a = JobSupport.start(live("whichplayer_tv", "VLC", "ORT_isLoadLastLiveTVChannel", true));
        JobSupport.run(5);
        JobSupport.key(a, KEYCODE_DPAD_RIGHT);
        assertEquals(100, a.vlcPlayer.getVolume());
        JobSupport.key(a, KEYCODE_DPAD_LEFT);
        assertEquals(90, a.vlcPlayer.getVolume());
        assertEquals("90", pref("last_volume_vlc"));
        // On this live setup it is the brightness layout that shows after the arrow keys.
        assertTrue(a.brightnessLayout.isShown());
        idle(4000);
        assertEquals(View.GONE, a.brightnessLayout.getVisibility());
        // This seek bar also steps by 5: 90 becomes 85, and the new value is stored.
        a.volumeSeekBar.onKeyDown(KEYCODE_DPAD_LEFT, new KeyEvent(ACTION_DOWN, KEYCODE_DPAD_LEFT));
        assertEquals(85, a.vlcPlayer.getVolume());
        assertEquals("85", pref("last_volume_vlc"));
    }

    @Test
    public void trackButtonsOpenTheirTracksAndApplyTheChoice() throws Exception {
        a = JobSupport.start(film("/master.m3u8?d=600"));
        // Each track button's tag is the renderer group it opens: 0 video, 1 audio, 2 subtitles.
        assertEquals(0, a.videoTrackButton.getTag());
        assertEquals(1, a.audioTrackButton.getTag());
        assertEquals(2, a.subtitleTrackButton.getTag());
        assertEquals(List.of("1280x720"), tracks(R.id.video_settings_button));
        assertEquals(List.of("Deutsch"), tracks(R.id.subtitles_settings_button));
        assertEquals(List.of("English", "French"), tracks(R.id.audio_settings_button));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picking French at index 1 selects audio track 1 and closes the dialog.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(1, a.trackSelector.getSelectedTrack(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void vlcLiveChannelSendsAgentAndSizesForModeAndFilmDropsSubtitles() throws Exception {
        // VLC live with a custom agent, a 2000 buffer and hardware decoding set to "no".
        a = JobSupport.start(live("whichplayer_tv", "VLC", "agent", "ControlsTest/1.0", "plyer_vlc_buffer", "2000",
                "vlc_hw", "no"));
        assertTrue(a.vlcPlayer.isPlaying());
        // The server logs method, path and user agent joined by |, so this shows the custom agent
        // was sent.
        assertTrue(JobSupport.requests.contains("GET /live.ts|ControlsTest/1.0"));
        // The guide button switches to the video's own 1280:720 aspect, and BACK restores 16:9.
        click(R.id.epg_player_guide);
        assertEquals("1280:720", a.vlcPlayer.getAspectRatio());
        JobSupport.run(5); // the overlay, which BACK would close first, hides
        JobSupport.key(a, KEYCODE_BACK);
        assertEquals("16:9", a.vlcPlayer.getAspectRatio());

        // VLC film with subtitles off: the subtitle track is still 0 at 8 s and -1 by 9.5 s.
        a = JobSupport.start(film("/film.mp4?d=600", "whichplayer_vod", "VLC", "video_subtiltes_vlc", "no"));
        idle(8000);
        assertEquals(0, a.vlcPlayer.getSpuTrack());
        idle(1500);
        assertEquals(-1, a.vlcPlayer.getSpuTrack());
    }

    @Test
    public void zoomButtonStepsFiveModesAndStoresThem() throws Exception {
        a = JobSupport.start(live("whichplayer_tv", "VLC"));
        // The expected aspect for each mode, where a null aspect means none is forced. Only mode
        // 3, original size, also sets scale 1.
        String[] aspects = {null, "16:9", "4:3", null, "1280:720"};
        String[] labels = {"BEST FIT", "16:9", "4:3", "ORIGINAL SIZE", "FILL"};
        // The first click yields 0, so the VLC live start mode was 4, because (4 + 1) % 5 = 0.
        for (int mode = 0; mode < 5; mode++) {
            click(R.id.zoom_settings_button);
            assertEquals(aspects[mode], a.vlcPlayer.getAspectRatio());
            assertEquals(mode == 3 ? 1f : 0f, a.vlcPlayer.getScale(), 0);
            assertEquals("ZOOM: " + labels[mode], ShadowToast.getTextOfLatestToast());
            assertEquals(String.valueOf(mode), pref("video_resize_vlc"));
        }
        // On EXO the first click yields 4, so this film started at mode 3, and the next click
        // wraps to 0.
        a = JobSupport.start(film("/film.mp4?d=600", "whichplayer_vod", "EXO"));
        click(R.id.zoom_settings_button);
        assertEquals(4, a.playerView.getResizeMode());
        click(R.id.zoom_settings_button);
        assertEquals(0, a.playerView.getResizeMode());
        assertEquals("0", pref("video_resize_exo"));
    }

    @Test
    public void recordButtonRecordsTheVlcStreamToRecPathAndStops() throws Exception {
        a = JobSupport.start(live("whichplayer_tv", "VLC", "rec_path", tmp.getRoot().getPath()));
        // The first click starts recording into rec_path, and the second click below stops it.
        click(R.id.rec_settings_button);
        JobSupport.run(1);
        File[] files = tmp.getRoot().listFiles();
        assertEquals(1, files.length);
        // The file name is the channel name without its space, plus a 14-digit stamp.
        assertTrue(files[0].getName().matches("CityNews\\d{14}\\.mp4"));
        assertEquals("media bytes", new String(Files.readAllBytes(files[0].toPath())));
        // Opens the recordings database by name to check the row written for this recording.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("recordings.db", 0, null);
        try (Cursor c = db.rawQuery("SELECT path, name, url, status FROM recordings", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(files[0].getPath(), c.getString(0));
            assertEquals("City News", c.getString(1));
            assertEquals(base + "/live.ts", c.getString(2));
            assertEquals("Recorded", c.getString(3));
        }
        db.close();
        click(R.id.rec_settings_button);
        JobSupport.run(1);
        // Stopping the recording leaves playback running and the one file in place.
        assertTrue(a.vlcPlayer.isPlaying());
        assertEquals(1, tmp.getRoot().listFiles().length);
        // The live stream was fetched three times over start, recording and stop.
        assertEquals(3, JobSupport.requests.stream().filter(r -> r.startsWith("GET /live.ts")).count());
    }

    @Test
    public void reloadButtonsReplayTheStreamAndMenuShowsControls() throws Exception {
        a = JobSupport.start(live());
        int[] reloads = {R.id.epg_player_reload, R.id.epg_player_reload2, R.id.menu_reload_button};
        // Each reload fetches the stream once more. The start made the first fetch, so after
        // reload i the count is i + 2.
        for (int i = 0; i < reloads.length; i++) {
            click(reloads[i]);
            assertEquals(i + 2, JobSupport.requests.stream().filter(r -> r.startsWith("GET /live.ts")).count());
            assertTrue(a.exoPlayer.isPlaying());
        }
        // The reloads leave the overlay hidden, and the menu button then shows it.
        assertEquals(View.GONE, a.epgLayoutContainer.getVisibility());
        click(R.id.menu_dialog_button2);
        assertTrue(a.epgLayoutContainer.isShown());
    }

    @Test
    public void swipesActAsArrowKeys() throws Exception {
        a = JobSupport.start(film("/film.mp4?d=600"));
        JobSupport.run(5);
        long position = a.exoPlayer.getCurrentPosition();
        // A right swipe seeks forward about 10.5 s (±300 ms) and a left swipe about 9.5 s back, so
        // position + 1000 is expected after both.
        touch(100, 300, 700, 300);
        assertTrue(a.rightArrow.isShown());
        assertEquals(position + 10500, a.exoPlayer.getCurrentPosition(), 300);
        touch(700, 300, 100, 300);
        assertTrue(a.leftArrow.isShown());
        assertEquals(position + 1000, a.exoPlayer.getCurrentPosition(), 300);
        // A swipe down lowers the volume to 0.8, and a swipe up raises it by 0.1 to 0.9.
        touch(300, 200, 300, 600);
        assertEquals(0.8f, a.exoPlayer.volume, 1e-6);
        touch(300, 600, 300, 200);
        assertEquals(0.9f, a.exoPlayer.volume, 1e-6);
    }
}
