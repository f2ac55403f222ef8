package com.selnonex.nbp_client;

import android.view.View;

final class CaptureScanToggleListener implements View.OnClickListener {

    final CaptureActivity activity;

    CaptureScanToggleListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Acts only while codeScanned is true. It clears the flag and restarts the preview
        // callback, the preview and autofocus.
        if (activity.codeScanned) {
            activity.codeScanned = false;
            activity.resultText.setText(activity.getResources().getString(R.string.capture_scaning));
            activity.camera.setPreviewCallback(activity.previewCallback);
            activity.camera.startPreview();
            // Set before autofocus so that CaptureAutoFocusTask keeps focusing.
            activity.isPreviewActive = true;
            activity.camera.autoFocus(activity.autoFocusCallback);
        }
    }
}
