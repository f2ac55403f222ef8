/*
 * Keeps one IjkMediaPlayer at a time and two flags across it: prepared, set when preparation
 * finishes, and playing, the caller's wish to play. A start() before preparation only records that
 * wish, and onPrepared starts playback later, so start may come before or after preparation
 * completes. The surface is tracked through the holder callbacks and handed to whichever player
 * exists. Detaching from the window releases the player.
 */
package com.selnonex.nbp_client.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video view of the soft decoder (PLAY_MODE 2): plays one path with the ijk player on this view's
 * surface. The picture fills the view, or a centred 4:3 box of it.
 */
public class SoftVideoView extends SurfaceView implements SurfaceHolder.Callback,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnCompletionListener {
    private IjkMediaPlayer player;
    private SurfaceHolder surface;
    private boolean prepared;
    private boolean playing;
    private boolean ratio4to3;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnCompletionListener completionListener;

    public SoftVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    /** Drops the current player and opens path in a new one; start() plays it once prepared. */
    public void setVideoPath(String path) {
        // Releasing first clears prepared, so the new player's callbacks decide it. Playing is
        // kept, so an earlier start() carries over to the new path.
        release();
        player = new IjkMediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        // The surface is still null if the holder has not been created yet; surfaceCreated
        // attaches it later.
        player.setDisplay(surface);
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException e) {
            // An IOException goes through the same error path as a player error, with what 1 and
            // extra 0, which clears both flags.
            onError(player, 1, 0);
        }
    }

    public void start() {
        playing = true;
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        if (prepared && playing) {
            player.pause();
        }
        // Cleared even before preparation, so a pending start is cancelled.
        playing = false;
    }

    /** The picture fills the view. */
    public void setScreenFull() {
        ratio4to3 = false;
        requestLayout();
    }

    /** The picture takes the largest centred 4:3 box of the view. */
    public void setScreen4_3() {
        ratio4to3 = true;
        requestLayout();
    }

    /** Full screen without fill keeps the 4:3 picture. */
    public void changFullScreen() {
        setScreen4_3();
    }

    /** The small window is itself 4:3, so the picture fills it. */
    public void changSmallScreen() {
        setScreenFull();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a zero minimum takes the spec size for AT_MOST and EXACTLY, and 0
        // when the spec is unspecified.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (ratio4to3) {
            // Example: 1920x1080 gives 5760 > 4320, so the width becomes 1080*4/3 = 1440. For
            // 800x1280 the test fails, so the height becomes 800*3/4 = 600.
            if (width * 3 > height * 4) {
                width = height * 4 / 3;
            } else {
                height = width * 3 / 4;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        prepared = true;
        if (playing) {
            player.start();
        }
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        prepared = false;
        playing = false;
        // The error counts as handled only if the outer listener returns true; with no listener,
        // false is returned.
        return errorListener != null && errorListener.onError(mp, what, extra);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Completion clears playing but leaves prepared set.
        playing = false;
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is only detached from the surface, so the next surfaceCreated reattaches it.
        surface = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }
}
