/*
 * Enum of gateway status messages, each explained by its own comment.
 */
package com.selnonex.nbp_client.ui2;

public enum GatewayMessage {

	/** 网关设置完成 */
	MSG_SETTING_GATEWAY_FINISHED,
	/** 网关变换模式 */
	MSG_GATEWAY_MODE_CHANGE,
	/** P2P播放或代理，模式变化 */
	MSG_PLAY_MODE_CHANGE,
	/** 网关清空，没有可用网关 */
	MSG_GATEWAY_CLEAR
}
