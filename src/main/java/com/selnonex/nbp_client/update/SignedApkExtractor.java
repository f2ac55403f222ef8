package com.selnonex.nbp_client.update;

import com.selnonex.nbp_client.util.ByteUtils;
import com.selnonex.nbp_client.util.RsaUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

public final class SignedApkExtractor {
	private static final byte MAGIC_HEADER[] = { 78, 83, 84, 86 };
	private static final byte ZERO_MARKER[] = { 0, 0, 0, 0 };
	public static byte PUBLIC_EXPONENT[] = { 0, 0, 0, 3 };
	// RSA public key modulus (placeholder)
	public static byte PUBLIC_KEY_MODULUS[] = new byte[256];
	private String apkPath;
	private int version;

	public static int bytesToInt(byte[] abyte0) {
		StringBuffer stringbuffer = new StringBuffer();
		try {
			byte abyte1[] = abyte0;
			int i = abyte1.length;
			for (int j = 0; j < i; j++) {
				byte byte0 = abyte1[j];
				StringBuffer stringbuffer1 = new StringBuffer();
				int k = Integer.parseInt(String.valueOf(byte0));
				stringbuffer.append(stringbuffer1.append(k / 16).append(k % 16)
						.toString());
			}

			int l = 0;
			if (stringbuffer.toString().length() > 0)
				l = Integer.parseInt(stringbuffer.toString());
			return l;
		} catch (Exception exception) {
		}
		return 0;
	}

	private static boolean writeFile(String s, byte[] abyte0) {
		java.io.FileOutputStream fileoutputstream;
		fileoutputstream = null;
		try {
			fileoutputstream = new FileOutputStream(s);
			fileoutputstream.write(abyte0);
			fileoutputstream.close();
			return true;
		} catch (FileNotFoundException filenotfoundexception) {
			filenotfoundexception.printStackTrace();
			if (fileoutputstream != null)
				try {
					fileoutputstream.close();
				} catch (IOException ioexception2) {
					ioexception2.printStackTrace();
				}
		} catch (IOException ioexception1) {
			ioexception1.printStackTrace();
			if (fileoutputstream != null)
				try {
					fileoutputstream.close();
				} catch (IOException ioexception3) {
					ioexception3.printStackTrace();
				}
		} catch (Exception exception) {
			exception.printStackTrace();
			if (fileoutputstream != null)
				try {
					fileoutputstream.close();
				} catch (IOException ioexception) {
					ioexception.printStackTrace();
				}
		}
		return false;
	}

	private static boolean bytesEqual(byte[] abyte0, byte[] abyte1) {
		return Arrays.equals(abyte0, abyte1);
	}

	public final String getApkPath() {
		return apkPath;
	}

	/*
	 * File layout: 256-byte RSA signature, 4-byte magic, 4 zero bytes,
	 * 4-byte version at offset 264, APK data from offset 272.
	 */
	public final boolean extractApk(String s) {
		FileInputStream fileinputstream = null;
		String s1;
		try {
			int i;
			fileinputstream = new FileInputStream(s);
			i = fileinputstream.available();
			if (i < 272)
				return false;
			byte[] bytes = new byte[i];
			fileinputstream.read(bytes);
			fileinputstream.close();
			if (bytesEqual(ByteUtils.subArray(bytes, 256, 4), MAGIC_HEADER)
					&& bytesEqual(ByteUtils.subArray(bytes, 260, 4), ZERO_MARKER)) {
				RSAPublicKey rsapublickey = RsaUtils.buildPublicKey(
						ByteUtils.prependZero(PUBLIC_KEY_MODULUS),
						PUBLIC_EXPONENT);
				byte[] bytes3 = ByteUtils.subArray(bytes, 0, 256);
				byte[] bytes4 = ByteUtils.subArray(bytes, 256, i - 256);
				if (Arrays.equals(
						ByteUtils.lastTwentyBytes(RsaUtils.encryptNoPadding(
								rsapublickey, bytes3)),
						RsaUtils.sha1(bytes4))) {
					int j = s.lastIndexOf('.');
					StringBuilder stringbuilder = new StringBuilder();
					s1 = s.substring(0, j);
					StringBuilder stringbuilder1 = stringbuilder.append(
							s1).append(".apk");
					String s2 = stringbuilder1.toString();
					boolean flag = writeFile(s2, ByteUtils.subArray(bytes, 272, i - 272));
					if (flag) {
						apkPath = s2;
						byte[] bytes5 = ByteUtils.reverseBytes(ByteUtils.subArray(bytes, 264, 4));
						int l = bytesToInt(bytes5);
						version = l;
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
