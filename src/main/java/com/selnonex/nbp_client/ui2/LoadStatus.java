package com.selnonex.nbp_client.ui2;

public enum LoadStatus {
	STAR, // 开始加载
	STOP, // 停止加载
	ERROR, // 加载失败
	SUCCESS, // 加载成功
	EMPTY, // 加载成功但无数据
	UPDATE;

	/**
	 * Each constant is a single shared instance, so every reader sees that constant's last
	 * message.
	 */
	public String message;
}
