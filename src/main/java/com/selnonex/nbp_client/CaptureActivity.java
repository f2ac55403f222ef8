/*
 * Runs a portrait QR-code viewfinder. onCreate opens the camera through CameraHelper and finishes
 * with a permission toast if that throws. Otherwise it adds a CameraPreview wired to
 * previewCallback and autoFocusCallback and starts the sweeping scan-line animation. initCropRect
 * maps the on-screen crop frame into preview-image coordinates and stores them in cropRect. The
 * cropRect, codeScanned, isPreviewActive and scanResultCode fields are shared with the helper
 * callback classes. onDestroy stops and releases the camera if one was obtained.
 */
package com.selnonex.nbp_client;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnonex.nbp_client.scan.CameraHelper;
import com.selnonex.nbp_client.scan.CameraPreview;
import com.selnonex.nbp_client.util.ToastUtil;

import java.lang.reflect.Field;

/**
 * 扫描二维码取景器页面。
 */
public class CaptureActivity extends BaseActivity
{
    /** 摄像头。 */
    Camera camera;
    CameraHelper cameraHelper;

    /** 摄像头动画线。 */
    private ImageView scanLine;

    /** 摄像头预览容器。 */
    private FrameLayout previewContainer;

    /** 重新扫描按钮。 */
    private Button restartButton;

    RelativeLayout containerLayout;

    RelativeLayout cropView;

    private CameraPreview cameraPreview;

    Rect cropRect = null;

    /** 扫描结果。 */
    TextView resultText;

    /** 是否正在解析二维码。 */
    boolean codeScanned = false;

    /** 预览是否正在运行。 */
    boolean isPreviewActive = true;

    /** 失败时最大扫描次数。 */
    int scanResultCode = 11;

    Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //竖屏

        previewContainer = (FrameLayout) findViewById(R.id.capture_preview);
        resultText = (TextView) findViewById(R.id.capture_scan_result);
        restartButton = (Button) findViewById(R.id.capture_restart_scan);
        containerLayout = (RelativeLayout) findViewById(R.id.capture_container);
        cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);

        restartButton.setOnClickListener(new CaptureScanToggleListener(this));

        handler = new Handler();

        cameraHelper = new CameraHelper(this);

        try
        {
            cameraHelper.openCamera();
        }
        catch (Exception e)
        {
            // Returning here leaves camera null, so onDestroy skips the release steps.
            this.finish();
            ToastUtil.show(this.getString(R.string.open_camera_permission));
            return;
        }

        camera = cameraHelper.getCamera();

        cameraPreview = new CameraPreview(this, camera, previewCallback, autoFocusCallback);
        previewContainer.addView(cameraPreview);

        TranslateAnimation moveLine = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.87f);
        // One sweep lasts 4.5 s from the top of the parent to 0.87 of its height, then reverses,
        // repeating without end.
        moveLine.setDuration(4500);
        moveLine.setRepeatCount(Animation.INFINITE);
        moveLine.setRepeatMode(Animation.REVERSE);
        scanLine.startAnimation(moveLine);
    }

    /**
     * Reads the internal status_bar_height dimension through reflection and converts it to pixels.
     * Any failure is printed and 0 is returned.
     */
    final int getStatusBarHeight()
    {
        int statusBarHeight = 0;
        Class<?> dimenClass = null;
        Object obj = null;
        Field field = null;
        int resourceId = 0;
        try
        {
            dimenClass = Class.forName("com.android.internal.R$dimen");
            obj = dimenClass.newInstance();
            field = dimenClass.getField("status_bar_height");
            resourceId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /** 根据取景框在容器中的位置，换算出预览图像中的裁剪区域。 */
    static void initCropRect(CaptureActivity activity)
    {
        // The axes are crossed: screen width is scaled by resolution y and screen height by
        // resolution x.
        int y = activity.cameraHelper.getResolution().y;
        int x = activity.cameraHelper.getResolution().x;

        int[] location = new int[2];
        activity.cropView.getLocationInWindow(location);

        int cropLeft = location[0];
        // The status bar height is subtracted from the window-relative top; if the reflection
        // lookup failed, this subtracts 0.
        int cropTop = location[1] - activity.getStatusBarHeight();

        int cropWidth = activity.cropView.getWidth();
        int cropHeight = activity.cropView.getHeight();

        int containerWidth = activity.containerLayout.getWidth();
        int containerHeight = activity.containerLayout.getHeight();

        // Multiplication comes before division to keep integer precision. The container must
        // already be laid out, because a zero width or height throws here. For example, with
        // resolution x=1920, y=1080, a 720x1280 container and a 600x600 frame at (240, 600), the
        // result is left 360, top 900, width 900 and height 900, giving Rect(360, 900, 1260,
        // 1800).
        int left = cropLeft * y / containerWidth;
        int top = cropTop * x / containerHeight;

        int width = y * cropWidth / containerWidth;
        int height = x * cropHeight / containerHeight;

        activity.cropRect = new Rect(left, top, width + left, height + top);
    }

    /** 自动对焦任务。 */
    Runnable autoFocusRunnable = new CaptureAutoFocusTask(this);

    /** 摄像头采集回调。 */
    Camera.PreviewCallback previewCallback = new QrPreviewCallback(CaptureActivity.this);

    /** 自动对焦回调。 */
    Camera.AutoFocusCallback autoFocusCallback = new AutoFocusHandler(this);

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (camera != null)
        {
            // The flag is cleared and the preview callback removed before stopPreview and release,
            // so no more frames reach the callback once the camera is freed.
            isPreviewActive = false;
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

}
