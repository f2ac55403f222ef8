/*
 * Encodes the user and secret request fields as a tag byte, 4 or 5, followed by the string's
 * default-charset bytes written by writeSizedBytes.
 */
package com.selnonex.nbp_client.auth;

import com.selnonex.nbp_client.util.PacketBuffer;

public final class TlvEncoder {
	public static byte[] encodeUser(String user) {
		PacketBuffer temp = new PacketBuffer();
		temp.writeByte((byte) 4);
		// A null argument throws NullPointerException at getBytes.
		temp.writeSizedBytes(user.getBytes());
		return temp.toByteArray();
	}

	public static byte[] encodeSecret(String secret) {
		PacketBuffer temp = new PacketBuffer();
		temp.writeByte((byte) 5);
		temp.writeSizedBytes(secret.getBytes());
		return temp.toByteArray();
	}
}
