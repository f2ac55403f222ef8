/*
 * Pays one order through Alipay. pay builds the order string of quoted key=value pairs, signs it
 * with RsaSigner and the private key, URL-encodes the signature and appends it with sign_type. It
 * then starts a new thread running AlipayPayRunnable with this instance and the signed string. The
 * callback is stored on the instance before that thread starts, and a second pay replaces it.
 */
package com.selnonex.nbp_client.service;

import android.content.Context;

import com.selnonex.nbp_client.security.RsaSigner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Pays one order with Alipay: builds the order string, signs it (SHA1withRSA) and hands it to the
 * Alipay SDK on a thread of its own; the status comes back to the callback.
 */
public final class AlipayPayment {
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	private static final String SELLER = "YOUR_ALIPAY_SELLER_ID";
	/** PKCS#8, Base64. */
	private static final String RSA_PRIVATE = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgNLDlENZSmqyDK3y87uupYJols4fbig8RTmuxa5StpG1icZEC5CxXT/Wh2thCN5aVM3zzB7MioCnGr+bmJD2GNklEO43KiE94xroi6ay87hNZDg4FRUT5dqZrknBVcN1ooZcOAc15A8sExK7vPEfxs2yYq/SKM5OTO+Ijaj5EveS1mApZsDCqMDKIJJxNJYxatPDrZ3FEt8WQiVXlMj7U6firmWb/qYaW6vLmUsRDmL5sgJ4NzK3YqghmUeVGz89d1kokgXFr8esQ5l8M3Ix6im5mWUczMNpyY89ZVItzUd9lUZpwwvVEceFHsbrfRhNR58D843/Heg+UrJAO48xEkWgP17chpLyIYDOwRB8ikVKXBn4K6U6qodStazI0rJciN+QZDCvLb98iO05T16bKSoZ3dfAbaqclcIcSedclPW8FJKn0rlqsyNGqD8pSnlbu67NpDRt2d21nlnCHPvWTrkPiuwrGsXQCJMHAbYLhEYGLMK8yEzpqp/1jUBNyTzYe1XjgmOyYsFvFBlmK4TyGMD4yN+HFHFPH0YjED0/HRuWM5qMmxfEhjpHpGfnOrFbOpsomdMBj+nwRkIMh9jutiLk3HAl94agO40+ryWbTTy0qLfBWFt1meIXKnGvCFxV2eXbRIJ2/dDPMReEEfQN0A9BrCxHhgn87AJe/we4xnNJGKjhR2eSG/+8rxCF1lIdzj1wWAvchUCgN7VUYYX9bguqe+qKJqfKsvok0HBg+bh3dEEc/Lxhjc6G6ElDmcgZxpt9YYpVQt50J7424s2ihZV/dlq/yQLWbbJhaY=";

	Context context;
	PayResultListener callback;

	public AlipayPayment(Context context) {
		this.context = context;
	}

	/**
	 * totalFee 12.5 becomes "12.50"; Locale.US keeps a dot as the decimal mark where some default
	 * locales would write a comma.
	 */
	public final void pay(String tradeNo, String subject, String body, float totalFee, PayResultListener callback) {
		this.callback = callback;
		String orderInfo = "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER + "\"&out_trade_no=\"" + tradeNo
				+ "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\""
				+ String.format(Locale.US, "%.2f", totalFee) + "\"&notify_url=\"" + PayConfig.getInstance().getAlipayUrl()
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
		// The signature covers every field up to it_b_pay, while sign and sign_type are appended
		// after it and are not signed.
		String sign = RsaSigner.sign(orderInfo, RSA_PRIVATE);
		try {
			// Encoding escapes the '+', '/' and '=' of Base64. If it throws, the unencoded
			// signature is appended as it is.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		orderInfo += "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		// pay returns at once, and the payment runs on the new thread.
		new Thread(new AlipayPayRunnable(this, orderInfo)).start();
	}
}
