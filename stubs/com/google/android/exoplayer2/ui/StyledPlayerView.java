// Stand-in for ExoPlayer's StyledPlayerView: a black FrameLayout holding the player and resize mode.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import player.StreamPlayer;

public class StyledPlayerView extends FrameLayout {
    private StreamPlayer player;
    private int resizeMode;
    private boolean useController = true;

    public StyledPlayerView(Context context) {
        this(context, null);
    }

    public StyledPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setPlayer(StreamPlayer player) {
        // Only stores the player, with no video surface or controller attached, unlike
        // StyledPlayerView.
        this.player = player;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    /** 0 fit, 1 fixed width, 2 fixed height, 3 fill, 4 zoom. */
    public int getResizeMode() {
        return resizeMode;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }
}
