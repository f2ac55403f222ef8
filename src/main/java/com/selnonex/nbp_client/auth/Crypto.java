/*
 * Holds embedded RSA key components and the fixed trailer used by both request clients, and
 * exposes a lazily created singleton that does the RSA operations. The key bytes are stored with
 * the least significant byte first. initKey reverses them and builds the private key once per
 * process. encrypt handles outgoing payloads and decrypt handles response records; both return
 * null when no private key exists. The static Base64 helpers return an empty string on null, empty
 * or failing input.
 */
package com.selnonex.nbp_client.auth;

import android.util.Base64;

import com.selnonex.nbp_client.util.RsaUtils;

import java.security.interfaces.RSAPrivateKey;

public class Crypto {
	public static final byte[] versionHeader = { 3, 0, 0, 0 };
	// RSA private exponent, little-endian
	public static final byte[] exponent = { -111, -96, -66, -34, -114, -47, -47, 80, -107, -12, 25, -56, 66, -82, 40, -74, 
		-55, -79, -46, -53, -13, 94, 108, 84, 124, 104, -59, 108, -72, -51, -8, 78, 
		30, -57, 118, 42, 67, 94, 29, 53, -51, 125, 68, -67, 58, 45, -74, 18, 
		104, 49, 91, 84, 68, 101, 90, -86, 55, 72, -56, -21, 26, -45, -102, 69, 
		-87, -98, 52, -35, 10, -23, -81, 109, -20, 87, 15, -68, 3, 12, -67, -1, 
		125, 16, -25, 52, -64, 50, 125, -110, -76, -44, -30, -128, 35, 120, 99, 97, 
		-39, 47, 104, 79, -106, 43, 98, 125, -61, 111, 72, -56, -1, 12, 127, 115, 
		-34, -120, 2, 33, -127, 24, 110, 78, -80, -123, -56, -37, -37, -88, -3, 40 };
	// RSA modulus, little-endian
	public static final byte[] modulus = { -105, 74, 98, 42, 56, -61, 30, 43, -5, 119, 87, 119, 109, 3, -101, 52, 
		-17, 114, -48, -25, -62, -25, -100, -24, 49, 78, -89, -95, -126, 69, -47, 50, 
		10, -86, -13, 110, -35, 98, -97, 84, -81, 73, -98, 67, -43, 116, -69, 80, 
		-65, -16, -108, 124, -114, -54, -46, 67, 16, -60, -46, 69, -67, -26, 50, 22, 
		-106, -53, -47, 86, -35, -7, -88, 36, -38, 2, -1, 42, 127, -2, -2, -76, 
		-54, -72, 13, -126, 23, -69, -95, 53, -34, 109, -65, -38, 100, 62, 9, 114, 
		-17, -8, -84, -57, -113, -123, 114, -103, -72, -55, 70, -35, 66, -25, -105, -23, 
		-109, -18, 17, -54, 127, 19, 82, 86, -21, -16, -22, -76, -48, 25, 25, -111 };
	private static final byte[] magicHeader = { 0, 0, 0, 3 };
	/**
	 * Both clients append this verbatim after the encrypted block, and they add its length into
	 * the length field they write before the block.
	 */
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
	/**
	 * If this is null, encrypt and decrypt return null instead of calling RsaUtils.
	 */
	private RSAPrivateKey privateKey;
	private static final byte[] keyData = new byte[128];
	private static Crypto instance;

	private Crypto() {
		initKey();
	}

	/**
	 * Locking on the class ensures that only one instance, and so only one key build, exists even
	 * when two client threads call this at the same time.
	 */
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
			// The decoded bytes become a String in the platform default charset, and any decoding
			// exception yields the empty result.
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
			// Base64.DEFAULT inserts line breaks, so the encoded text contains newline characters.
			result = Base64.encodeToString(value.getBytes(), Base64.DEFAULT);
		} catch (Exception e) {
		}
		return result;
	}

	// reverse the stored bytes to big-endian and prepend a zero sign byte
	private void initKey() {
		// For example, the 128 stored modulus bytes become 129 bytes: byte 0 is zero, byte 1 is
		// the last stored byte and byte 128 is the first. The leading zero stops a set top bit
		// from being read as a negative number.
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
		// This delegates to RsaUtils.sign with the private key, and its output is the block that
		// the clients append to their payloads.
		result = RsaUtils.sign(privateKey, data);
		return result;
	}

	public final byte[] decrypt(byte[] data) {
		byte[] result = null;
		if (privateKey == null)
			return null;
		// The KeyRecord and EncryptedRecord constructors pass their bodies through this method
		// before reading fields.
		result = RsaUtils.decrypt(privateKey, data);
		return result;
	}
}
