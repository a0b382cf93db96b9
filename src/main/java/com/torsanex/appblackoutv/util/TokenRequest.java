/*
 * Sends an authenticated HTTP call on a thread named "token-request", started by the constructor,
 * and posts the outcome to a Handler on the owner's main looper. Both public constructors reduce
 * the owner to a Context: an Activity is used directly, and a Fragment through getContext. An
 * unattached fragment gives a null context, so owner.getMainLooper throws before anything is sent.
 */
package com.torsanex.appblackoutv.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import callbacks.TokenCallback;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A token request sent at construction: method 0 GET, 1 POST, 2 PUT, 3 DELETE; the body as JSON
 * and HTTP Basic user:pass. The answer goes to the callback on the owner's main thread:
 * onTokenSuccess for 2xx, else onTokenError with the status (-1 without one).
 */
public class TokenRequest {
    /**
     * method must be 0 to 3, because it indexes this array.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

    public TokenRequest(int method, Activity owner, TokenCallback cb, String type, String url, JSONObject body, String user, String pass) {
        this(owner, method, cb, type, url, body, user, pass);
    }

    public TokenRequest(int method, Fragment owner, TokenCallback cb, String type, String url, JSONObject body, String user, String pass) {
        this(owner.getContext(), method, cb, type, url, body, user, pass);
    }

    private TokenRequest(Context owner, int method, TokenCallback cb, String type, String url, JSONObject body, String user, String pass) {
        final Handler main = new Handler(owner.getMainLooper());
        // The header is built once on the calling thread; a null user or pass becomes the text
        // "null" inside it.
        final String auth = "Basic " + Base64.encodeToString((user + ":" + pass).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        new Thread(() -> {
            int status = -1;
            String message;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setRequestMethod(METHODS[method]);
                c.setRequestProperty("Authorization", auth);
                c.setRequestProperty("Accept", "application/json");
                // GET never sends a body, even when one is given; the other methods send none when
                // body is null.
                if (body != null && method != 0) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                status = c.getResponseCode();
                // Statuses of 400 and up read the error stream instead, which may be null and then
                // gives an empty message.
                InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
                message = in == null ? "" : StringGetRequest.read(in);
                // An empty body on a 3xx or error status falls back to the reason phrase, for
                // example "Unauthorized" for 401.
                if (message.isEmpty() && status >= 300) message = c.getResponseMessage();
            } catch (IOException e) {
                message = String.valueOf(e);
            }
            final int code = status;
            final String text = message;
            main.post(() -> {
                if (code >= 200 && code < 300) {
                    cb.onTokenSuccess(text, type);
                } else {
                    cb.onTokenError(code, text, type);
                }
            });
        }, "token-request").start();
    }
}
