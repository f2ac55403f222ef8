/*
 * Called when a camera autofocus attempt ends; whether or not it succeeded, it posts the
 * activity's autoFocusRunnable on the activity's handler to run 1000 ms later.
 */
package com.selnonex.nbp_client;

import android.hardware.Camera;

final class AutoFocusHandler implements Camera.AutoFocusCallback {
    final CaptureActivity activity;

    AutoFocusHandler(CaptureActivity captureActivity) {
        activity = captureActivity;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        activity.handler.postDelayed(activity.autoFocusRunnable, 1000L);
    }
}
