/*
 * Applies the results of background device calls to the bind-device screen on the handler's
 * thread. Message what 0 carries an unbind status in arg1 and is posted by
 * BindDeviceResultCallback. Message what 1 carries a load status in arg1 and the device list in
 * obj, and is posted by BoundDeviceLoadCallback. In both cases arg1 0 means success, 2 shows the
 * not-exist text, and any other code is shown after the failure text.
 */
package com.selnonex.nbp_client;

import android.os.Handler;
import android.os.Message;

import com.selnonex.nbp_client.dialog.LoadingDialog;
import com.selnonex.nbp_client.gateway.GatewayStatusManager;
import com.selnonex.nbp_client.util.ToastUtil;

import java.util.List;

final class BindDeviceHandler extends Handler {

    final BindDeviceActivity activity;

    BindDeviceHandler(BindDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: // Unbind result
                switch (msg.arg1) {
                    case 0:
                        // Removes the row at selectedIndex, which the delete listeners set just
                        // before unbinding; the result is applied to whatever row that index holds
                        // when the message arrives.
                        activity.devices.remove(activity.selectedIndex);
                        activity.deviceAdapter.notifyDataSetChanged();
                        ToastUtil.show(NbpApp.getAppContext().getString(R.string.unbind_success));
                        // After an unbind, the gateway is asked again with the account.
                        if (GatewayStatusManager.getInstance().getVipServiceId()!= null) {
                            BindDeviceActivity.loginGateway(activity);
                        }
                        break;
                    case 2:
                        ToastUtil.show(activity.getString(R.string.retrieve_noexist));
                        break;
                    default:
                        // The raw status is appended, so code 5 shows the failure text followed by
                        // " (5)".
                        ToastUtil.show(activity.getString(R.string.unbind_fail) + " (" + msg.arg1 + ")");
                        break;
                }

                break;

            case 1: // Load Devices
                // The loading dialog is closed for every load result, before the status is
                // checked.
                if (LoadingDialog.isLoadingShowing()) {
                    LoadingDialog.dismissLoading();
                }
                switch (msg.arg1) {
                    case 0:
                        // The loaded devices are appended to the existing list rather than
                        // replacing it.
                        activity.devices.addAll((List)msg.obj);
                        if (activity.devices != null && activity.devices.size() > 0) {
                            activity.deviceAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        ToastUtil.show(activity.getString(R.string.retrieve_noexist));
                        break;
                    default:
                        ToastUtil.show(activity.getString(R.string.search_fail) + " (" + msg.arg1 + ")");
                        break;
                }
                break;

            default:
                break;
        }
    }
}
