// Stand-in for ExoPlayer: opens each source's URL, reports its state, clocks the position, ends at the duration.
package player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import source.SourceFactory;
import source.StreamSource;
import tracks.Track;
import tracks.TrackMapping;
import tracks.TrackPicker;

public final class StreamPlayer {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    private static final int HEAD_LIMIT = 64 * 1024;

    public final List<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Always video, audio and text in this order, whereas ExoPlayer builds its renderers with the
     * RenderersFactory.
     */
    public final Renderer[] renderers = {new Renderer(2), new Renderer(1), new Renderer(3)};
    public float volume = 1f;
    public final Looper applicationLooper;
    public final SourceFactory mediaSourceFactory;

    private final TrackPicker trackPicker;
    private final Handler handler;
    private final Runnable endTask = this::onEnd;
    private List<StreamSource> sources = Collections.emptyList();
    private int index;
    private int state = 1;
    private boolean playWhenReady;
    private int repeatMode;
    private boolean released;
    private long durationMs = TIME_UNSET;
    private long basePositionMs;
    private long baseTimeMs;
    // Bumped whenever a load is dropped, so a late result of that load is closed and ignored.
    private int generation;
    private Closeable connection;

    StreamPlayer(Looper applicationLooper, SourceFactory mediaSourceFactory, TrackPicker trackPicker) {
        this.applicationLooper = applicationLooper;
        this.mediaSourceFactory = mediaSourceFactory;
        this.trackPicker = trackPicker;
        this.handler = new Handler(applicationLooper);
    }

