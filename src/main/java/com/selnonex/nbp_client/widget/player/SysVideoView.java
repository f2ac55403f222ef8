package com.selnonex.nbp_client.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Video view of the system decoder (PLAY_MODE 1): the platform VideoView (MediaPlayer), whose
 * picture fills the view or a centred 4:3 box of it.
 */
public class SysVideoView extends VideoView {
    private boolean ratio4to3;

    public SysVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (ratio4to3) {
            if (width * 3 > height * 4) {
                width = height * 4 / 3;
            } else {
                height = width * 3 / 4;
            }
        }
        setMeasuredDimension(width, height);
    }
}
