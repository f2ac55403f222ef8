/*
 * Verifies and unpacks a signed update package. extractApk reads the whole file, checks a fixed
 * magic block and a zero block, then verifies a SHA1withRSA signature over everything after the
 * first 256 bytes with the embedded public key. On success the APK payload is written beside the
 * input with an .apk extension, and the path and header version are kept for getApkPath and
 * getVersion. Those getters return null and 0 until an extraction succeeds, and keep earlier
 * values after a failure.
 */
package com.selnonex.nbp_client.update;

import com.selnonex.nbp_client.util.ByteUtils;
import com.selnonex.nbp_client.util.RsaUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

public final class SignedApkExtractor {
	private static final byte MAGIC_HEADER[] = { 78, 83, 84, 86 };
	private static final byte ZERO_MARKER[] = { 0, 0, 0, 0 };
	/**
	 * extractApk combines this exponent with the modulus below into the key that checks the
	 * package signature.
	 */
	public static byte PUBLIC_EXPONENT[] = { 0, 0, 0, 3 };
	// RSA public key modulus, big-endian (the update host signs with the private half)
	public static byte PUBLIC_KEY_MODULUS[] = {
		-74, -6, -118, 13, 14, -56, 4, 66, -55, 50, -54, 125, -13, 70, -65, 19,
		101, -55, 74, -8, -15, -63, 48, -83, -73, -5, 17, 18, -87, 111, -27, 94,
		66, 34, 19, -118, -8, -108, 24, 53, 114, -43, -31, -46, 86, -11, 74, -79,
		-97, -125, 42, -65, 124, 61, 67, 35, 6, 47, 125, 53, -39, 32, -67, -11,
		-123, 126, -56, 101, -85, -37, -27, -36, -126, 90, 114, -82, 101, 118, 108, 118,
		86, -26, -76, 109, 36, -122, 125, 33, -22, -58, 102, 123, -124, 66, 66, -99,
		123, 92, 9, -2, -15, 73, 113, 109, -32, 29, 68, 8, -28, 117, -102, -107,
		-75, -64, -102, 23, -127, 49, 121, 90, -47, -2, 59, -65, 32, 60, -19, 38,
		37, 58, -123, 63, -121, 114, -32, -127, 126, 87, 65, 99, -114, 59, 74, 77,
		-115, 101, -120, 33, 43, 65, -46, 105, -90, 107, -57, 98, -97, -84, 65, -102,
		79, 82, -45, 5, 91, 50, -8, -70, 114, -118, -52, 46, -34, -118, 94, -88,
		12, -69, -3, -122, 96, 104, 74, -70, -102, 83, 20, -122, -23, -30, 100, -63,
		-41, -6, -117, -54, 34, 107, 10, -37, 13, -19, 116, 125, -7, 117, -117, 23,
		-125, -49, -21, 124, 13, -93, 26, 54, 75, 48, -34, -74, -93, -121, 56, 69,
		108, -87, 42, 77, -40, -13, 68, -84, 29, -24, 7, -25, 1, 34, -19, 24,
		56, -115, -25, -119, -28, -21, 43, -91, 20, -50, 109, -21, -58, 99, -97, -73 };
	private String apkPath;
	private int version;

	/**
	 * Reads each byte as two base-16 digits but writes them as decimal text, then parses that text
	 * as a decimal int. Example: {0x00, 0x00, 0x01, 0x23} gives 00000123 and returns 123, while a
	 * byte 0xAB adds 1011. An empty array returns 0, and a result too large for int makes parseInt
	 * throw, which the catch turns into 0.
	 */
	public static int bytesToInt(byte[] bytes) {
		StringBuffer digits = new StringBuffer();
		try {
			byte array[] = bytes;
			int length = array.length;
			for (int j = 0; j < length; j++) {
				byte current = array[j];
				StringBuffer pair = new StringBuffer();
				int value = current & 0xff;
				digits.append(pair.append(value / 16).append(value % 16)
						.toString());
			}

			int number = 0;
			if (digits.toString().length() > 0)
				number = Integer.parseInt(digits.toString());
			return number;
		} catch (Exception exception) {
		}
		return 0;
	}

