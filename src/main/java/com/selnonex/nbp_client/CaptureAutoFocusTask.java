/*
 * Starts a camera autofocus with the activity's callback only while isPreviewActive is true;
 * otherwise it does nothing.
 */
package com.selnonex.nbp_client;

final class CaptureAutoFocusTask implements Runnable {

    final CaptureActivity activity;

    CaptureAutoFocusTask(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.isPreviewActive) {
            activity.camera.autoFocus(activity.autoFocusCallback);
        }
    }
}
