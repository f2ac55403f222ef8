/*
 * Turns bind results into changes on the owning BindDeviceDialog; BindResultCallback posts them as
 * what 0 and BindStatusCallback as what 1. In both groups an arg1 of 0 closes the dialog through
 * dismissWithResult. Every other code hides the progress bar, re-enables the buttons and outside
 * taps that onClick disabled, and shows a message chosen by code, so the user can try again.
 * Messages with any other what are ignored.
 */
package com.selnonex.nbp_client.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selnonex.nbp_client.R;

final class BindDialogHandler extends Handler {
    final BindDeviceDialog dialog;

    BindDialogHandler(BindDeviceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            // Results from DeviceBindRequest. Code 7 has its own message, and any other nonzero
            // code shows the register_inner text with the code appended, so arg1 12 reads as that
            // text followed by " (12)".
            switch (msg.arg1) {
            // Success closes the dialog and reports resultCode 107 to the dialog's result handler.
            case 0:
                this.dialog.dismissWithResult();
                break;

            case 7:
                // The same five restoring steps appear in every failure branch; a new branch needs
                // all of them or the dialog stays with its buttons unclickable.
                dialog.progressBar.setVisibility(View.GONE);
                dialog.closeButton.setClickable(true);
                dialog.loginButton.setClickable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.msgView.setVisibility(View.VISIBLE);
                dialog.msgView.setText(dialog
                        .getContext()
                        .getResources()
                        .getString(R.string.user_auth_bind_device_overrun));
                break;

            default:
                this.dialog.progressBar.setVisibility(View.GONE);
                this.dialog.closeButton.setClickable(true);
                this.dialog.loginButton.setClickable(true);
                this.dialog.setCanceledOnTouchOutside(true);
                this.dialog.msgView.setVisibility(View.VISIBLE);
                this.dialog.msgView.setText(this.dialog.getContext()
                        .getResources().getString(R.string.register_inner)
                        + " ("
                        + msg.arg1
                        + ")");
                break;
            }
            break;
        case 1:
            // Results from LoginClient. Codes -59, -58, -57, 1 and -3 each map to their own string
            // resource, and any other nonzero code shows user_auth_system_internal_error.
            switch (msg.arg1) {
            case 0:
                this.dialog.dismissWithResult();
                break;

            case -59:
                dialog.progressBar.setVisibility(View.GONE);
                dialog.closeButton.setClickable(true);
                dialog.loginButton.setClickable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.msgView.setVisibility(View.VISIBLE);
                dialog.msgView.setText(dialog
                        .getContext()
                        .getResources()
                        .getString(R.string.user_auth_bind_gateway_overrun));
                break;
                
            // Shows the same user_auth_bind_device_overrun text that code 7 shows in the what 0
            // group.
            case -58:
                dialog.progressBar.setVisibility(View.GONE);
                dialog.closeButton.setClickable(true);
                dialog.loginButton.setClickable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.msgView.setVisibility(View.VISIBLE);
                dialog.msgView.setText(dialog
                        .getContext()
                        .getResources()
                        .getString(R.string.user_auth_bind_device_overrun));
                break;
                
            case -57:
                dialog.progressBar.setVisibility(View.GONE);
                dialog.closeButton.setClickable(true);
                dialog.loginButton.setClickable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.msgView.setVisibility(View.VISIBLE);
                dialog.msgView.setText(dialog
                        .getContext()
                        .getResources()
                        .getString(R.string.user_auth_bind_password_error));
                break;

            case 1:
                this.dialog.progressBar.setVisibility(View.GONE);
                this.dialog.closeButton.setClickable(true);
                this.dialog.loginButton.setClickable(true);
                this.dialog.setCanceledOnTouchOutside(true);
                this.dialog.msgView.setVisibility(View.VISIBLE);
                this.dialog.msgView.setText(this.dialog.getContext()
                        .getResources()
                        .getString(R.string.user_auth_bind_timeout));
                break;
            case -3:
                dialog.progressBar.setVisibility(View.GONE);
                dialog.closeButton.setClickable(true);
                dialog.loginButton.setClickable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.msgView.setVisibility(View.VISIBLE);
                dialog.msgView.setText(dialog
                        .getContext()
                        .getResources()
                        .getString(R.string.user_auth_connect_error));
                break;
            // Unlike the what 0 group, this message does not include the numeric code.
            default:
                this.dialog.progressBar.setVisibility(View.GONE);
                this.dialog.closeButton.setClickable(true);
                this.dialog.loginButton.setClickable(true);
                this.dialog.setCanceledOnTouchOutside(true);
                this.dialog.msgView.setVisibility(View.VISIBLE);
                this.dialog.msgView.setText(this.dialog.getContext()
                        .getResources()
                        .getString(R.string.user_auth_system_internal_error));
                break;
            }
            break;
        default:
            break;
        }
    }
}
