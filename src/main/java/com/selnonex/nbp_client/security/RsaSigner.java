/*
 * Signs a UTF-8 string with SHA1withRSA, using a PKCS#8 RSA private key supplied in Base64. The
 * signature comes back as Base64 text.
 */
package com.selnonex.nbp_client.security;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public final class RsaSigner {
	public static String sign(String content, String privateKeyBase64) {
		String signed = null;
		try {
			// decode returns null for malformed Base64, and the key spec constructor then throws.
			byte[] privateKey = Base64Codec.decode(privateKeyBase64);
			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(
					privateKey);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PrivateKey prikey = keyFactory.generatePrivate(pkcs8KeySpec);
			Signature sig = Signature.getInstance("SHA1WithRSA");
			sig.initSign(prikey);
			sig.update(content.getBytes("UTF-8"));
			byte[] sign = sig.sign();
			signed = Base64Codec.encode(sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signed;
	}
}
