/*
 * Parses a type-9 response record. Its RSA-decrypted body holds a version byte, a 16-byte mask, a
 * 16-byte salt and a 4-byte check value, read in that order.
 */
package com.selnonex.nbp_client.auth;

import com.selnonex.nbp_client.util.PacketBuffer;
import com.selnonex.nbp_client.util.RsaUtils;

public final class EncryptedRecord extends Record {
	private byte version;
	private byte[] iv;
	private byte[] salt;
	private byte[] checksum;

	public EncryptedRecord(byte[] data) {
		type = 9;
		byte[] decrypted = Crypto.getInstance().decrypt(data);
		PacketBuffer reader = new PacketBuffer(decrypted);
		version = reader.readByte();
		iv = reader.readBytes(16);
		salt = reader.readBytes(16);
		checksum = reader.readBytes(4);
	}

    	/**
    	 * Hashes the given bytes followed by the salt with SHA-1 and XORs the first 16 digest
    	 * bytes with iv. The result is returned only if the first 4 bytes of its own SHA-1 equal
    	 * checksum; otherwise the method returns null. QueryClient passes its user@realm key here.
    	 */
    	public final byte[] verifyAndDecrypt(byte[] data) {
		byte[] result = null;
		PacketBuffer temp = new PacketBuffer();
		temp.writeBytes(data);
		temp.writeBytes(salt);
		byte[] withSalt = RsaUtils.sha1(temp.toByteArray());

		result = new byte[16];
		for (int index = 0; index < 16; index++) {
			result[index] = (byte) (withSalt[index] ^ iv[index]);
		}

		byte[] check = RsaUtils.sha1(result);
		for (int index = 0; index < 4; index++) {
			if (check[index] != checksum[index]) {
				result = null;
				break;
			}
		}
		return result;
	}
}
