/*
 * Splits a raw reply into a status code and a list of typed records. The reply starts with a code
 * byte and a 4-byte integer that is read and skipped. After that, tag byte, 2-byte length and body
 * repeat until the buffer ends. Tags 8, 9 and 128 become records, and other tags are skipped.
 */
package com.selnonex.nbp_client.auth;

import com.selnonex.nbp_client.util.PacketBuffer;

import java.util.ArrayList;
import java.util.List;

final class ResponseParser {
	private int code;
	private List records;
	private int length;
	private PacketBuffer reader;

	public ResponseParser(byte[] data) {
		// With a null reply, reader and records stay unset; parse then fails the length check
		// before using them, and getRecords returns null.
		if (data == null) {
			this.length = 0;
		} else {
			this.length = data.length;
			this.reader = new PacketBuffer(data);
			this.records = new ArrayList();
		}
	}

	public final boolean parse() {
		// 5 is the code byte plus the 4-byte integer.
		if (this.length < 5) {
			return false;
		}
		this.code = this.reader.readByte();
		this.reader.readInt();
		while (!this.reader.isAtEnd()) {
			byte type = this.reader.readByte();
			short len = this.reader.readShort();
			byte[] temp = this.reader.readBytes(len);
			// A body shorter than its declared length causes the whole reply to be rejected.
			if (temp.length != len) {
				return false;
			}
			KeyRecord keyRecord;
            EncryptedRecord encryptedRecord;
            TextRecord textRecord;
			switch ((int) type) {
			case 8:
				keyRecord = new KeyRecord(temp);
				this.records.add(keyRecord);
				break;
			case 9:
				encryptedRecord = new EncryptedRecord(temp);
				this.records.add(encryptedRecord);
				break;
			case 128:
				textRecord = new TextRecord(temp);
				this.records.add(textRecord);
				break;
			}
		}
		return true;
	}

	public final int getCode() {
		return code;
	}

	public final List getRecords() {
		return records;
	}
}
