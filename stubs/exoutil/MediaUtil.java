// Stand-in for ExoPlayer's Util: content type by file extension, SDK level, null-safe equals.
package exoutil;

import android.os.Build;

import java.util.Locale;
import java.util.Objects;

public final class MediaUtil {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    /** 0 DASH (.mpd), 1 SmoothStreaming (.ism, .isml), 2 HLS (.m3u8), 4 other. */
    public static int inferContentType(String lastPathSegment) {
        if (lastPathSegment == null) return 4;
        String name = lastPathSegment.toLowerCase(Locale.US);
        if (name.endsWith(".mpd")) return 0;
        if (name.endsWith(".ism") || name.endsWith(".isml")) return 1;
        if (name.endsWith(".m3u8")) return 2;
        return 4;
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
