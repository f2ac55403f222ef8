/*
 * Turns the end of media playback into message 109 on the fragment's messageHandler, so it is
 * handled on that handler's thread.
 */
package com.selnonex.nbp_client.details.channels;

import android.media.MediaPlayer;

final class MediaPlayerCompletionListener
implements MediaPlayer.OnCompletionListener
{
	final LivePlayerFragment fragment;

	MediaPlayerCompletionListener(LivePlayerFragment livePlayerFragment)
	{
		this.fragment = livePlayerFragment;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer)
	{
		fragment.messageHandler.sendEmptyMessage(109);
	}
}
