/*
 * On playback completion, sends message 109 to the live player fragment's messageHandler, which
 * does the actual handling.
 */
package com.selnonex.nbp_client.details.channels;

import tv.danmaku.ijk.media.player.IMediaPlayer;

final class IjkCompletionListener implements IMediaPlayer.OnCompletionListener {
	final LivePlayerFragment fragment;

	IjkCompletionListener(LivePlayerFragment liveplayerfragment) {
		fragment = liveplayerfragment;
	}

	@Override
	public final void onCompletion(IMediaPlayer imediaplayer) {
		fragment.messageHandler.sendEmptyMessage(109);
	}
}
