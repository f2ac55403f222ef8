/*
 * Parses a type-8 response record. The body is RSA-decrypted and then read as one version byte
 * followed by a 16-byte key, which QueryClient returns unchanged.
 */
package com.selnonex.nbp_client.auth;

import com.selnonex.nbp_client.util.PacketBuffer;

public final class KeyRecord extends Record {
	private byte version;
	private byte[] key = null;

	public KeyRecord(byte[] data) {
		this.type = 8;
		Crypto crypto = Crypto.getInstance();
		byte[] decrypted = crypto.decrypt(data);
		PacketBuffer reader = new PacketBuffer(decrypted);
		this.version = reader.readByte();
		this.key = reader.readBytes(16);
	}

	public final byte[] getKey() {
		return this.key;
	}
}
