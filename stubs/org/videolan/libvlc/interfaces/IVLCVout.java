// Stand-in for LibVLC's video output interface: the surface and window size VLC draws into.
package org.videolan.libvlc.interfaces;

import android.view.SurfaceView;

public interface IVLCVout {
    void setWindowSize(int width, int height);

    void setVideoView(SurfaceView view);

    void attachViews();
}
