package com.selnonex.nbp_client.scan;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.util.List;

/**
 * 打开扫描用的摄像头，并选出与屏幕比例最接近的预览尺寸。
 */
public class CameraHelper
{
    private final Context context;

    private Camera camera;

    /** Preview size in the sensor's landscape terms: x is the long side. */
    private Point resolution;

    public CameraHelper(Context context)
    {
        this.context = context;
    }

    /** Opens the back camera and sets its preview size; throws when no camera can be opened. */
    public void openCamera() throws Exception
    {
        camera = Camera.open();
        if (camera == null)
        {
            throw new IOException("no camera");
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = choosePreviewSize(parameters);
        parameters.setPreviewSize(size.width, size.height);
        camera.setParameters(parameters);
        resolution = new Point(size.width, size.height);
    }

    /** The supported size whose ratio is nearest the screen's (long side over short), the larger on a tie. */
    private Camera.Size choosePreviewSize(Camera.Parameters parameters)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float screenRatio = (float) Math.max(metrics.widthPixels, metrics.heightPixels)
                / Math.min(metrics.widthPixels, metrics.heightPixels);
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null)
        {
            return best;
        }
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes)
        {
            float diff = Math.abs((float) size.width / size.height - screenRatio);
            if (diff < bestDiff || (diff == bestDiff && size.width * size.height > best.width * best.height))
            {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    public Camera getCamera()
    {
        return camera;
    }

    public Point getResolution()
    {
        return resolution;
    }
}
