/*
 * Builds and sends a login request and reports only the server's status code. The plain part holds
 * header byte 2, a timestamp, the user and password fields, and an extension carrying the
 * timestamp and an 8-byte digest. After a length marker, the whole plain part is run through
 * Crypto.encrypt, and the result and the fixed trailer are appended to it.
 */
package com.selnonex.nbp_client.auth;

import com.selnonex.nbp_client.util.PacketBuffer;
import com.selnonex.nbp_client.util.RsaUtils;

import java.util.List;

public final class LoginClient extends BaseClient {
	private ResultCallback callback;

	public LoginClient(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public final void login(String user, String realm, String password, String machine, ResultCallback callback) {
		this.cancelled = false;
		this.callback = callback;

		// Seconds since the epoch. The same value goes into the header, the digest input and the
		// extension.
		int now = (int) (System.currentTimeMillis() / 1000L);

		PacketBuffer payload = new PacketBuffer();
		payload.writeByte((byte) 2);
		payload.writeInt(now);
		payload.writeBytes(TlvEncoder.encodeUser(user));
		payload.writeBytes(TlvEncoder.encodeSecret(password));

		StringBuilder saltText = new StringBuilder();
		saltText.append(user).append("@").append(realm);
		// Only the first 16 of SHA-1's 20 bytes are kept as the salt.
		byte[] saltHash = RsaUtils.sha1(saltText.toString().getBytes());
		byte[] salt = new byte[16];
		System.arraycopy(saltHash, 0, salt, 0, 16);

		PacketBuffer authData = new PacketBuffer();
		authData.writeBytes(salt);
		authData.writeInt(now);
		authData.writeString(machine);
		authData.writeString(password);
		// The digest covers salt, timestamp, machine and password in that order; changing the
		// order changes the 8-byte checksum.
		byte[] checksumHash = RsaUtils.sha1(authData.toByteArray());
		byte[] checksum = new byte[8];
		System.arraycopy(checksumHash, 0, checksum, 0, 8);

		PacketBuffer ext = new PacketBuffer();
		ext.writeByte((byte) 12);
		// The length 12 is the 4-byte timestamp plus the 8-byte checksum.
		ext.writeShort((short) 12);
		ext.writeInt(now);
		ext.writeBytes(checksum);
		payload.writeBytes(ext.toByteArray());

		payload.writeByte((byte) 1);
		int trailerLength = Crypto.trailer.length;
		int dataLength = 128;
		// Declares the size of what follows as 128 encrypted bytes, matching the 128-byte modulus,
		// plus the trailer length.
		payload.writeShort((short) (trailerLength + dataLength));

		Crypto crypto = Crypto.getInstance();
		// Encrypts everything written so far, including the length marker, and then appends the
		// result to the same buffer.
		byte[] encrypted = crypto.encrypt(payload.toByteArray());
		payload.writeBytes(encrypted);
		payload.writeBytes(Crypto.trailer);

		send(payload.toByteArray());
	}

	@Override
	protected final void onResponse(byte[] response) {
		// Replies that arrive after a cancel, or with no callback set, are dropped.
		if ((callback == null) || (cancelled))
			return;
		ResponseParser parser = new ResponseParser(response);
		if (!parser.parse()) {
			// 1 reports a reply that is null, shorter than 5 bytes or truncated.
			callback.onResult(1);
		} else {
			int code = parser.getCode();
			List records = parser.getRecords();
			Record record;
			for (Object obj : records) {
				record = (Record) obj;
				if (128 == record.getType()){
				    ((TextRecord) record).getText();
				}
			}
			callback.onResult(code);
		}
	}
}
