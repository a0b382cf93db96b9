/*
 * A shared fixture for the activity tests: one static local HTTP server with a request log,
 * builders for scenario JSON and thin wrappers over ScenarioLauncher. serve has to run before any
 * URL from it is used, and stop afterwards. Because serve first stops an earlier server and clears
 * the log and the body overrides, state from one test does not carry into the next. Scenarios
 * start from the example file, which film extends and sql amends; start clears the ads flag and
 * hands the scenario to ScenarioLauncher.
 */
package com.torsanex.appblackoutv;

import android.view.KeyEvent;

import com.sun.net.httpserver.HttpServer;
import com.torsanex.appblackoutv.launch.ScenarioLauncher;
import com.torsanex.appblackoutv.util.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/** Shared fixture of the activity job tests: the example scenario, a media server on 127.0.0.1 and the launcher's steps. */
public final class JobSupport {
    /** Each request the server got: "METHOD path?query|User-Agent". */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Bodies by request path, answered instead of the default ones (cleared by serve). */
    public static final Map<String, String> bodies = new ConcurrentHashMap<>();
    /**
     * Null while no server is running, which lets stop be called any number of times.
     */
    private static HttpServer server;

    /**
     * Starts the server and returns its base URL. A path containing "fail" answers 404, a path ending in .m3u8 answers
     * the playlist, any other answers media bytes with X-Content-Duration from the query's d= (seconds), if given.
     */
    public static String serve(String playlist) throws Exception {
        stop();
        requests.clear();
        bodies.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            requests.add(exchange.getRequestMethod() + " " + uri + "|" + exchange.getRequestHeaders().getFirst("User-Agent"));
            String query = exchange.getRequestURI().getQuery();
            // The pattern takes d= only at the start of the query or right after "&", so "cd="
            // never counts. For example "d=3&cd=12" sends a header of 3.
            if (query != null && query.matches("(.*&)?d=\\d+.*")) {
                exchange.getResponseHeaders().add("X-Content-Duration", query.replaceAll("(.*&)?d=(\\d+).*", "$2"));
            }
            String path = exchange.getRequestURI().getPath();
            // An override for the exact path wins; otherwise any URI containing .m3u8 gets the
            // playlist, and everything else gets placeholder media bytes.
            byte[] body = (bodies.containsKey(path) ? bodies.get(path) : uri.contains(".m3u8") ? playlist : "media bytes")
                    .getBytes(StandardCharsets.UTF_8);
            // "fail" anywhere in the URI, query included, makes the answer a 404 while still
            // sending the body.
            exchange.sendResponseHeaders(uri.contains("fail") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The example scenario of examples/live-epg.json: a live channel in EPG mode from its own rows. */
    public static JSONObject live() throws Exception {
        // The file is read afresh, relative to the working directory, on every call, so each
        // caller gets its own copy to change.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("examples/live-epg.json")), StandardCharsets.UTF_8));
    }

    /** A film (VOD) scenario playing url: the example's settings with ORT_WHICH_CAT VOD and the film's extras. */
    public static JSONObject film(String url) throws Exception {
        JSONObject scenario = live();
        // Profile id 7 is what makes resume keys "7-" plus the stream id.
        scenario.getJSONObject("prefs").put("ORT_WHICH_CAT", "VOD").put("ORT_PROFILE_ID", "7");
        // The extras object is replaced as a whole, so anything the example put there is dropped.
        scenario.put("extras", new JSONObject().put("name", "The Film").put("streamurl", url).put("stream_id", "55")
                .put("position", "0").put("isTrailer", "no").put("program_desc", "A film about films.")
                .put("movie_poster_from_list", ""));
        return scenario;
    }

    /** Adds SQL statements for a database to the scenario. */
    public static JSONObject sql(JSONObject scenario, String database, String... statements) throws Exception {
        // Appends to any statements already listed for that database, creating the sql object and
        // the list when they are absent; the same scenario object is changed and returned.
        JSONObject sql = scenario.optJSONObject("sql") == null ? new JSONObject() : scenario.getJSONObject("sql");
        JSONArray list = sql.optJSONArray(database) == null ? new JSONArray() : sql.getJSONArray(database);
        for (String statement : statements) {
            list.put(statement);
        }
        scenario.put("sql", sql.put(database, list));
        return scenario;
    }

    public static PlayStreamEPGActivity start(JSONObject scenario) throws Exception {
        // The static flag is reset before every launch, so a value left over from an earlier test
        // cannot carry into this one.
        Config.adsEnabled = false;
        return ScenarioLauncher.start(scenario);
    }

    /** Sends a key through onKeyUp, then runs the looper half a second. */
    public static void key(PlayStreamEPGActivity activity, int code) throws Exception {
        activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
        // Runs the launcher for half a second after the key so that posted UI work completes
        // before the caller asserts.
        ScenarioLauncher.run(0.5);
    }

    /** A value as README "Encrypted values" makes it: AES-128-ECB of the UTF-8 text, Base64. */
    public static String encrypt(String text) throws Exception {
        // Tests use its output wherever the app expects an encrypted value, such as server URLs,
        // user names, passwords and tokens.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("Tsx!Epg#Key$2024".getBytes(StandardCharsets.US_ASCII), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static void run(double seconds) throws Exception {
        ScenarioLauncher.run(seconds);
    }

    /**
     * Only static members, so no instances are made.
     */
    private JobSupport() {
    }
}
