// Stands in for org.videolan.libvlc.IVLCVout (libVLC, whose served AARs are native players that
// can't load on the JVM): the video output of a MediaPlayer, bound to a SurfaceView.
package org.videolan.libvlc;

import android.view.SurfaceView;

public interface IVLCVout {

    void setVideoView(SurfaceView videoView);

    void attachViews();

    void detachViews();

    boolean areViewsAttached();

    void setWindowSize(int width, int height);

    interface Callback {
        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);
    }
}
