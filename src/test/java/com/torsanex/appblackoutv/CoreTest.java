/*
 * Exercises the app's utility, crypto and storage code directly under Robolectric, without
 * launching the player activity. The time test pins the JVM default zone so that parsing,
 * 12/24-hour formatting, offset conversion and comparison give fixed results. The network test
 * runs a real HttpServer and checks that StringGetRequest calls back on the main looper;
 * awaitAnswers pumps that looper until the callbacks arrive. The storage tests write rows with raw
 * SQL into the databases that ResumeStore, ChannelRepository and EpgDatabase create, then read
 * them back through those classes. They therefore depend on the exact table and column names those
 * helpers define.
 */
package com.torsanex.appblackoutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torsanex.appblackoutv.encryption.Encrypt;
import com.torsanex.appblackoutv.util.JsonCallback;
import com.torsanex.appblackoutv.util.Methods;
import com.torsanex.appblackoutv.util.StringGetRequest;

import data.ChannelRepository;
import epg.EpgDatabase;
import model.EpgProgram;
import storage.ResumeStore;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    /**
     * The application Robolectric sets up for the test run; every store below opens its database
     * through this context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void methodsFormatAndCompareTimes() {
        // The zone is saved first and restored in the finally block, so the pinned +05:30 zone
        // cannot leak into later tests even if an assertion fails.
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // parseEpgTime turns the slashed form into the fixed-width 14-digit yyyyMMddHHmmss
            // form; the last assertion in this block shows that unparsable text gives "" rather
            // than an exception.
            assertEquals("20240305140709", Methods.parseEpgTime("2024/03/05 14:07:09"));
            // formatTime12 reads the 14-digit form: hour 14 becomes "02:07 PM", and hour 09 keeps
            // its leading zero as "09:30 AM".
            assertEquals("02:07 PM", Methods.formatTime12("20240305140709"));
            assertEquals("09:30 AM", Methods.formatTime12("20240305093000"));
            // The caller passes the input pattern, so one method formats both the slashed and the
            // compact stamp to HH:mm.
            assertEquals("14:07", Methods.formatTime24(context, "2024/03/05 14:07:09", "yyyy/MM/dd HH:mm:ss"));
            assertEquals("00:05", Methods.formatTime24(context, "20240305000500", "yyyyMMddHHmmss"));
            // 12:00 UTC is 17:30 in Kolkata (+0530)
            assertEquals("20240305173000", Methods.formatEpgDate("20240305140000 +0200"));
            // compareTime returns one of three words; the next case crosses a year boundary, which
            // still orders correctly because the fixed-width digits sort the same way as the
            // times.
            assertEquals("larger", Methods.compareTime("20240305140001", "20240305140000"));
            assertEquals("smaller", Methods.compareTime("20231231235959", "20240101000000"));
            assertEquals("equal", Methods.compareTime("20240305140000", "20240305140000"));
            // splitAt cuts at index 12, so a 24-character string holding two 12-digit stamps
            // yields its start and stop halves.
            String[] parts = Methods.splitAt(12, "202403051400202403052330");
            assertEquals("202403051400", parts[0]);
            assertEquals("202403052330", parts[1]);
            assertEquals("", Methods.parseEpgTime("not a time"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void encryptDecryptsOpensslValuesOnly() {
        // printf '%s' 'user' | openssl enc -aes-128-ecb -K 54737821457067234b65792432303234 -base64 -A
        assertEquals("user", Encrypt.decrypt("n/2vN1AbfYy+8QmHxmFu4Q=="));
        // A plaintext longer than one 16-byte AES block, so decryption over more than one block is
        // also covered.
        assertEquals("http://127.0.0.1:8080", Encrypt.decrypt("9AXgVv6GfLaBZg8c2YDFjGJ6bMaP5QK2fg+F3yujN2I="));
        assertEquals("", Encrypt.decrypt("AAAAAAAAAAAAAAAAAAAAAA=="));
        // Input that is not valid ciphertext, whether non-Base64 text or null, comes back as ""
        // instead of throwing.
        assertEquals("", Encrypt.decrypt("plain text"));
        assertEquals("", Encrypt.decrypt(null));
    }

    @Test
    public void osAnswersOnMainThread() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the base URL is built;
        // only the /epg path answers 200, and every other path answers 404.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean ok = exchange.getRequestURI().getPath().equals("/epg");
            byte[] body = (ok ? "starttime=x" : "gone").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // StringGetRequest is given a started activity, and both callbacks record whether they
            // ran on the main looper.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            List<String> answers = new ArrayList<>();
            JsonCallback callback = new JsonCallback() {
                @Override
                public void onSuccessJson(String result, String tag) {
                    answers.add(tag + ":" + result + ":" + (Looper.myLooper() == Looper.getMainLooper()));
                }

                @Override
                public void onFailureJson(int code, String url, String error) {
                    // On failure the callback gets the status code and the URL, so the answer
                    // shows both the 404 and which request failed.
                    answers.add(code + ":" + url.endsWith("/missing") + ":" + (Looper.myLooper() == Looper.getMainLooper()));
                }
            };
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The request starts as soon as it is constructed; the test waits for its answer
            // before sending the second one, so the answer list stays in request order.
            new StringGetRequest(activity, callback, "getEPGEZS", base + "/epg");
            awaitAnswers(answers, 1);
            new StringGetRequest(activity, callback, "getEPGEZS", base + "/missing");
            awaitAnswers(answers, 2);
            assertEquals("getEPGEZS:starttime=x:true", answers.get(0));
            assertEquals("404:true:true", answers.get(1));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Polls up to 250 times at 20 ms each, about five seconds in all. Each round idles the main
     * looper so that callbacks posted to it actually run. It fails if fewer than count answers
     * have arrived by then.
     */
    private static void awaitAnswers(List<String> answers, int count) throws InterruptedException {
        for (int i = 0; i < 250 && answers.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, answers.size());
    }

    @Test
    public void resumeAndChannelStoresRoundTrip() {
        ResumeStore resume = new ResumeStore(context);
        // An unknown key gives 0, not an error.
        assertEquals(0, resume.getResumePosition("7-101"));
        resume.addResume("News", "7-101", "65000");
        // A second addResume with the same key replaces the first position, so the later 70000 is
        // the one read back.
        resume.addResume("News", "7-101", "70000");
        assertEquals(70000, resume.getResumePosition("7-101"));
        resume.deleteResume("7-101");
        assertEquals(0, resume.getResumePosition("7-101"));

        // Rows go in with raw SQL through the repository's own helper, so the tables exist with
        // the schema the repository creates.
        ChannelRepository repo = new ChannelRepository(context);
        SQLiteDatabase db = repo.getWritableDatabase();
        String insert = "INSERT INTO channels (num, stream_id, name, epg_channel_id, category_id, favourite) VALUES (?, ?, ?, ?, ?, ?)";
        db.execSQL(insert, new Object[] {1, "101", "World News", "news.epg", "1", 1});
        db.execSQL(insert, new Object[] {2, "102", "Local News", "local.epg", "1", 0});
        db.execSQL(insert, new Object[] {3, "103", "Sport One", "sport.epg", "2", 1});
        db.execSQL("INSERT INTO categories (num, category_id, category_name) VALUES (1, '1', 'News'), (2, '2', 'Sport')");
        db.execSQL("INSERT INTO recent_searches (term) VALUES ('world'), ('sport')");
        // ResumeStore resolves a stream id to its epg_channel_id from the channel rows just
        // written through ChannelRepository, and gives "" for an id with no row.
        assertEquals("news.epg", resume.getEpgChannelId("101"));
        assertEquals("", resume.getEpgChannelId("999"));

        // The repository is closed before the static getChannels and getCategories calls, which
        // need only the context.
        repo.close();
        // The "default" sort keeps num order (101, 102); "name" puts Local before World; "FAV"
        // gathers every favourite across categories.
        assertEquals("[101, 102]", ids(ChannelRepository.getChannels(context, false, "all", "default", "News")));
        assertEquals("[102, 101]", ids(ChannelRepository.getChannels(context, false, "all", "name", "News")));
        assertEquals("[101, 103]", ids(ChannelRepository.getChannels(context, false, "all", "default", "FAV")));
        // With the boolean set to true, the "News" category is ignored and only favourites come
        // back, the same result as "FAV".
        assertEquals("[101, 103]", ids(ChannelRepository.getChannels(context, true, "all", "default", "News")));
        // Newest term ("sport") first, so its channel leads
        assertEquals("[sport, world]", Methods.getRecentSearches(context).toString());
        // The "recent search" category matches channels against the stored terms, newest first:
        // "sport" finds 103, then "world" finds 101.
        assertEquals("[103, 101]", ids(ChannelRepository.getChannels(context, false, "all", "default", "recent search")));
        HashMap<String, String> first = ChannelRepository.getChannels(context, false, "all", "default", "Sport").get(0);
        assertEquals("Sport One", first.get("name"));
        // direct_source was never inserted, yet the map holds "" for it rather than null.
        assertEquals("", first.get("direct_source"));

        ArrayList<String> names = new ArrayList<>();
        for (HashMap<String, String> category : ChannelRepository.getCategories(context)) {
            names.add(category.get("category_name"));
        }
        // The "recent search" entry is placed after the first real category and before the rest.
        assertEquals("[News, recent search, Sport]", names.toString());
        resume.close();
    }

    /**
     * Reduces channel maps to their stream ids so that an order can be compared as one string.
     */
    private static String ids(ArrayList<HashMap<String, String>> channels) {
        ArrayList<String> ids = new ArrayList<>();
        for (HashMap<String, String> channel : channels) {
            ids.add(channel.get("stream_id"));
        }
        return ids.toString();
    }

    @Test
    public void epgWindowHoldsProgrammesFromNowToLastStop() {
        long now = System.currentTimeMillis();
        // Rows are inserted straight into the programmes table. "Now" spans 30 minutes either side
        // of now, "Next" runs from +30 to +90 minutes, and "Past" and "Old" ended two hours ago.
        EpgDatabase epg = new EpgDatabase(context, 1);
        SQLiteDatabase db = epg.getWritableDatabase();
        String insert = "INSERT INTO programmes (channel_id, start, stop, title) VALUES (?, ?, ?, ?)";
        // Offsets other than local time: compared as instants
        db.execSQL(insert, new Object[] {"news.epg", xmltv(now + 1800000, "+0900"), xmltv(now + 5400000, "-0300"), "Next"});
        db.execSQL(insert, new Object[] {"news.epg", xmltv(now - 1800000, "+0000"), xmltv(now + 1800000, "+0100"), "Now"});
        db.execSQL(insert, new Object[] {"news.epg", xmltv(now - 10800000, "+0000"), xmltv(now - 7200000, "+0000"), "Past"});
        db.execSQL(insert, new Object[] {"old.epg", xmltv(now - 10800000, "+0000"), xmltv(now - 7200000, "+0000"), "Old"});

        SimpleDateFormat bound = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
        // getDateRange returns two 12-digit yyyyMMddHHmm stamps joined together: the current local
        // minute, then the last stop time of the channel's programmes.
        String range = epg.getDateRange("news.epg");
        String from = range.substring(0, 12);
        // Either minute is accepted because the clock may tick into the next minute between
        // capturing now and the call.
        assertTrue(from.equals(bound.format(new Date(now))) || from.equals(bound.format(new Date())));
        // The end bound is Next's stop, now plus 90 minutes, formatted in local time; this shows
        // that the -0300 stamp was read as an instant.
        assertEquals(bound.format(new Date(now + 5400000)), range.substring(12));
        // Programmes overlapping the window come back ordered by start. "Now" is included although
        // it began before the window, and "Past" is dropped.
        ArrayList<EpgProgram> programs = epg.getPrograms(range.substring(0, 12), range.substring(12), "news.epg");
        assertEquals(2, programs.size());
        assertEquals("Now", programs.get(0).title);
        assertEquals("Next", programs.get(1).title);
        // The start field keeps the stored string with its original +0900 offset; it is not
        // converted.
        assertEquals(xmltv(now + 1800000, "+0900"), programs.get(1).start);
        // A channel whose programmes have all ended, or that has none, gets a short string of at
        // most four characters instead of a range.
        assertTrue(epg.getDateRange("old.epg").length() <= 4);
        assertTrue(epg.getDateRange("none.epg").length() <= 4);
        epg.close();
    }

    /**
     * Formats an instant in the zone of the given offset, giving the "yyyyMMddHHmmss +hhmm" stamps
     * the programmes table holds. For example "-0300" becomes the zone GMT-03:00.
     */
    private static String xmltv(long ms, String offset) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT" + offset.substring(0, 3) + ":" + offset.substring(3)));
        return format.format(new Date(ms));
    }
}