    public void play() {
        setPlayWhenReady(true);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        holdPosition();
        this.playWhenReady = playWhenReady;
        scheduleEnd();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public boolean isPlaying() {
        return state == 3 && playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public void setMediaSource(StreamSource source) {
        setMediaSources(Collections.singletonList(source));
    }

    public void setMediaSources(List<StreamSource> sources) {
        dropLoad();
        this.sources = new ArrayList<>(sources);
        index = 0;
        basePositionMs = 0;
        durationMs = TIME_UNSET;
        if (state != 1) {
            load();
        }
    }

    public void prepare() {
        if (state == 1 && !released && !sources.isEmpty()) {
            load();
        }
    }

    public void stop() {
        dropLoad();
        setState(1);
    }

    public void release() {
        stop();
        released = true;
    }

    /** seekCommand 5: seek within the current item; the position is kept within 0..duration. */
    public void seekTo(int seekCommand, long positionMs) {
        basePositionMs = clamp(positionMs);
        baseTimeMs = SystemClock.uptimeMillis();
        if (state == 4) {
            setState(3);
        }
        scheduleEnd();
    }

    public long getCurrentPosition() {
        if (!isPlaying()) {
            return basePositionMs;
        }
        // The position only follows the clock, whereas ExoPlayer's follows the decoded media.
        return clamp(basePositionMs + SystemClock.uptimeMillis() - baseTimeMs);
    }

    public long getDuration() {
        return durationMs;
    }

    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    /** 2: start over at the end. */
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void verifyThread() {
        if (Thread.currentThread() != applicationLooper.getThread()) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    private long clamp(long positionMs) {
        long position = Math.max(0, positionMs);
        return durationMs == TIME_UNSET ? position : Math.min(position, durationMs);
    }

    /** Freezes the clocked position before anything that changes whether it advances. */
    private void holdPosition() {
        basePositionMs = getCurrentPosition();
        baseTimeMs = SystemClock.uptimeMillis();
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        holdPosition();
        state = newState;
        scheduleEnd();
        for (PlayerListener listener : listeners) {
            if (released) return;
            listener.onPlaybackStateChanged(newState);
        }
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endTask);
        if (isPlaying() && durationMs != TIME_UNSET) {
            handler.postDelayed(endTask, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void onEnd() {
        // Repeat mode 1, which repeats the current item in ExoPlayer, ends here as if there were
        // no repeat.
        if (index + 1 < sources.size() || repeatMode == 2) {
            int next = (index + 1) % sources.size();
            if (next == index) {
                seekTo(5, 0);
            } else {
                index = next;
                dropLoad();
                basePositionMs = 0;
                durationMs = TIME_UNSET;
                load();
            }
        } else {
            setState(4);
        }
    }

    private void dropLoad() {
        generation++;
        handler.removeCallbacks(endTask);
        closeQuietly(connection);
        connection = null;
    }

    /** Opens the current source on a background thread; the result comes back on the application looper. */
    private void load() {
        final int loadGeneration = ++generation;
        final StreamSource source = sources.get(index);
        setState(2);
        Thread loader = new Thread(() -> {
            Closeable opened = null;
            try {
                URLConnection c = source.dataFactory.open(source.uri);
                InputStream in = c.getInputStream();
                opened = () -> {
                    in.close();
                    if (c instanceof HttpURLConnection) ((HttpURLConnection) c).disconnect();
                };
                String seconds = c.getHeaderField("X-Content-Duration");
                // The duration comes only from X-Content-Duration, or is 0 for an ad without it,
                // whereas ExoPlayer reads it from the media.
                long duration = seconds != null ? (long) (Double.parseDouble(seconds.trim()) * 1000)
                        : source.ad ? 0 : TIME_UNSET;
                TrackMapping mapping = readTracks(in);
                Closeable connectionToKeep = opened;
                handler.post(() -> onOpened(loadGeneration, connectionToKeep, duration, mapping));
            } catch (Exception e) {
                closeQuietly(opened);
                handler.post(() -> onLoadError(loadGeneration, e));
            }
        }, "StreamPlayer-load");
        loader.setDaemon(true);
        loader.start();
    }

    private void onOpened(int loadGeneration, Closeable opened, long duration, TrackMapping mapping) {
        if (loadGeneration != generation || released) {
            closeQuietly(opened);
            return;
        }
        connection = opened;
        durationMs = duration;
        basePositionMs = clamp(basePositionMs);
        if (trackPicker != null) {
            trackPicker.currentMapping = mapping;
        }
        setState(3);
    }

    private void onLoadError(int loadGeneration, Exception error) {
        if (loadGeneration != generation || released) {
            return;
        }
        setState(1);
        for (PlayerListener listener : listeners) {
            if (released) return;
            listener.onPlayerError(error);
        }
    }

    /** Tracks of an HLS master playlist as {variants, audio renditions, subtitle renditions}; none for other media. */
    private static TrackMapping readTracks(InputStream in) throws java.io.IOException {
        // Reads at most 64 KiB and knows only the STREAM-INF and MEDIA tags of an HLS master
        // playlist, whereas ExoPlayer parses whole playlists and also finds tracks in other media.
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        String body = "";
        // Reads on only while the text can still be a playlist, up to HEAD_LIMIT.
        for (int n; head.size() < HEAD_LIMIT && (n = in.read(buffer, 0, Math.min(buffer.length, HEAD_LIMIT - head.size()))) != -1; ) {
            head.write(buffer, 0, n);
            body = new String(head.toByteArray(), StandardCharsets.UTF_8).replaceFirst("^\uFEFF", "");
            if (!body.startsWith("#EXTM3U") && !"#EXTM3U".startsWith(body)) break;
        }
        List<Track> video = new ArrayList<>(), audio = new ArrayList<>(), text = new ArrayList<>();
        if (body.startsWith("#EXTM3U")) {
            for (String line : body.split("\r?\n")) {
                if (line.startsWith("#EXT-X-STREAM-INF:")) {
                    String label = attribute(line, "NAME");
                    if (label == null) label = attribute(line, "RESOLUTION");
                    if (label == null) label = attribute(line, "BANDWIDTH");
                    video.add(new Track(label));
                } else if (line.startsWith("#EXT-X-MEDIA:")) {
                    String type = attribute(line, "TYPE");
                    if ("AUDIO".equals(type)) audio.add(new Track(attribute(line, "NAME")));
                    if ("SUBTITLES".equals(type)) text.add(new Track(attribute(line, "NAME")));
                }
            }
        }
        return new TrackMapping(new Track[][] {video.toArray(new Track[0]), audio.toArray(new Track[0]), text.toArray(new Track[0])});
    }

    private static String attribute(String line, String key) {
        Matcher m = Pattern.compile("[:,]" + key + "=(?:\"([^\"]*)\"|([^,]*))").matcher(line);
        if (!m.find()) return null;
        return m.group(1) != null ? m.group(1) : m.group(2);
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (Exception ignored) {
        }
    }
}
