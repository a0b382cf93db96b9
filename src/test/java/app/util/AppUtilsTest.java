/*
 * Robolectric tests for AppUtils. They cover token renewal against a local HTTP server, integer
 * and range helpers, system property parsing with bounds and flags, and how coroutine exceptions
 * are routed to a handler in the context or to the thread's uncaught handler. Each test undoes
 * what it changes (the server, properties, thread handler) in finally.
 */
package app.util;

import static app.util.AppUtils.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import bytes.SegmentedBytes;
import callbacks.TokenCallback;
import com.sun.net.httpserver.HttpServer;
import com.torsanex.appblackoutv.JobSupport;
import com.torsanex.appblackoutv.util.AppSettings;
import context.ExecutionContext;
import coroutines.HandlerKey;
import data.ProfileDbHelper;
import handlers.BaseExceptionHandler;
import ranges.NumberRange;

import java.net.InetSocketAddress;
import java.util.*;
import java.util.function.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void renewsOtrToken() throws Exception {
        // A Vector, because the server handler adds to it on the server's thread while the test
        // thread reads it.
        var requests = new Vector<String>();
        // A one-element array, so the handler lambda sees the status the test changes between the
        // two calls.
        int[] status = {200};
        // Port 0 takes any free port, which is read back below for server_url.
        var server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/panel_pro/api/client/refresh_token", ex -> {
            var headers = ex.getRequestHeaders();
            // Each request is logged as one line: method, Authorization header, whether the
            // content type is JSON, and body. One assertion then checks all four.
            requests.add(ex.getRequestMethod() + " " + headers.getFirst("Authorization") + " "
                    + headers.getFirst("Content-Type").startsWith("application/json") + " "
                    + new String(ex.getRequestBody().readAllBytes(), UTF_8));
            byte[] out = "{\"access_token\":\"new\"}".getBytes(UTF_8);
            // The token body is sent with whatever status is current, so the 500 reply still
            // carries JSON.
            ex.sendResponseHeaders(status[0], out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        try {
            var app = RuntimeEnvironment.getApplication();
            AppSettings.init(app);
            // Stores the active profile name and an encrypted refresh token for the renewal to
            // read.
            app.getSharedPreferences("com.torsanex.appblackoutv", 0).edit()
                    .putString("ORT_PROFILE", "otr").putString("otr_refresh_token", JobSupport.encrypt("rt-1")).commit();
            // Each credential is stored encrypted, and server_url points at the local server so
            // renewal reaches it.
            var row = new ContentValues();
            row.put("name", "otr");
            row.put("username", JobSupport.encrypt("alice"));
            row.put("password", JobSupport.encrypt("s3cret"));
            row.put("server_url", JobSupport.encrypt("http://127.0.0.1:" + server.getAddress().getPort()));
            // try-with-resources closes the helper right after the insert.
            try (var db = new ProfileDbHelper(app, 0)) {
                db.getWritableDatabase().insert("profiles", null, row);
            }
            var answers = new ArrayList<String>();
            // Records type plus either the body or the error code, one string per callback.
            TokenCallback cb = new TokenCallback() {
                public void onTokenSuccess(String response, String type) { answers.add(type + " " + response); }
                public void onTokenError(int code, String message, String type) { answers.add(type + " error " + code); }
            };
            var expected = "POST Basic YWxpY2U6czNjcmV0 true {\"refresh_token\":\"rt-1\"}"; // alice:s3cret

            // setup drives the activity through creation to the resumed, visible state.
            var activity = Robolectric.buildActivity(Activity.class).setup().get();
            renewOtrTokenFromActivity(activity, activity, cb);
            // Renewal answers asynchronously, so the test waits for the first answer before
            // changing the status.
            awaitSize(answers, 1);
            // Changed only now, so the activity call saw 200 and the fragment call sees 500.
            status[0] = 500;
            renewOtrTokenFromFragment(app, new Fragment(app), cb);
            awaitSize(answers, 2);
            // Both requests match, so the fragment path sends the same method, credentials,
            // content type and refresh token as the activity path.
            assertEquals(List.of(expected, expected), requests);
            // A 500 reaches onTokenError with its code even though the body held a token.
            assertEquals(List.of("renewToken {\"access_token\":\"new\"}", "renewToken error 500"), answers);
        } finally {
            server.stop(0);
        }
    }

    /**
     * Polls up to 200 × 25 ms = 5 s, idling the main looper each round so callbacks posted there
     * run. It returns quietly on timeout and leaves the failure to the caller's assertions.
     */
    private static void awaitSize(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 200 && list.size() < size; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Applies f to each argument in order, so many cases fit one assertion.
     */
    private static int[] map(IntUnaryOperator f, int... in) {
        return Arrays.stream(in).map(f).toArray();
    }

    @Test
    public void numericHelpers() {
        int max = Integer.MAX_VALUE;
        // Inputs below 2 give 2, powers of two stay as they are, 5 rounds up to 8, and MAX_VALUE
        // is capped at 1 << 30.
        assertArrayEquals(new int[] {2, 2, 8, 8, 1 << 30}, map(AppUtils::roundUpToPowerOfTwo, -5, 2, 5, 8, max));
        // A negative capacity is returned unchanged, and 1 << 30 grows to MAX_VALUE instead of
        // overflowing.
        assertArrayEquals(new int[] {-3, 1, 3, 17, max}, map(AppUtils::growCapacity, -3, 0, 2, 12, 1 << 30));
        // Three segments ending at cumulative offsets 3, 7 and 10. The segment arrays stay null;
        // only the offsets are given.
        var bytes = new SegmentedBytes(new byte[3][], new int[] {3, 7, 10});
        // Segment 1 covers 3..6, so 5 and 6 map to 1, and 9 lies in 7..9, so it maps to 2. 20 is
        // past the end and gives 3, the segment count.
        assertArrayEquals(new int[] {0, 1, 1, 2, 3}, map(x -> binarySearchIndex(bytes, x), 0, 5, 6, 9, 20));
        // Both zero and null hash to 0.
        assertArrayEquals(new int[] {0, 0, -1017931171}, new int[] {mixHash(0), hashOf(null), mixHash(1)});

        // The bounds are kept (last stays 10 rather than 9). The new step takes its sign from the
        // direction, so 10 down to 0 with 3 gives step -3.
        var up = withStep(new NumberRange(0, 10, 1), 3);
        var down = withStep(new NumberRange(10, 0, -1), 3);
        // The end is exclusive: 0 until 5 gives last 4 with step 1.
        var until = rangeUntil(0, 5);
        assertArrayEquals(new int[] {0, 10, 3, 10, 0, -3, 0, 4, 1}, new int[] {up.first, up.last, up.step,
                down.first, down.last, down.step, until.first, until.last, until.step});
        // Zero and negative steps are rejected.
        for (int step : new int[] {0, -2}) assertThrows(IllegalArgumentException.class, () -> withStep(until, step));
        // No int lies below MIN_VALUE, so the range is empty and the shared EMPTY instance is
        // returned.
        assertSame(NumberRange.EMPTY, rangeUntil(3, Integer.MIN_VALUE));

        var entries = new LinkedHashMap<String, Integer>();
        entries.put("b", 2);
        entries.put("a", 1);
        // LinkedHashMap keeps insertion order, so the first entry is b=2 even though a sorts
        // first.
        Map first = firstEntryAsMap(entries);
        assertEquals(Map.of("b", 2), first);
        assertThrows(UnsupportedOperationException.class, () -> first.put("c", 3));
        // An empty map throws instead of returning null or an empty map.
        assertThrows(NoSuchElementException.class, () -> firstEntryAsMap(new LinkedHashMap()));
    }

    @Test
    public void systemProperties() {
        // A key used only here, cleared before the cases and again in finally.
        String key = "apputils.p";
        try {
            System.clearProperty(key);
            // An unset property returns the default 7 without checking it, even though 7 is
            // outside 1..5.
            assertEquals(7L, getLongSystemProperty(key, 7, 1, 5));
            // A leading plus sign and Long.MIN_VALUE are accepted, each within MIN_VALUE..100.
            for (String v : new String[] {"42", "+42", "-9223372036854775808"}) {
                System.setProperty(key, v);
                assertEquals(Long.parseLong(v), getLongSystemProperty(key, 0, Long.MIN_VALUE, 100));
            }
            System.setProperty(key, "42");
            // 42 is outside 50..60. With the last argument 4 | 8 the value is still returned, and
            // with 0 it throws. The message names the range.
            assertEquals(42, getIntSystemProperty(key, 0, 50, 60, 4 | 8));
            assertTrue(assertThrows(IllegalStateException.class, () -> getIntSystemProperty(key, 0, 50, 60, 0))
                    .getMessage().contains("should be in range 50..60"));
            // Empty text, a lone sign, mixed text and Long.MAX_VALUE + 1 all fail with the same
            // message.
            for (String bad : new String[] {"", "-", "4x2", "9223372036854775808"}) {
                System.setProperty(key, bad);
                assertTrue(assertThrows(IllegalStateException.class, () -> getLongSystemProperty(key, 0, 0, 9))
                        .getMessage().contains("unrecognized value"));
            }
        } finally {
            System.clearProperty(key);
        }
    }

    /**
     * Builds a context whose HandlerKey entry passes the exception to action, so each case decides
     * how the handler behaves.
     */
    private static ExecutionContext withHandler(Consumer<Throwable> action) {
        return new ExecutionContext().put(HandlerKey.INSTANCE, new BaseExceptionHandler() {
            public void handleException(ExecutionContext context, Throwable exception) { action.accept(exception); }
        });
    }

    @Test
    public void coroutineExceptions() {
        // The current thread's uncaught handler collects whatever handleCoroutineException passes
        // on, and the previous handler is put back in finally.
        Thread thread = Thread.currentThread();
        var previous = thread.getUncaughtExceptionHandler();
        var seen = new ArrayList<Throwable>();
        thread.setUncaughtExceptionHandler((t, e) -> seen.add(e));
        try {
            RuntimeException ex = new RuntimeException("boom");
            var failure = new IllegalStateException();
            // With a handler in the context, the exception goes only to that handler, so seen
            // stays empty.
            handleCoroutineException(withHandler(e -> assertSame(ex, e)), ex);
            assertTrue(seen.isEmpty());
            // With no handler, the exception goes to the uncaught handler and becomes seen[0].
            handleCoroutineException(new ExecutionContext(), ex);
            // When the handler throws something else, a new wrapper reaches the uncaught handler
            // as seen[1]. Its cause is the handler's error and it suppresses the original.
            handleCoroutineException(withHandler(e -> { throw failure; }), ex);
            // When the handler rethrows the same exception, ex itself reaches the uncaught handler
            // as seen[2], not a wrapper.
            handleCoroutineException(withHandler(e -> { throw ex; }), ex);
            assertEquals(List.of(ex, seen.get(1), ex), seen);
            assertSame(failure, seen.get(1).getCause());
            assertArrayEquals(new Throwable[] {ex}, seen.get(1).getSuppressed());
        } finally {
            thread.setUncaughtExceptionHandler(previous);
        }
    }
}
