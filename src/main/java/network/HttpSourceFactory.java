/*
 * Builds the data factory the player uses for HTTP, and decides which user agent string its
 * connections send.
 */
package network;

import android.content.Context;

import upstream.StreamDataFactory;

/** Makes the data factory that the player opens its media URLs with. */
public final class HttpSourceFactory {
    /** An empty (or null) user agent leaves the default agent: the http.agent property, else the connection's own. */
    public static StreamDataFactory create(Context context, String userAgent) {
        // The null test comes first because || short-circuits, so isEmpty is never called on a
        // null agent.
        return new StreamDataFactory(userAgent == null || userAgent.isEmpty() ? System.getProperty("http.agent") : userAgent);
    }
}
