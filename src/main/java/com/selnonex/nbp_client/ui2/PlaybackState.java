package com.selnonex.nbp_client.ui2;

/**
 * Same two values as PlaybackCommand, but a separate type, so the two are not interchangeable.
 */
public enum PlaybackState {

	STAR, // 播放事件
	STOP // 暂停事件。
}
