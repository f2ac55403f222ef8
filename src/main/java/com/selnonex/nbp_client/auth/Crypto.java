package com.selnonex.nbp_client.auth;

import android.util.Base64;

import com.selnonex.nbp_client.util.RsaUtils;

import java.security.interfaces.RSAPrivateKey;

public class Crypto {
	public static final byte[] versionHeader = { 3, 0, 0, 0 };
	// RSA private exponent, little-endian
	public static final byte[] exponent = new byte[128];
	// RSA modulus, little-endian
	public static final byte[] modulus = new byte[128];
	private static final byte[] magicHeader = { 0, 0, 0, 3 };
	public static final byte[] trailer = { 1, 22, 0, 10, 1, 1, -128, 4, 19, -81, 
		126, -96, 0, -124, -103, -82, -57, -56, 12, 82, 95, 16, -31, -50, 47, 102, 
		-52, -127, 56, 8, 61, -115, -73, 53, 104, -76, 32, -31, -93, -20, 45, -122, 
		-118, 62, 10, 88, 51, -11, 9, 96, -52, -87, 50, 76, 103, 105, -89, 18, 30, 
		-40, 27, 36, 80, -40, 81, 19, -1, 59, 123, 12, 121, -87, -82, 53, 78, 3, 22, 
		-75, 92, -11, -2, -87, -45, -122, -91, 118, -33, 67, -128, 67, 46, 63, 99, 
		76, 83, 54, 22, -116, -80, -5, -52, 48, 44, -39, -60, -72, -119, 53, 127, 
		117, 75, -53, -114, -14, 5, -118, -46, 81, -18, -75, 52, 16, -102, -4, 108, 
		-58, -100, -59, 62, 14, 48, -94, -40, -95, -47, -66, -98, -50, -84, -127, 
		79, -63, 3, 0, 0, 0, 1, -124, 123, -92, -118, 77, 51, 35, 33, 52, -68, 37, 
		23, 64, -44, 39, -57, 28, -84, 59, -107, 112, 3, 124, -29, -43, -111, 114, 
		122, -24, 37, 105, 99, -72, 83, -96, 72, 99, -29, 23, 115, 15, -107, 79, 
		-52, -62, 32, 37, 78, 29, -59, -75, 81, -123, -123, 28, -54, -65, 57, -12, 
		69, -4, 83, 98, -85, 63, -22, 69, 19, -104, -71, 119, -89, 20, -99, -89, 
		-106, -84, 54, -43, -31, -66, 9, 63, -106, -4, -123, -37, -4, 43, 61, 27, 
		61, -93, -124, -29, -1, -25, 8, -63, -103, -70, 62, -123, 14, 41, 3, 94, -25, 
		-72, 25, 109, 79, -112, -35, 32, 94, -100, -25, -79, -100, -5, 67, 102, 57, 
		75, 124, -55, -13, 34, 49, 63, 101, 39 };
	private RSAPrivateKey privateKey;
	private static final byte[] keyData = new byte[128];
	private static Crypto instance;

	private Crypto() {
		initKey();
	}

	public static Crypto getInstance() {
		synchronized (Crypto.class) {
			if (instance == null) {
				instance = new Crypto();
			}
		}
		return instance;
	}

	public static String base64Decode(String value) {
		String result = "";
		try {
			if ((value == null) || ("".equals(value))) {
				return result;
			}
			result = new String(Base64.decode(value.getBytes(), Base64.DEFAULT));
		} catch (Exception e) {
		}
		return result;
	}

	public static String base64Encode(String value) {
		String result = "";
		try {
			if ((value == null) || ("".equals(value))) {
				return result;
			}
			result = Base64.encodeToString(value.getBytes(), Base64.DEFAULT);
		} catch (Exception e) {
		}
		return result;
	}

	// reverse the stored bytes to big-endian and prepend a zero sign byte
	private void initKey() {
		int length = modulus.length;
		byte[] temp = new byte[length + 1];
		temp[0] = 0;
		for (int index = 0; index < length; index++)
			temp[(index + 1)] = modulus[(length - 1 - index)];
		length = exponent.length;
		byte[] temp2 = new byte[length + 1];
		temp2[0] = 0;
		for (int index = 0; index < length; index++)
			temp2[(index + 1)] = exponent[(length - 1 - index)];
		privateKey = RsaUtils.buildPrivateKey(temp, temp2);
	}

	public final byte[] encrypt(byte[] data) {
		byte[] result = null;
		if (privateKey == null)
			return null;
		result = RsaUtils.sign(privateKey, data);
		return result;
	}

	public final byte[] decrypt(byte[] data) {
		byte[] result = null;
		if (privateKey == null)
			return null;
		result = RsaUtils.decrypt(privateKey, data);
		return result;
	}
}
