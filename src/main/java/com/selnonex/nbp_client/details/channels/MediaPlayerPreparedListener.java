/*
 * Reports that the Android MediaPlayer is prepared by sending message 103 to the live player
 * fragment's messageHandler.
 */
package com.selnonex.nbp_client.details.channels;

import android.media.MediaPlayer;

final class MediaPlayerPreparedListener implements MediaPlayer.OnPreparedListener {
	final LivePlayerFragment fragment;

	MediaPlayerPreparedListener(LivePlayerFragment liveplayerfragment) {
		fragment = liveplayerfragment;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaplayer) {
		fragment.messageHandler.sendEmptyMessage(103);
	}
}
