/*
 * Drives the live player as a state machine keyed by fragment.authState; a message code acts only
 * if the current state expects it and is dropped otherwise. In states 1 to 3 and 10 to 13, code
 * 101 tears down what that state started and returns to state 0. States 1, 2, 3, 10 and 12 each
 * have one code that calls resetAndRestart and resetPlayback. State 13 waits for 108 to build the
 * local play URL and start playback, moving to state 2. State 2, on 103, schedules retryRunnable
 * and moves to 3.
 */
package com.selnonex.nbp_client.details.channels;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.selnonex.nbp_client.ProductsDisplayActivity;
import com.selnonex.nbp_client.WebPayActivity;
import com.selnonex.nbp_client.dialog.BindDeviceDialog;
import com.selnonex.nbp_client.dialog.LoginDialog;
import com.selnonex.nbp_client.service.PayConfig;

final class StateHandler extends Handler
{
	final LivePlayerFragment fragment;

	StateHandler(LivePlayerFragment livePlayerFragment)
	{
		this.fragment = livePlayerFragment;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		int what = msg.what;
		// The state is checked first, so one code can mean different things: 102 resets and
		// restarts fully in state 1 but only resets playback in state 3.
		switch (fragment.authState)
		{
		case 0:
			if (100 == what)
			{
				fragment.resetAndRestart();
				// In state 0 only 100 acts: it resets the fragment, then starts channel
				// authentication.
				LivePlayerFragment.startChannelAuth(fragment);
			}
			break;
		case 1:
			if (101 == what)
			{
				fragment.hideStatus();
				fragment.handler.removeCallbacks(fragment.retryRunnable);
				fragment.authState = 0;
			}else if(102 == what){
				fragment.resetAndRestart();
				fragment.resetPlayback();
			}
			break;
		case 2:
			if (103 == what)
			{
				fragment.hideLoadLayouts();
				// retryRunnable runs one second later; the 101 and 109 exits from state 3 and the
				// 101 and 110 exits from state 2 remove it again.
				fragment.handler.postDelayed(fragment.retryRunnable, 1000L);
				fragment.authState = 3;
			}else if(101 == what){

				fragment.stopPlayback();
				fragment.handler.removeCallbacks(fragment.retryRunnable);
				fragment.authState = 0;

			}else if(110 == what){
			
				fragment.stopPlayback();
				fragment.handler.removeCallbacks(fragment.retryRunnable);
				fragment.resetAndRestart();
				fragment.resetPlayback();

			}

			break;
		case 3:
			if (101 == what)
      {
          fragment.stopPlayback();
        fragment.handler.removeCallbacks(fragment.retryRunnable);
        fragment.authState = 0;
      }else if(109 == what){

          fragment.stopPlayback();
          fragment.handler.removeCallbacks(fragment.retryRunnable);
          fragment.resetAndRestart();
          fragment.resetPlayback();

      }
			else if (102 == what)
				fragment.resetPlayback();
			break;
		case 10:
			if (101 == what)
			{
				// The dialog is dismissed and the field cleared only while it is still showing.
				if ((fragment.loginDialog != null) && (fragment.loginDialog.isShowing()))
				{
					fragment.loginDialog.dismiss();
					fragment.loginDialog = null;
				}
				fragment.hideStatus();
				fragment.authState = 0;
			}else if (104 == what){

				// Each 104 builds and shows a new LoginDialog in place of the field's previous
				// value.
				fragment.loginDialog = new LoginDialog(fragment.activity);
				fragment.loginDialog.setLoginPlay();
				fragment.loginDialog.setCanceledOnTouchOutside(true);
				fragment.loginDialog.show();

			}else if(106 == what){
				fragment.resetAndRestart();
				fragment.resetPlayback();
			}
			break;
		case 11:
			if (101 == what){
				// Credentials are cleared only when a queryClient exists; the state becomes 0
				// either way.
				if(fragment.queryClient != null){
					fragment.queryClient.cancel();
					fragment.clearUserCredentials();
				}
				fragment.hideStatus();
				fragment.authState = 0;
			}else if(105 == what){
				// arg1 is the code that the sender packed into the message.
				LivePlayerFragment.handleAuthResult(fragment, msg.arg1);
			}
			break;
		case 12:
			if (101 == what)
			{
				if ((fragment.bindDeviceDialog != null) && (fragment.bindDeviceDialog.isShowing()))
				{
					fragment.bindDeviceDialog.dismiss();
					fragment.bindDeviceDialog = null;
				}
				fragment.hideStatus();
				fragment.authState= 0;
			}
			else
			{
				// The nested checks work out as follows: 107 resets and returns, 104 goes on to
				// show the bind dialog, and any other code breaks.
				if (104 != what)
				{
					if (107 != what)
						break;
					fragment.resetAndRestart();
					fragment.resetPlayback();
					return;
				}
				fragment.bindDeviceDialog = new BindDeviceDialog(fragment.activity);
				fragment.bindDeviceDialog.setResultHandler(fragment.messageHandler);
				// Cancel on outside touch is off while show runs and turned on right after it.
				fragment.bindDeviceDialog.setCanceledOnTouchOutside(false);
				fragment.bindDeviceDialog.show();
				fragment.bindDeviceDialog.setCanceledOnTouchOutside(true);
			}
			break;
		case 13:
			if (108 == what)
            {

            	// The play URL is rebuilt from the fragment each time a segment is ready, before
            	// playback starts.
            	fragment.playUrl = LivePlayerFragment.buildLocalPlayUrl(fragment);
                fragment.startPlayback();
                fragment.authState = 2;

			}else if(101 == what){
                fragment.stopPlayback();
                fragment.authState = 0;
            }

			break;
		case 14:
			if (104 == what)
			{
				fragment.authState = 0;
				// Provider "STV", compared without regard to case, opens ProductsDisplayActivity;
				// any other provider opens WebPayActivity. The state is already 0 before the
				// activity starts.
				if(PayConfig.getInstance().getProvider().equalsIgnoreCase("STV")){
					fragment.startActivity(new Intent(fragment.getActivity(), ProductsDisplayActivity.class));
				}else{
					fragment.startActivity(new Intent(fragment.getActivity(), WebPayActivity.class));
				}
			}
			break;
		default:
			break;
		}
	}
}
