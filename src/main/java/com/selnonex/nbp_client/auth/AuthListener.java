/*
 * Drives a ShareSDK platform sign-in and reports the outcome as messages. authorize() returns
 * early when the platform already has a valid session with a stored user id. Otherwise it
 * registers itself as the action listener, enables SSO and requests the user profile, which leads
 * to the callbacks. Each callback reacts only to the user-info action and posts a code to
 * AuthHandler, so the toasts appear on the handler's thread and not on the SDK's callback thread.
 */
package com.selnonex.nbp_client.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.selnonex.nbp_client.util.AppLog;

import java.util.HashMap;

public final class AuthListener implements PlatformActionListener
{
	/**
	 * Created during construction, so the handler binds to the looper of the thread that builds
	 * this listener.
	 */
	private Handler handler = new AuthHandler(this);
	private Platform platform;
	private Context context;

	public AuthListener(Context context, Platform platform) {
		this.context = context;
		this.platform = platform;
	}

	public final void authorize() {
		String userId = null;
		// With a null platform nothing happens and no callback ever fires.
		if (this.platform != null) {
			if (this.platform.isAuthValid()) {
				userId = this.platform.getDb().getUserId();
				if (!(TextUtils.isEmpty(userId))) {
					AppLog.info("info", "=====>" + userId);
					return;
				}
			}
			this.platform.setPlatformActionListener(this);
			this.platform.SSOSetting(true);
			this.platform.showUser(null);
		}
	}

	@Override
	public final void onCancel(Platform platform, int code) {
		Message messCancel;
		if (code == Platform.ACTION_USER_INFOR) {
			messCancel = new Message();
			messCancel.what = 2;
			this.handler.sendMessage(messCancel);

			// The stored account is dropped after a cancel and after an error, but not after a
			// success.
			platform.removeAccount();

		}
	}

	@Override
	public final void onComplete(Platform platform, int id, HashMap data) {
		Message messComplete;
		if (id == Platform.ACTION_USER_INFOR) {
			messComplete = new Message();
			messComplete.what = 0;
			this.handler.sendMessage(messComplete);
		}
	}

	@Override
	public final void onError(Platform platform, int code, Throwable error) {
		Message messError;
		if (code == Platform.ACTION_USER_INFOR) {
			messError = new Message();
			messError.what = 1;
			this.handler.sendMessage(messError);

			platform.removeAccount();

		}
	}
}
