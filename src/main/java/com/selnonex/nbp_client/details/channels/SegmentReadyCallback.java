/*
 * Forwards the segment-ready notification as message 108 to messageHandler, so it is processed on
 * that handler's thread.
 */
package com.selnonex.nbp_client.details.channels;

final class SegmentReadyCallback
implements com.selnonex.nbp_client.hls.SegmentCallback
{
  final LivePlayerFragment fragment;
  
  SegmentReadyCallback(LivePlayerFragment livePlayerFragment)
  {
	  this.fragment = livePlayerFragment;
  }

  @Override
  public final void onSegmentReady()
  {
	  this.fragment.messageHandler.sendEmptyMessage(108);
  }
}
