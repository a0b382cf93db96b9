/*
 * Fetches a URL with a plain GET on a new background thread that the constructor starts, so
 * creating the object is the whole call. The callback runs once on the activity's UI thread. A 2xx
 * status calls onSuccessJson with the UTF-8 body and tag; anything else calls onFailureJson with
 * the status (or -1), the URL and a message. read is shared with TokenRequest for draining
 * response streams.
 */
package com.torsanex.appblackoutv.util;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A GET request made on creation: the body or the error goes to the callback on the main thread. */
public final class StringGetRequest {

    public StringGetRequest(final Activity activity, final JsonCallback callback, final String tag, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                String message;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        // getResponseCode sends the request. If reading the body fails after this,
                        // the failure carries the real status and the exception text.
                        status = connection.getResponseCode();
                        if (status >= 200 && status < 300) {
                            final String body = read(connection.getInputStream());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccessJson(body, tag);
                                }
                            });
                            // Returning skips the failure callback; the finally block still
                            // disconnects.
                            return;
                        }
                        // A non-2xx answer becomes, for example, "404 Not Found"; its body is not
                        // read.
                        message = status + " " + connection.getResponseMessage();
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // Any exception, a malformed URL included, becomes its toString; status stays
                    // -1 if no response code was read.
                    message = String.valueOf(e);
                }
                final int code = status;
                final String error = message;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailureJson(code, url, error);
                    }
                });
            }
        }).start();
    }

    /**
     * Closes the stream it is given. It reads in 8 KB chunks and decodes the whole body once at
     * the end, so a multi-byte UTF-8 character split across two chunks still decodes correctly.
     */
    static String read(InputStream in) throws java.io.IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
