/*
 * Starts a feedback send when the network is up and the content field is not empty: it shows a
 * loading dialog, queues a timeout, locks the inputs and runs MailSendTask on a new thread. In
 * every other case it only shows a toast.
 */
package com.selnonex.nbp_client;

import android.view.View;

import com.selnonex.nbp_client.dialog.LoadingDialog;
import com.selnonex.nbp_client.util.ToastUtil;

final class FeedbackSubmitListener implements View.OnClickListener {

    final UserFeedBackActivity activity;

    FeedbackSubmitListener(UserFeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        if(UserFeedBackActivity.isNetworkAvailable())
        {
        	if(activity.contentEdit.getText().toString()!=null && activity.contentEdit.getText().toString().length()!=0 && !activity.contentEdit.getText().toString().equals(""))
        	{
	            LoadingDialog.showLoading(activity, activity.getString(R.string.commit_loading));
	            // 超时机制
	            activity.handler.sendEmptyMessageDelayed(0, 30000);
	        	// The inputs stay locked until FeedbackHandler receives the success, failure or
	        	// timeout message.
	        	UserFeedBackActivity.setInputsEnabled(activity,false);
	        	// The mail send task runs on a separate new thread.
	        	Thread thread = new Thread(activity.mailSendTask);
	        	thread.start();
        	}
        	else
        	{	
        		ToastUtil.show(activity.getString(R.string.about_userFeedback_inputInfo));
        	}
        }
        else
        {
        	// Without a network the send-failure text is shown and nothing is sent.
        	ToastUtil.show(activity.getString(R.string.about_userFeedback_sendFail));
        }
    }
}
