/*
 * When the media player reports an error, marks the load as failed and posts message 110 to
 * messageHandler.
 */
package com.selnonex.nbp_client.details.channels;

import android.media.MediaPlayer;

final class MediaPlayerErrorListener
implements MediaPlayer.OnErrorListener
{
	final LivePlayerFragment fragment;

	MediaPlayerErrorListener(LivePlayerFragment livePlayerFragment)
	{
		this.fragment = livePlayerFragment;
	}

	@Override
	public final boolean onError(MediaPlayer mediaPlayer, int what, int extra)
	{
		fragment.loadFailed = true;
		fragment.messageHandler.sendEmptyMessage(110);
		// Returning false tells MediaPlayer the error was not handled, so it then calls its
		// completion listener as well.
		return false;
	}
}
