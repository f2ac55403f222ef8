/*
 * Scans each camera preview frame for a QR code. The frame's luminance bytes are rotated a quarter
 * turn into a new buffer, the crop rectangle is set, and ZBar decodes that area. When text is
 * found, preview stops and the text is read as JSON holding stv-vg.address and stv-vg.port. If
 * both are present, they are returned as result extras and the activity finishes; otherwise a
 * format error is shown.
 */
package com.selnonex.nbp_client;

import android.content.Intent;
import android.hardware.Camera;
import android.text.TextUtils;

import com.dtr.zbar.build.ZBarDecoder;

import org.json.JSONException;
import org.json.JSONObject;

final class QrPreviewCallback implements Camera.PreviewCallback {
    final CaptureActivity captureActivity;

    QrPreviewCallback(CaptureActivity activity) {
        captureActivity = activity;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        String address = null;
        String port = null;
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] rotatedData = new byte[data.length];
        int height = size.height;
        int width = size.width;

        // rotate
        for (int y = 0; y < height; y++) {
            // Only the first width*height bytes, the luminance plane, are copied. Pixel (x, y)
            // lands at row x, column height-1-y of a height-wide image, a clockwise quarter turn.
            // Example: with width 4 and height 2, pixel (0,0) goes to index 1. The rest of the
            // buffer stays zero.
            for (int x = 0; x < width; x++)
                rotatedData[x * size.height + size.height - y - 1] = data[x + y * size.width];
        }

        // The swap makes size describe the rotated image, so decodeCrop receives the new width and
        // height.
        int tmp = size.width; // swap width and height
        size.width = size.height;
        size.height = tmp;

        CaptureActivity.initCropRect(captureActivity);

        String text = new ZBarDecoder().decodeCrop(rotatedData, size.width, size.height, captureActivity.cropRect.left,
                captureActivity.cropRect.top, captureActivity.cropRect.width(), captureActivity.cropRect.height());
        if (!TextUtils.isEmpty(text)) {
            // Preview and the callback stop before parsing, so a scan that yields bad JSON also
            // ends scanning.
            captureActivity.isPreviewActive = false;
            captureActivity.camera.setPreviewCallback(null);
            captureActivity.camera.stopPreview();
            captureActivity.codeScanned = true;

            try {
                JSONObject result = new JSONObject(text);
                JSONObject jsonVg = result.getJSONObject("stv-vg");
                address = jsonVg.getString("address");
                port = jsonVg.getString("port");
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }

            if (address != null && port != null) {
                captureActivity.resultText.setText(captureActivity.getResources().getString(R.string.capture_succeed));
                Intent resultIntent = new Intent();
                resultIntent.putExtra("address", address);
                resultIntent.putExtra("port", port);
                captureActivity.setResult(captureActivity.scanResultCode, resultIntent);
                captureActivity.finish();
                return;
            }

            captureActivity.resultText.setText(captureActivity.getResources()
                    .getString(R.string.qr_code_format_error));
        }
    }
}
