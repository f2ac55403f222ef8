/*
 * Uses the Java crypto API for RSA: builds keys from raw modulus and exponent bytes, decrypts
 * PKCS#1 v1.5 data, signs with SHA1withRSA, encrypts raw blocks without padding, and hashes with
 * SHA-1. Failures return null, or zeros in sha1's case, instead of throwing, so callers must check
 * what they get back.
 */
package com.selnonex.nbp_client.util;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RsaUtils {

	public static RSAPublicKey buildPublicKey(byte[] modulus, byte[] publicExponent) {
		try {
			// new BigInteger(byte[]) reads two's-complement big-endian, so a value whose first
			// byte has its top bit set turns negative unless a zero byte is placed in front.
			BigInteger modulusValue = new BigInteger(modulus);
			BigInteger exponentValue = new BigInteger(publicExponent);

			KeyFactory kf = KeyFactory.getInstance("RSA");
			RSAPublicKeySpec spec = new RSAPublicKeySpec(modulusValue, exponentValue);
			return (RSAPublicKey) kf.generatePublic(spec);
		} catch (Exception e) {
			// Any failure, such as an invalid key spec, returns null.
			return null;
		}
	}

	public static RSAPrivateKey buildPrivateKey(byte[] modulus, byte[] privateExponent) {
		try {
			BigInteger modulusValue = new BigInteger(modulus);
			BigInteger exponentValue = new BigInteger(privateExponent);
			KeyFactory kf = KeyFactory.getInstance("RSA");
			RSAPrivateKeySpec spec = new RSAPrivateKeySpec(modulusValue, exponentValue);
			return (RSAPrivateKey) kf.generatePrivate(spec);
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] decrypt(RSAPrivateKey key, byte[] data) {
		try {
			// PKCS#1 v1.5: data is one modulus-length block, and a padding or block-size error
			// returns null.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] sign(RSAPrivateKey key, byte[] data) {
		try {
			// Hashes data with SHA-1 and signs the digest; any failure returns null.
			Signature rsaSignature = Signature.getInstance("SHA1withRSA");
			rsaSignature.initSign(key);
			rsaSignature.update(data);
			return rsaSignature.sign();
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] sha1(byte[] data) {
		// This zero array is returned only when the SHA1 algorithm is unavailable; otherwise
		// digest() replaces it with the 20-byte hash.
		byte[] ret = new byte[20];
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA1");
			digest.update(data);
			ret = digest.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static byte[] encryptNoPadding(RSAPublicKey key, byte[] data) {
		// Raw RSA: the input is taken as a number below the modulus and the output is one
		// modulus-length block, so any padding must already be in data.
		String transformation = "RSA/ECB/NoPADDING";
		try {
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}

}
