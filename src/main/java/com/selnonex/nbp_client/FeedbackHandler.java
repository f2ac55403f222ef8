/*
 * Ends a feedback send on the main thread, and every message re-enables the inputs and closes the
 * loading dialog. Message what 1 means the mail was sent. Message what 0 means it failed, and this
 * also covers the 30-second timeout that FeedbackSubmitListener queues as what 0.
 */
package com.selnonex.nbp_client;

import android.os.Handler;
import android.os.Message;

import com.selnonex.nbp_client.dialog.LoadingDialog;
import com.selnonex.nbp_client.util.ToastUtil;

final class FeedbackHandler extends Handler {

    final UserFeedBackActivity activity;

    FeedbackHandler(UserFeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        int mailStatus = msg.what;
        UserFeedBackActivity.setInputsEnabled(activity, true);

        if (LoadingDialog.isLoadingShowing()) {
            LoadingDialog.dismissLoading();
        }

        if (1==mailStatus) {
        	// Removing pending what-0 messages cancels the timeout, so it cannot report a failure
        	// later.
        	removeMessages(0);
            ToastUtil.show(
                    activity.getString(R.string.about_userFeedback_sendSuccess));

            new Handler().postDelayed(new FeedbackFinishTask(this), 1000);

        } else if (0==mailStatus) {
            removeMessages(0);
            ToastUtil.show(
                    activity.getString(R.string.about_userFeedback_sendFail));
        }
    }
}
