/*
 * Enum with one constant, signalling a channel mode change.
 */
package com.selnonex.nbp_client.ui2;

public enum ChannelMessage {

	/** 变换模式 */
	MSG_CHANNEL_MODE_CHANGE,
}
