/*
 * Runs an Alipay payment for an order string and passes the parsed status to the holder's
 * callback.
 */
package com.selnonex.nbp_client.service;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.selnonex.nbp_client.security.AlipayResult;

final class AlipayPayRunnable implements Runnable {
	final AlipayPayment holder;
	final String orderInfo;
	AlipayPayRunnable(AlipayPayment holder, String orderInfo) {
		this.holder = holder;
		this.orderInfo = orderInfo;
	}
	@Override
	public final void run() {
		// holder.context must be an Activity, or this cast throws ClassCastException.
		PayTask alipay = new PayTask((Activity)holder.context);
		String result = alipay.pay(orderInfo);
		
		AlipayResult alipayResult = new AlipayResult(result);
		
		// Without a callback the payment still completes, but its result is never parsed.
		if(holder.callback!=null) {
			alipayResult.parse();
			String paymentResult = alipayResult.getStatus();
			holder.callback.onPayResult(paymentResult);
		}
	}
}
