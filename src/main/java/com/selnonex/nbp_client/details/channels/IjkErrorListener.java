/*
 * On a player error, marks the live player fragment's load as failed and sends message 110 to its
 * messageHandler.
 */
package com.selnonex.nbp_client.details.channels;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class IjkErrorListener implements IMediaPlayer.OnErrorListener {
	final LivePlayerFragment fragment;

	IjkErrorListener(LivePlayerFragment liveplayerfragment) {
		fragment = liveplayerfragment;
	}

	@Override
	public final boolean onError(IMediaPlayer imediaplayer, int what, int extra) {
		// The flag is set before sending, so the handler already sees it when it processes 110.
		fragment.loadFailed = true;
		fragment.messageHandler.sendEmptyMessage(110);
		return false;
	}
}
