// Stands in for org.videolan.libvlc.MediaPlayer (libVLC, whose served AARs are native players that
// can't load on the JVM): a plain stand-in player. play() reports Opening, then tries a TCP connect
// to the media URI's host and port; when the host answers it reports Playing and Vout and draws a
// placeholder on the attached SurfaceView, otherwise EncounteredError. stop() reports Stopped;
// release() marks the player released (isReleased).
package org.videolan.libvlc;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class MediaPlayer {

    private static final int CONNECT_TIMEOUT_MS = 3000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final VideoOutput videoOutput = new VideoOutput();
    private EventListener eventListener;
    private Media media;
    // Raised by every play() and stop(), so a connect that ends after them reports nothing.
    private int attempt;
    private boolean started;
    private boolean playing;
    private boolean released;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public void setMedia(Media media) {
        this.media = media;
        post(Event.MediaChanged);
    }

    public IVLCVout getVLCVout() {
        return videoOutput;
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized void play() {
        if (media == null) {
            return;
        }
        final int thisAttempt = ++attempt;
        final Uri uri = media.getUri();
        started = true;
        post(Event.Opening);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean reached = connect(uri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (MediaPlayer.this) {
                            if (thisAttempt != attempt) {
                                return;
                            }
                            playing = reached;
                            started = reached;
                        }
                        if (reached) {
                            videoOutput.drawPlaceholder(uri);
                            dispatch(Event.Playing);
                            dispatch(Event.Vout);
                        } else {
                            dispatch(Event.EncounteredError);
                        }
                    }
                });
            }
        }).start();
    }

    public synchronized void stop() {
        attempt++;
        playing = false;
        if (started) {
            started = false;
            post(Event.Stopped);
        }
    }

    /**
     * Marks the player released, where the real one frees its native player; a connect still
     * running reports nothing.
     */
    public synchronized void release() {
        attempt++;
        playing = false;
        released = true;
    }

    public synchronized boolean isReleased() {
        return released;
    }

    /**
     * True when a TCP connection to the URI's host opens within the timeout. Without a port in the
     * URI the scheme's usual one is used.
     */
    private static boolean connect(Uri uri) {
        String host = uri.getHost();
        int port = uri.getPort();
        if (port == -1) {
            String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
            if (scheme.equals("rtsp")) {
                port = 554;
            } else if (scheme.equals("http")) {
                port = 80;
            } else if (scheme.equals("https")) {
                port = 443;
            } else if (scheme.equals("rtmp")) {
                port = 1935;
            }
        }
        if (host == null || port == -1) {
            return false;
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void post(final int type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(type);
            }
        });
    }

    private void dispatch(int type) {
        EventListener listener = eventListener;
        if (listener != null) {
            listener.onEvent(new Event(type));
        }
    }

    public static class Event {
        public static final int MediaChanged = 1;
        public static final int Opening = 2;
        public static final int Playing = 3;
        public static final int Paused = 4;
        public static final int Stopped = 5;
        public static final int EndReached = 6;
        public static final int EncounteredError = 7;
        public static final int TimeChanged = 8;
        public static final int PositionChanged = 9;
        public static final int SeekableChanged = 10;
        public static final int PausableChanged = 11;
        public static final int Vout = 12;
        public static final int ESAdded = 13;
        public static final int ESDeleted = 14;

        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private static class VideoOutput implements IVLCVout {
        private SurfaceView videoView;
        private boolean attached;

        @Override
        public void setVideoView(SurfaceView videoView) {
            this.videoView = videoView;
        }

        @Override
        public void attachViews() {
            attached = videoView != null;
        }

        @Override
        public void detachViews() {
            attached = false;
        }

        @Override
        public boolean areViewsAttached() {
            return attached;
        }

        /**
         * The placeholder fills whatever surface the view has, so the size is not needed.
         */
        @Override
        public void setWindowSize(int width, int height) {
        }

        /**
         * Fills the attached surface with black and writes the stream's host on it. Nothing is
         * drawn while the surface isn't ready.
         */
        void drawPlaceholder(Uri uri) {
            if (!attached) {
                return;
            }
            Canvas canvas = videoView.getHolder().lockCanvas();
            if (canvas == null) {
                return;
            }
            canvas.drawColor(Color.BLACK);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(14 * videoView.getResources().getDisplayMetrics().density);
            canvas.drawText(uri.getHost(), canvas.getWidth() / 2f, canvas.getHeight() / 2f, paint);
            videoView.getHolder().unlockCanvasAndPost(canvas);
        }
    }
}