	/**
	 * Writes data to path in one call and returns true; on any exception it prints the trace,
	 * closes the stream if it was opened, and returns false.
	 */
	private static boolean writeFile(String path, byte[] data) {
		java.io.FileOutputStream fileoutputstream;
		fileoutputstream = null;
		try {
			fileoutputstream = new FileOutputStream(path);
			fileoutputstream.write(data);
			fileoutputstream.close();
			return true;
		} catch (FileNotFoundException filenotfoundexception) {
			filenotfoundexception.printStackTrace();
			if (fileoutputstream != null)
				try {
					fileoutputstream.close();
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
			if (fileoutputstream != null)
				try {
					fileoutputstream.close();
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
		} catch (Exception exception) {
			exception.printStackTrace();
			if (fileoutputstream != null)
				try {
					fileoutputstream.close();
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
		}
		return false;
	}

	private static boolean bytesEqual(byte[] first, byte[] second) {
		return Arrays.equals(first, second);
	}

	public final String getApkPath() {
		return apkPath;
	}

	/*
	 * File layout: 256-byte RSA signature, 4-byte magic, 4 zero bytes,
	 * 4-byte version at offset 264, APK data from offset 272.
	 */
	public final boolean extractApk(String path) {
		FileInputStream fileinputstream = null;
		String basePath;
		try {
			int size;
			fileinputstream = new FileInputStream(path);
			size = fileinputstream.available();
			// A file shorter than the 272-byte header cannot hold a payload, so it is rejected
			// before reading.
			if (size < 272)
				return false;
			byte[] bytes = new byte[size];
			fileinputstream.read(bytes);
			fileinputstream.close();
			if (bytesEqual(ByteUtils.subArray(bytes, 256, 4), MAGIC_HEADER)
					&& bytesEqual(ByteUtils.subArray(bytes, 260, 4), ZERO_MARKER)) {
				RSAPublicKey publicKey = RsaUtils.buildPublicKey(
						ByteUtils.prependZero(PUBLIC_KEY_MODULUS),
						PUBLIC_EXPONENT);
				byte[] signature = ByteUtils.subArray(bytes, 0, 256);
				// The signed region starts at the magic block and runs to the end, so the header
				// fields and the APK bytes are all covered by the signature.
				byte[] signedData = ByteUtils.subArray(bytes, 256, size - 256);
				Signature verifier = Signature.getInstance("SHA1withRSA");
				verifier.initVerify(publicKey);
				verifier.update(signedData);
				if (verifier.verify(signature)) {
					int dotIndex = path.lastIndexOf('.');
					StringBuilder builder = new StringBuilder();
					// Only the last extension is replaced, so update.bin becomes update.apk in the
					// same folder. A path without a dot makes substring(0, -1) throw, which the
					// catch turns into false.
					basePath = path.substring(0, dotIndex);
					StringBuilder withExtension = builder.append(
							basePath).append(".apk");
					String apkFile = withExtension.toString();
					boolean written = writeFile(apkFile, ByteUtils.subArray(bytes, 272, size - 272));
					if (written) {
						// State changes only after the payload is written, so a failed write
						// leaves earlier values in place.
						apkPath = apkFile;
						// The four version bytes go through ByteUtils.reverseBytes before
						// bytesToInt decodes them.
						byte[] versionBytes = ByteUtils.reverseBytes(ByteUtils.subArray(bytes, 264, 4));
						int versionCode = bytesToInt(versionBytes);
						version = versionCode;
						return true;
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (fileinputstream != null)
				try {
					fileinputstream.close();
				} catch (IOException ioexception) {
					ioexception.printStackTrace();
				}
		}
		return false;
	}

	public final int getVersion() {
		return version;
	}
}
