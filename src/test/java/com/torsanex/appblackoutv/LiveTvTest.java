/*
 * Runs PlayStreamEPGActivity in live EPG mode from the example scenario, which some tests amend
 * with extra channel or programme rows, server settings or prefs. The tests check the split layout
 * of channel list, player and EPG list, EPG loaded from the local database or from an ezserver
 * endpoint, and guide and BACK toggling. They also cover zapping between channels, moving between
 * categories, delayed channel start, programme details, broadcast messages, the announcement
 * ticker and teardown. List contents are read by asking each adapter for its row views, and time
 * passes by idling the main looper, so several assertions depend on exact timer delays. Only the
 * tests that need the local server start it; tearDown stops it after every test.
 */
package com.torsanex.appblackoutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import broadcast.LocalBroadcasts;

import com.torsanex.appblackoutv.launch.ScenarioLauncher;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import player.StreamPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveTvTest {
    /**
     * The caller appends one parenthesised tuple of values in this column order.
     */
    private static final String CHANNEL = "INSERT INTO channels (num, stream_id, name, stream_icon, epg_channel_id,"
            + " direct_source, category_id) VALUES ";

    @After
    public void tearDown() {
        JobSupport.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of view id in each row the list's adapter shows. */
    private static List<String> rows(ListView list, int id) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return rows;
    }

    private static boolean requested(String prefix) {
        // Callers end their prefixes with "|", so the match stops at the end of the URL, before
        // the user agent.
        return JobSupport.requests.stream().anyMatch(r -> r.startsWith(prefix));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void epgModeShowsChannelListPlayerAndLocalEpg() throws Exception {
        PlayStreamEPGActivity a = JobSupport.start(JobSupport.live());
        List<String> shown = ScenarioLauncher.shownTexts(a);
        assertTrue(shown.containsAll(Arrays.asList("NEWS", "City News", "World News")));
        // Sport One is in another category of the example, so it is absent from the first
        // category's list.
        assertFalse(shown.contains("Sport One"));
        assertTrue(a.exoPlayer.isPlaying());
        assertTrue(a.playerView.isShown());
        // In EPG mode the player is 576 px wide on the 1280-wide screen; in full screen it becomes
        // 1280.
        assertEquals(576, a.playerContainer.getLayoutParams().width);
        assertEquals(Arrays.asList("Morning Report", "Weather Hour"), rows(a.epgList, R.id.epg_row_title));
        List<String> times = rows(a.epgList, R.id.epg_row_time);
        assertTrue(times.get(0).matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d"));
        assertEquals("CITY NEWS", text(a.getWindow().getDecorView(), R.id.nvod_cat_name));
        assertEquals("Morning Report", text(a.getWindow().getDecorView(), R.id.epg_program_title));
        assertEquals(times.get(0), text(a.getWindow().getDecorView(), R.id.epg_time_text));
        // The local-EPG overlay joins the current title and time, "NEXT:", then the next title and
        // time.
        assertEquals("Morning Report " + times.get(0) + " NEXT: Weather Hour " + times.get(1),
                text(a.getWindow().getDecorView(), R.id.overlay_program_info).trim());
        assertTrue(shown.containsAll(Arrays.asList("CITY NEWS", "Morning Report", "Weather Hour", times.get(1))));
    }

    @Test
    public void ezServerEpgComesFromServerAndKeepsSixteenCurrentRows() throws Exception {
        String base = JobSupport.serve("");
        JSONObject s = JobSupport.live();
        // The ezserver panel sends the decrypted token, "t0k", as a query parameter to the server
        // from the profile row.
        s.getJSONObject("prefs").put("ORT_WHICH_PANEL", "ezserver").put("token", JobSupport.encrypt("t0k"));
        JobSupport.sql(s, "profiles.db", "INSERT INTO profiles (name, username, password, server_url) VALUES"
                + " ('Default (XC)', '', '', '" + JobSupport.encrypt(base) + "')");
        SimpleDateFormat stamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        SimpleDateFormat hours = new SimpleDateFormat("HH:mm", Locale.US);
        // The start is rounded down to the minute and moved 45 minutes back. With 30-minute shows,
        // show 0 ended 15 minutes ago and show 1 is on now.
        long first = System.currentTimeMillis() / 60000 * 60000 - 45 * 60000L; // show 0 ended 15 min ago
        StringBuilder epg = new StringBuilder("channel=City News\n");
        for (int i = 0; i < 19; i++) {
            Date start = new Date(first + i * 1800000L);
            Date stop = new Date(first + (i + 1) * 1800000L);
            epg.append("starttime=").append(stamp.format(start)).append("\nstoptime=").append(stamp.format(stop))
                    .append("\ntitle=Show ").append(i).append("\ndescription=About show ").append(i).append('\n');
        }
        // The endpoint answers key=value lines, one block of start, stop, title and description
        // per show.
        JobSupport.bodies.put("/server/get_epg_info", epg.toString());
        PlayStreamEPGActivity a = JobSupport.start(s);
        JobSupport.run(1);
        assertTrue(JobSupport.requests.stream().filter(r -> r.startsWith("GET /server/get_epg_info")).findFirst().get()
                .startsWith("GET /server/get_epg_info?token=t0k&ch_name=City%20News&from_year="));
        List<String> titles = rows(a.epgList, R.id.epg_row_title);
        // Of 19 shows the ended show 0 is dropped, and of the remaining 18 only 16 are kept: Show
        // 1 to Show 16.
        assertEquals(16, titles.size());
        assertEquals("Show 1", titles.get(0));
        assertEquals("Show 16", titles.get(15));
        String now = hours.format(new Date(first + 1800000L)) + " - " + hours.format(new Date(first + 3600000L));
        String next = hours.format(new Date(first + 3600000L)) + " - " + hours.format(new Date(first + 5400000L));
        View root = a.getWindow().getDecorView();
        assertEquals("Show 1", text(root, R.id.epg_program_title));
        assertEquals(now, text(root, R.id.epg_time_text));
        assertEquals("About show 1", text(root, R.id.overlay_description));
        // This overlay has a different form from local EPG: one "time title" line for now and one
        // for next, with no "NEXT:".
        assertEquals(now + " Show 1\n" + next + " Show 2", text(root, R.id.overlay_program_info).trim());
    }

    @Test
    public void guideAndBackToggleFullScreenThenBackFinishes() throws Exception {
        PlayStreamEPGActivity a = JobSupport.start(JobSupport.live());
        View guide = a.findViewById(R.id.epg_player_guide);
        // The guide button hides the panel by moving it 512 px to the left and widens the player
        // to the full 1280.
        guide.performClick();
        JobSupport.run(1);
        assertEquals("0", a.panelState);
        assertEquals(-512f, a.leftPanel.getTranslationX(), 0f);
        assertEquals(1280, a.playerContainer.getLayoutParams().width);
        assertTrue(a.epgLayoutContainer.isShown());
        JobSupport.key(a, KeyEvent.KEYCODE_BACK); // the control overlay closes first
        assertFalse(a.epgLayoutContainer.isShown());
        assertEquals("0", a.panelState);
        JobSupport.key(a, KeyEvent.KEYCODE_BACK); // then the panel slides back
        assertEquals("1", a.panelState);
        assertEquals(0f, a.leftPanel.getTranslationX(), 0f);
        assertEquals(576, a.playerContainer.getLayoutParams().width);
        guide.performClick();
        JobSupport.run(1);
        assertEquals("0", a.panelState);
        guide.performClick();
        JobSupport.run(1);
        assertEquals("1", a.panelState);
        // When the panel comes back its alpha is 1 again, so it is fully visible.
        assertEquals(1f, a.leftPanel.getAlpha(), 0f);
        assertFalse(a.isFinishing());
        // With the panel shown and no overlay open, BACK finishes the activity.
        JobSupport.key(a, KeyEvent.KEYCODE_BACK);
        assertTrue(a.isFinishing());
    }

    @Test
    public void zappingInFullScreenPlaysNeighboursWithTheirEpgAndStopsAtEnds() throws Exception {
        String base = JobSupport.serve("");
        JSONObject s = JobSupport.live();
        // With 102's direct_source cleared, its URL is built from the profile prefs as
        // /live/user/pass/id.ts; the space is encoded as "+" and "@" as "%40".
        s.getJSONObject("prefs").put("ORT_PROFILE_SERVER", JobSupport.encrypt(base)).put("ORT_PROFILE_USERNAME", JobSupport.encrypt("us er"))
                .put("ORT_PROFILE_PASSWORD", JobSupport.encrypt("p@ss"));
        // Night News shares the news category and has its own direct source, which makes it the
        // last channel of that list.
        JobSupport.sql(s, "channels.db", "UPDATE channels SET direct_source = '' WHERE stream_id = '102'",
                CHANNEL + "(3, '103', 'Night News', '', 'night.tv', '" + base + "/night.ts', '10')");
        // SQLite strftime with 'now' writes UTC stamps with " +0000": started 10 minutes ago and
        // ending in 50.
        JobSupport.sql(s, "epg.db", "INSERT INTO programmes (channel_id, start, stop, title, description) VALUES"
                + " ('worldnews.tv', strftime('%Y%m%d%H%M%S', 'now', '-10 minutes') || ' +0000',"
                + " strftime('%Y%m%d%H%M%S', 'now', '+50 minutes') || ' +0000', 'World Today', 'Around the globe.')");
        PlayStreamEPGActivity a = JobSupport.start(s);
        View root = a.getWindow().getDecorView();
        a.findViewById(R.id.epg_player_guide).performClick();
        JobSupport.run(1);
        // In full screen, DPAD_DOWN and the next button move to the following channel and load
        // that channel's EPG.
        JobSupport.key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        JobSupport.run(0.5);
        assertEquals("World News", text(root, R.id.overlay_title));
        assertTrue(requested("GET /live/us+er/p%40ss/102.ts|"));
        assertTrue(a.exoPlayer.isPlaying());
        assertEquals("World Today", text(root, R.id.epg_program_title));
        a.findViewById(R.id.epg_player_next).performClick();
        JobSupport.run(0.5);
        assertEquals("Night News", text(root, R.id.overlay_title));
        assertTrue(requested("GET /night.ts|"));
        // A channel with no programmes shows the no_program_info string as its title.
        assertEquals(a.getString(R.string.no_program_info), text(root, R.id.epg_program_title));
        JobSupport.key(a, KeyEvent.KEYCODE_DPAD_DOWN); // last channel: no move
        assertEquals("Night News", text(root, R.id.overlay_title));
        JobSupport.key(a, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("World News", text(root, R.id.overlay_title));
        a.findViewById(R.id.epg_player_prev).performClick();
        JobSupport.run(0.5);
        assertEquals("City News", text(root, R.id.overlay_title));
        assertEquals("Morning Report", text(root, R.id.epg_program_title));
        JobSupport.key(a, KeyEvent.KEYCODE_DPAD_UP); // first channel: no move
        assertEquals("City News", text(root, R.id.overlay_title));
        JobSupport.key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("World News", text(root, R.id.overlay_title));
    }

    @Test
    public void leftRightChangeCategoryWithinBoundsThenRefreshEpgAndFocusList() throws Exception {
        PlayStreamEPGActivity a = JobSupport.start(JobSupport.live());
        View root = a.getWindow().getDecorView();
        JobSupport.key(a, KeyEvent.KEYCODE_DPAD_LEFT); // first category: no move
        assertEquals("NEWS", text(root, R.id.prot_cat_name));
        JobSupport.key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        // The second category is "recent search", which is empty because no search terms are
        // stored.
        assertEquals("RECENT SEARCH", text(root, R.id.prot_cat_name));
        assertEquals(0, a.channelList.getAdapter().getCount());
        JobSupport.key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        JobSupport.key(a, KeyEvent.KEYCODE_DPAD_RIGHT); // last category: no move
        assertEquals("SPORT", text(root, R.id.prot_cat_name));
        assertEquals(Arrays.asList("Sport One"), rows(a.channelList, R.id.channel_row_name));
        JobSupport.key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        JobSupport.key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("NEWS", text(root, R.id.prot_cat_name));
        assertEquals(Arrays.asList("City News", "World News"), rows(a.channelList, R.id.channel_row_name));
        // A programme for City News is inserted straight into epg.db while the activity runs, 90
        // to 120 minutes ahead.
        SQLiteDatabase db = a.openOrCreateDatabase("epg.db", Context.MODE_PRIVATE, null);
        db.execSQL("INSERT INTO programmes (channel_id, start, stop, title, description) VALUES ('citynews.tv',"
                + " strftime('%Y%m%d%H%M%S', 'now', '+90 minutes') || ' +0000',"
                + " strftime('%Y%m%d%H%M%S', 'now', '+120 minutes') || ' +0000', 'Late Show', 'Talk.')");
        db.close();
        // After 10 seconds of idling the list is not yet refreshed; by 12 seconds it is, and the
        // new programme appears.
        idle(10000);
        assertFalse(rows(a.epgList, R.id.epg_row_title).contains("Late Show"));
        idle(2000);
        assertEquals(Arrays.asList("Morning Report", "Weather Hour", "Late Show"), rows(a.epgList, R.id.epg_row_title));
        assertTrue(a.channelList.hasFocus());
    }

    @Test
    public void choosingChannelsPlaysTheLastOneAfterDelay() throws Exception {
        String base = JobSupport.serve("");
        JSONObject s = JobSupport.live();
        JobSupport.sql(s, "channels.db", "UPDATE channels SET direct_source = '" + base + "/world.ts' WHERE stream_id = '102'",
                CHANNEL + "(3, '103', 'Night News', '', 'night.tv', '" + base + "/night.ts', '10')");
        PlayStreamEPGActivity a = JobSupport.start(s);
        View root = a.getWindow().getDecorView();
        // Position 2 is Night News and position 1 is World News; the second choice comes one
        // second after the first.
        a.channelList.performItemClick(null, 2, 2);
        idle(1000);
        a.channelList.performItemClick(null, 1, 1);
        // 1.4 seconds after the last click City News is still playing; one more second starts
        // World News, and Night News is never requested.
        idle(1400);
        assertEquals("City News", text(root, R.id.overlay_title));
        JobSupport.run(1);
        assertEquals("World News", text(root, R.id.overlay_title));
        assertTrue(requested("GET /world.ts|"));
        assertFalse(requested("GET /night.ts|"));
        assertTrue(a.exoPlayer.isPlaying());
        // World News has no programmes: the placeholder row and header
        assertEquals("WORLD NEWS", text(root, R.id.nvod_cat_name));
        assertEquals(a.getString(R.string.no_program_info), text(root, R.id.epg_program_title));
        assertEquals(Arrays.asList(a.getString(R.string.no_program_info)), rows(a.epgList, R.id.epg_row_title));
        assertEquals(Arrays.asList(a.getString(R.string.epg_placeholder_start)), rows(a.epgList, R.id.epg_row_time));
    }

    @Test
    public void epgRowClickShowsDetailsUntilNextPlayPause() throws Exception {
        PlayStreamEPGActivity a = JobSupport.start(JobSupport.live());
        // The time text of the second row, used to build the details dialog text.
        String time = rows(a.epgList, R.id.epg_row_time).get(1);
        a.epgList.performItemClick(null, 1, 1);
        JobSupport.run(0.5);
        String details = "Weather Hour\n" + time + "\nForecasts for the region.";
        assertTrue(ScenarioLauncher.shownTexts(a).contains(details));
        // The first play/pause closes the details and leaves playback running; only the second one
        // pauses.
        JobSupport.key(a, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(ScenarioLauncher.shownTexts(a).contains(details));
        assertTrue(a.exoPlayer.isPlaying());
        JobSupport.key(a, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(a.exoPlayer.isPlaying());
    }

    @Test
    public void messageBroadcastShowsDialogOnceForItsId() throws Exception {
        PlayStreamEPGActivity a = JobSupport.start(JobSupport.live());
        JSONObject message = new JSONObject().put("broadcast",
                new JSONObject().put("message", "Maintenance at midnight").put("id", "m7"));
        // act delivers the broadcast JSON to the running activity.
        ScenarioLauncher.act(a, message);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(ScenarioLauncher.shownTexts(a).contains("Message!\nMaintenance at midnight"));
        dialog.findViewById(R.id.dialog_positive).performClick();
        JobSupport.run(0.5);
        assertFalse(dialog.isShowing());
        // Sending the same id again opens no new dialog: the latest dialog is still the dismissed
        // one.
        ScenarioLauncher.act(a, message);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void activeAnnouncementTickerShowsAfterAMinuteAndHidesAfterDisappearMinutes() throws Exception {
        JSONObject s = JobSupport.live();
        // The ticker's disappear value is "2", which matches the roughly two minutes it stays
        // visible below.
        s.getJSONObject("prefs").put("announcement", "Free weekend on Sport One").put("ann_status", "ACTIVE")
                .put("ann_disappear", "2").put("ann_interval", "10");
        PlayStreamEPGActivity a = JobSupport.start(s);
        View ticker = a.findViewById(R.id.player_epg_ticker);
        // At 57 seconds the ticker is still hidden; it is fully visible by 60 seconds.
        idle(57000);
        assertEquals(0f, ticker.getAlpha(), 0f);
        idle(3000);
        assertEquals(1f, ticker.getAlpha(), 0f);
        assertEquals("Free weekend on Sport One", text(ticker, R.id.player_epg_description));
        // Still visible 177 seconds after start and hidden by 181 seconds, about two minutes after
        // it appeared.
        idle(117000);
        assertEquals(1f, ticker.getAlpha(), 0f);
        idle(4000);
        assertEquals(0f, ticker.getAlpha(), 0f);
    }

    @Test
    public void stopReleasesAndFinishesAndDestroyStoresLastChannel() throws Exception {
        PlayStreamEPGActivity a = JobSupport.start(JobSupport.live());
        StreamPlayer player = a.exoPlayer;
        // onStop releases the player: the field becomes null, the old instance reports playback
        // state 1 and stops, and the activity finishes.
        a.onStop();
        assertNull(a.exoPlayer);
        assertEquals(1, player.getPlaybackState());
        assertFalse(player.isPlaying());
        assertTrue(a.isFinishing());
        // onDestroy stores the last profile and the last channel name in prefs.
        a.onDestroy();
        assertEquals("Default (XC)", a.prefs.getString("last_profile", null));
        assertEquals("City News", a.prefs.getString("last_channel_name", null));
        Intent message = new Intent("PlayStreamEPGActivityProgramAndMessageReceiver");
        // After destroy, sendBroadcast reports false for the receiver's action.
        assertFalse(LocalBroadcasts.getInstance(a).sendBroadcast(message));
    }
}
