/*
 * Drives CaptureActivity under Robolectric by feeding its camera one drawn NV21 preview frame that
 * holds a QR code, then checks what the screen does with the decoded text. scan builds the
 * activity, fires surfaceChanged on the preview SurfaceView's fake holder, reads the preview size
 * from activity.camera, and hands the frame to the shadow camera's preview callback. The two tests
 * differ only in the encoded text. A JSON object keyed "stv-vg" finishes the activity with result
 * code 11 and address and port extras. Any other text leaves it open with the format error until
 * the restart button turns preview back on.
 */
package com.selnonex.nbp_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** Opens the scanner, lets its preview surface come up and shows the camera one frame holding a QR code of text. */
    private static CaptureActivity scan(String text) throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceView preview = (SurfaceView) ((FrameLayout) activity.findViewById(R.id.capture_preview)).getChildAt(0);
        // The fake holder reports the surface as changed, with the view's current width and
        // height, before the camera's preview size is read and a frame is delivered.
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, preview.getWidth(), preview.getHeight());

        // An NV21 frame: white Y plane with the code in its middle, grey chroma.
        Camera.Size size = activity.camera.getParameters().getPreviewSize();
        // NV21 holds width*height luma bytes plus half as many interleaved chroma bytes; for
        // example 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // Only the luma plane is set to white; the chroma half keeps 128, which carries no colour.
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        // The code square is half the shorter side, e.g. 240 px on 640x480, and is centred by
        // left/top below at (200, 120).
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Dark modules become luma 0 at row top+y, column left+x, with size.width as
                    // the row stride.
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        shadowOf(activity.camera).invokePreviewCallback(frame);
        return activity;
    }

    @Test
    public void gatewayCodeReturnsAddressAndPort() throws Exception {
        CaptureActivity activity = scan("{\"stv-vg\":{\"address\":\"192.168.1.2\",\"port\":\"8080\"}}");

        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(11, shadow.getResultCode());
        assertEquals("192.168.1.2", shadow.getResultIntent().getStringExtra("address"));
        assertEquals("8080", shadow.getResultIntent().getStringExtra("port"));
    }

    @Test
    public void otherTextShowsFormatErrorAndRestartScansAgain() throws Exception {
        CaptureActivity activity = scan("http://www.example/");

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.qr_code_format_error), activity.resultText.getText().toString());
        // Preview is off once the error is shown, so the assertions after the click show that
        // restart turns preview back on and resets the text to the scanning message.
        assertFalse(shadowOf(activity.camera).isPreviewing());

        activity.findViewById(R.id.capture_restart_scan).performClick();
        assertTrue(shadowOf(activity.camera).isPreviewing());
        assertEquals(activity.getString(R.string.capture_scaning), activity.resultText.getText().toString());
    }
}
