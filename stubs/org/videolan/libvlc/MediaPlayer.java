// Stand-in for LibVLC's MediaPlayer: opens the media's URL off the main thread, reports VLC events on the main looper.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import org.videolan.libvlc.interfaces.IVLCVout;

import upstream.StreamDataFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class MediaPlayer {
    public static class Event {
        public static final int Buffering = 259, Playing = 260, Paused = 261, Stopped = 262;
        public static final int EndReached = 265, EncounteredError = 266;
        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final VideoOutput vout = new VideoOutput();
    private final Runnable end = () -> {
        halt();
        emit(Event.EndReached);
    };
    private EventListener listener;
    private Media media;
    // Bumped by stop, release, setMedia and the end, so a stale open or copy stops.
    private volatile int generation;
    private boolean opening, opened, wantPlay, playing, released, digitalOutput;
    private long length = -1, base, anchor;
    private int volume = 100, spuTrack = 0;
    private String aspectRatio;
    private float scale;

    /**
     * The LibVLC instance is ignored. This player decodes nothing and only clocks a position and
     * reads the URL, whereas LibVLC's player decodes and renders the media.
     */
    public MediaPlayer(LibVLC libVlc) {
    }

    public void setMedia(Media media) {
        halt();
        this.media = media;
        length = -1;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void play() {
        if (released || media == null) return;
        wantPlay = true;
        if (opened) {
            start();
        } else if (!opening) {
            opening = true;
            emit(Event.Buffering);
            final Media m = media;
            final int gen = generation;
            new Thread(() -> open(m, gen), "vlc-media").start();
        }
    }

    public void pause() {
        boolean wasActive = playing || (opening && wantPlay);
        wantPlay = false;
        if (playing) {
            base = getTime();
            playing = false;
            main.removeCallbacks(end);
        }
        if (wasActive) emit(Event.Paused);
    }

    public void stop() {
        if (released) return;
        halt();
        emit(Event.Stopped);
    }

    public void release() {
        halt();
        released = true;
        listener = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Position in ms; it advances with SystemClock while playing. */
    public long getTime() {
        // The position comes from the clock since play, capped at the length, whereas LibVLC
        // reports the decoder's own position.
        long t = playing ? base + SystemClock.uptimeMillis() - anchor : base;
        return length >= 0 ? Math.min(t, length) : t;
    }

    public void setTime(long time) {
        base = Math.max(0, length >= 0 ? Math.min(time, length) : time);
        anchor = SystemClock.uptimeMillis();
        if (playing) scheduleEnd();
    }

    /** Duration in ms, -1 when unknown. */
    public long getLength() {
        return length;
    }

    public int getVolume() {
        return volume;
    }

    public int setVolume(int volume) {
        // Clamps to 0..100 and returns the kept value, whereas LibVLC returns 0 on success and -1
        // for a volume it rejects.
        this.volume = Math.max(0, Math.min(100, volume));
        return this.volume;
    }

    public void setAspectRatio(String aspect) {
        aspectRatio = aspect;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    /** -1 turns subtitles off. */
    public boolean setSpuTrack(int track) {
        // Any track is accepted and true is returned, whereas LibVLC reports whether the track
        // could be set.
        spuTrack = track;
        return true;
    }

    public int getSpuTrack() {
        return spuTrack;
    }

    public boolean setAudioDigitalOutputEnabled(boolean enabled) {
        digitalOutput = enabled;
        return true;
    }

    private void start() {
        if (playing) return;
        playing = true;
        anchor = SystemClock.uptimeMillis();
        scheduleEnd();
        emit(Event.Playing);
    }

    private void scheduleEnd() {
        main.removeCallbacks(end);
        if (length >= 0) main.postDelayed(end, length - getTime());
    }

    private void halt() {
        generation++;
        main.removeCallbacks(end);
        opening = opened = playing = wantPlay = false;
        base = 0;
    }

    private void emit(int type) {
        main.post(() -> {
            if (listener != null) listener.onEvent(new Event(type));
        });
    }

    /** Background thread: opens the URL, reports the outcome, and copies the stream to the :sout file if any. */
    private void open(Media m, int gen) {
        try {
            URLConnection c = new StreamDataFactory(m.option(":http-user-agent=")).open(m.uri);
            String seconds = c.getHeaderField("X-Content-Duration");
            long len = seconds == null ? -1 : (long) (Double.parseDouble(seconds.trim()) * 1000);
            String path = m.recordPath();
            try (InputStream in = c.getInputStream(); OutputStream out = path == null ? null : new FileOutputStream(path)) {
                main.post(() -> opened(gen, len));
                byte[] buf = new byte[8192];
                for (int n; out != null && gen == generation && (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            main.post(() -> {
                if (gen != generation) return;
                halt();
                emit(Event.EncounteredError);
            });
        }
    }

    private void opened(int gen, long len) {
        if (gen != generation) return;
        opening = false;
        opened = true;
        length = len;
        if (wantPlay) start();
    }

    private static class VideoOutput implements IVLCVout {
        int width, height;
        SurfaceView view;
        boolean attached;

        @Override
        public void setWindowSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void setVideoView(SurfaceView view) {
            this.view = view;
        }

        @Override
        public void attachViews() {
            // Only records whether a view was given, whereas LibVLC creates and attaches the
            // drawing surface here.
            attached = view != null;
        }
    }
}
