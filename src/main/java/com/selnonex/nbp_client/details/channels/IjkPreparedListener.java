/*
 * Reports that the ijk player is prepared by sending message 103 to the fragment's messageHandler.
 */
package com.selnonex.nbp_client.details.channels;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class IjkPreparedListener implements IMediaPlayer.OnPreparedListener {
	final LivePlayerFragment fragment;

	IjkPreparedListener(LivePlayerFragment liveplayerfragment) {
		this.fragment = liveplayerfragment;
	}

	@Override
	public final void onPrepared(IMediaPlayer imediaplayer) {
		// MediaPlayerPreparedListener sends the same 103, so both player types share one prepared
		// path.
		fragment.messageHandler.sendEmptyMessage(103);
	}
}
