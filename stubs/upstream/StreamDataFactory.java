// Stand-in for ExoPlayer's DefaultHttpDataSource.Factory: opens media URLs with its user agent.
package upstream;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class StreamDataFactory {
    /** null: the connection's default agent. */
    public final String userAgent;

    public StreamDataFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    /** Connects to uri (HTTP, file: ...); an HTTP status of 400 or more is an IOException. */
    public URLConnection open(Uri uri) throws IOException {
        URLConnection connection = new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        connection.connect();
        if (connection instanceof HttpURLConnection) {
            int status = ((HttpURLConnection) connection).getResponseCode();
            // Only status 400 and above fails here, whereas ExoPlayer's DefaultHttpDataSource
            // rejects any status outside 200-299.
            if (status >= 400) {
                ((HttpURLConnection) connection).disconnect();
                throw new IOException("HTTP " + status + " for " + uri);
            }
        }
        return connection;
    }
}
