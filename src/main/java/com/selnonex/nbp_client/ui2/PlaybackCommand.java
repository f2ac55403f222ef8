package com.selnonex.nbp_client.ui2;

/**
 * Same values as PlaybackState; STAR is the play event and STOP the pause event.
 */
public enum PlaybackCommand {
	STAR, // 播放事件
	STOP  // 暂停事件。
}
