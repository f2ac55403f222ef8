/*
 * Hides parts of the player when messages arrive: 256 hides the operation overlay and 257 the view
 * flipper. Any other message code is ignored.
 */
package com.selnonex.nbp_client.details.channels;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class HideViewHandler extends Handler
{
	final LivePlayerFragment fragment;

	HideViewHandler(LivePlayerFragment livePlayerFragment)
	{
		this.fragment = livePlayerFragment;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 256:
			fragment.operationOverlay.setVisibility(View.GONE);
			break;
		case 257:
			fragment.viewFlipper.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
