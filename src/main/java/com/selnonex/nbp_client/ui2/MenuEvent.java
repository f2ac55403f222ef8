package com.selnonex.nbp_client.ui2;

/**
 * CLOSE follows a repeat tap, and REFRESH makes MenuFragment rebuild its rows.
 */
public enum MenuEvent {
	CLOSE, // 选中后关闭事件
	REFRESH // MENU 更新
}
