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
		Object obj;
		switch (msg.what) {
		case 2:
			AppLog.info("info", "=====>cancel");
			obj = "授权取消！";
			ToastUtil.show((String) obj);
			return;
		case 1:
			AppLog.info("info", "=====>error");
			obj = "授权错误！";
			ToastUtil.show((String) obj);
			return;
		case 0:
			AppLog.info("info", "=====>complete");
			obj = "授权成功！";
			ToastUtil.show((String) obj);
			return;
		}
		
	}
}
