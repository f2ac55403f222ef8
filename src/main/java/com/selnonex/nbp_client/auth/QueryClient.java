/*
 * Sends a query request and returns a 16-byte key through a DataCallback. The framing matches
 * LoginClient: header byte 1 and a timestamp, a type field, optional user, password and flag
 * fields, a length marker, the Crypto.encrypt block and the trailer. When user and realm are
 * given, the first 16 bytes of SHA-1 of user@realm are stored in key and later used to unlock an
 * encrypted key record in the reply.
 */
package com.selnonex.nbp_client.auth;

import com.selnonex.nbp_client.util.PacketBuffer;
import com.selnonex.nbp_client.util.RsaUtils;

import java.util.List;

public final class QueryClient extends BaseClient {
	private byte[] key = null;
	private DataCallback callback;

	public QueryClient(String host, int port) {
		this.host = host;
		this.port = port;
        this.key = new byte[16];
	}

	/**
	 * Only makes onResponse drop the pending reply; the request thread keeps running.
	 */
	public final void cancel() {
		cancelled = true;
	}

	public final void query(int type, String user, String realm, String password, boolean flag, DataCallback callback) {
		cancelled = false;
		this.callback = callback;

		byte[] salt = null;
		if ((user != null) && (realm != null)) {
			StringBuilder temp = new StringBuilder();
			temp.append(user).append("@").append(realm);
			salt = RsaUtils.sha1(temp.toString().getBytes());
			// key is overwritten on each query and keeps its earlier value when user or realm is
			// null.
			System.arraycopy(salt, 0, key, 0, 16);
		}

		PacketBuffer payload = new PacketBuffer();
		payload.writeByte((byte) 1);
		int now = (int) (System.currentTimeMillis() / 1000L);
		payload.writeInt(now);

		PacketBuffer temp = new PacketBuffer();
		temp.writeByte((byte) 2);
		// Field tag 2 carries the requested type as a sized integer.
		temp.writeSizedInt(type);
		payload.writeBytes(temp.toByteArray());

		if ((user != null) && (realm != null)) {
			payload.writeBytes(TlvEncoder.encodeUser(user));
			payload.writeBytes(TlvEncoder.encodeSecret(password));

			// The tag-7 field is sent only when flag is true.
			if (flag) {
			    int flagValue = flag ? 1 : 0;
				temp = new PacketBuffer();
				temp.writeByte((byte) 7);
				temp.writeSizedInt(flagValue);
				payload.writeBytes(temp.toByteArray());
			}
		}

		payload.writeByte((byte) 1);
		int trailerLength = Crypto.trailer.length;
		// 128 matches the modulus size of the encrypted block; the trailer length is added to it.
		payload.writeShort((short) (trailerLength + 128));
		byte[] encrypted = Crypto.getInstance().encrypt(payload.toByteArray());
		payload.writeBytes(encrypted);
		payload.writeBytes(Crypto.trailer);

		send(payload.toByteArray());
	}

	@Override
	protected final void onResponse(byte[] response) {
		if ((callback == null) || (cancelled)) {
			return;
		}

		ResponseParser parser = new ResponseParser(response);
		if (!parser.parse()) {
			// The data is null when the reply is null, shorter than 5 bytes or truncated.
			callback.onResult(1, null);
		} else {
			// A non-zero server code is passed through unchanged even when a key was recovered.
			int code = parser.getCode();
			List records = parser.getRecords();
			Record record;
			byte[] result = null;
			int type = 0;
			// If several key records arrive, the last one sets both result and type.
			for (Object obj : records) {
				record = (Record) obj;
				switch (record.getType()) {
				case 8:
					result = ((KeyRecord) record).getKey();
					type = 1;
					break;
				case 9:
					// Yields null when the check bytes do not match.
					result = ((EncryptedRecord) record).verifyAndDecrypt(key);
					type = 2;
					break;
				case 128:
					((TextRecord) record).getText();
				default:
				}
			}

			// success without a key: 3 when the encrypted key failed verification
			if ((code == 0) && (result == null)) {
				if (2 == type)
					callback.onResult(3, result);
				else
					callback.onResult(0, result);
			} else
				callback.onResult(code, result);
		}
	}
}
