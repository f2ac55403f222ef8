/*
 * Shows the camera preview on a SurfaceView and starts it each time the surface changes. The
 * constructor registers the view as its own holder callback, so surfaceChanged binds the already
 * opened camera to the surface, turns it 90 degrees for portrait, hands each frame to the preview
 * callback and asks for one autofocus.
 */
package com.selnonex.nbp_client.scan;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 摄像头预览画面。表面就绪后以竖屏方向开始预览，把每帧交给预览回调，并开始第一次对焦。
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
{
    private final Camera camera;

    private final Camera.PreviewCallback previewCallback;

    private final Camera.AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback,
                         Camera.AutoFocusCallback autoFocusCallback)
    {
        super(context);
        this.camera = camera;
        this.previewCallback = previewCallback;
        this.autoFocusCallback = autoFocusCallback;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // Preview may still be running from an earlier change, so it is stopped before the display
        // is rebound.
        camera.stopPreview();
        try
        {
            camera.setPreviewDisplay(holder);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Without a display the preview is not started again, so no frames or focus follow
            // until the next change.
            return;
        }
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(previewCallback);
        camera.startPreview();
        camera.autoFocus(autoFocusCallback);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
    }
}
