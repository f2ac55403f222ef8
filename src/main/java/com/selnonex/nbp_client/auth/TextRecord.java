/*
 * Holds a type-128 record body as a string in the platform default charset, and null data gives an
 * empty string. Unlike the other records, its body is not decrypted.
 */
package com.selnonex.nbp_client.auth;

public final class TextRecord extends Record {
	private String text;

	public TextRecord(byte[] data) {
		type = 128;

		if (data == null) {
			text = "";
		} else {
			text = new String(data);
		}
	}

	public final String getText() {
		return text;
	}
}
