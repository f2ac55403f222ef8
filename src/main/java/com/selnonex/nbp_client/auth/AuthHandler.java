/*
 * Turns the authorization outcome codes that AuthListener posts into a log line and a toast on
 * this handler's thread. Code 2 means cancel, 1 means error and 0 means success; any other code is
 * ignored.
 */
package com.selnonex.nbp_client.auth;

import android.os.Handler;
import android.os.Message;

import com.selnonex.nbp_client.util.AppLog;
import com.selnonex.nbp_client.util.ToastUtil;

final class AuthHandler extends Handler {
	AuthHandler(AuthListener authListener) {
		this.owner = authListener;
	}
	
	final AuthListener owner;
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			AppLog.info("info", "=====>cancel");
			ToastUtil.show("授权取消！");
			return;
		case 1:
			AppLog.info("info", "=====>error");
			ToastUtil.show("授权错误！");
			return;
		case 0:
			AppLog.info("info", "=====>complete");
			ToastUtil.show("授权成功！");
			return;
		}
		
	}
}
