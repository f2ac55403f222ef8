package com.selnonex.nbp_client.security;

/**
 * Base64 with the standard alphabet (A-Z, a-z, 0-9, '+', '/') and '=' padding. Both lookup tables
 * are filled in the static block at the end of the class.
 */
public final class Base64Codec {
	private static char PAD_CHAR = '=';
	private static byte[] DECODE_TABLE = new byte[128];

	private static char[] ENCODE_TABLE = new char[64];

	/**
	 * Encodes the given bytes as Base64. Returns null for null input and an
	 * empty string for an empty array.
	 */
	public static String encode(byte[] original) {
		String s = null;
		if (original == null) {
			s = null;
		} else {

			int bitLen = original.length * Byte.SIZE;
			if (bitLen == 0) {
				return "";
			} else {
				int sextetBits = 6;
				int groupBits = sextetBits * 4;
				// restBits is the bit count left over after the whole 3-byte groups, so it is 0, 8
				// or 16. For 5 input bytes: bitLen 40, groupCount 1, restBits 16.
				int restBits = bitLen % (Byte.SIZE * 3);
				int groupCount = bitLen / (Byte.SIZE * 3);
				// Each started 3-byte group yields 4 chars, so 5 input bytes give 8 chars.
				char[] result = new char[(restBits != 0 ? (groupCount + 1) : groupCount)
						* groupBits / sextetBits];
				int ct = 0;
				int index = 0;
				for (int i = 0; i < groupCount; i++) {
					// a, b and c are the three bytes of the current group
					byte a = original[index++];
					byte b = original[index++];
					byte c = original[index++];

					// low 4 bits of b
					byte bLow = (byte) (b & 15);
					// low 2 bits of a
					byte aLow = (byte) (a & 3);

					// unsigned right shifts: clear the bits carried in from the sign
					byte index1 = (byte) ((a & ~127) == 0 ? (a >> 2)
							: ((a >> 2) ^ 192));

					byte bHigh = (byte) ((b & ~127) == 0 ? (b >> 4)
							: ((b >> 4) ^ 240));

					byte cHigh = (byte) ((c & ~127) == 0 ? (c >> 6)
							: ((c >> 6) ^ 252));

					// Worked case: the bytes "Man" (0x4D, 0x61, 0x6E) give indices 19, 22, 5, 46,
					// which encode as "TWFu".
					byte index2 = (byte) ((aLow << 4) | bHigh);

					byte index3 = (byte) ((bLow << 2) | cHigh);

					result[ct++] = ENCODE_TABLE[index1];
					result[ct++] = ENCODE_TABLE[index2];
					result[ct++] = ENCODE_TABLE[index3];
					// low 6 bits of c
					result[ct++] = ENCODE_TABLE[(c & 63)];
				}
				if (restBits == 8) {
					// one byte left: two chars and two pad chars
					byte a = original[index++];
					byte aLow = (byte) (a & 3);
					byte index1 = (byte) ((a & ~127) == 0 ? (a >> 2)
							: ((a >> 2) ^ 192));
					result[ct++] = ENCODE_TABLE[index1];
					// aLow is at most 3, so aLow << 4 is at most 48 and stays inside ENCODE_TABLE.
					result[ct++] = ENCODE_TABLE[aLow << 4];

					result[ct++] = PAD_CHAR;
					result[ct++] = PAD_CHAR;

				} else if (restBits == 16) {
					// two bytes left: three chars and one pad char
					byte a = original[index++];
					byte b = original[index++];
					byte bLow = (byte) (b & 15);
					byte aLow = (byte) (a & 3);

					byte index1 = (byte) ((a & ~127) == 0 ? (a >> 2)
							: ((a >> 2) ^ 192));
					byte bHigh = (byte) ((b & ~127) == 0 ? (b >> 4)
							: ((b >> 4) ^ 240));

					byte index2 = (byte) ((aLow << 4) | bHigh);
					result[ct++] = ENCODE_TABLE[index1];
					result[ct++] = ENCODE_TABLE[index2];
					result[ct++] = ENCODE_TABLE[bLow << 2];
					result[ct++] = PAD_CHAR;
				}
				s = new String(result);
			}
		}
		return s;
	}

	private static boolean isPad(char c) {
		return (c == PAD_CHAR);
	}

	public static byte[] decode(String s) {
		byte[] result = null;
		if (s == null) {
			result = null;
		} else {
			// remove spaces and \t \r \n
			char[] chars = s.toCharArray();
			// Only the first sextetNum entries of chars are meaningful after this call.
			int sextetNum = removeVacant(chars);

			// Returns null when the count of non-whitespace chars is not a multiple of 4.
			if ((sextetNum % 4) != 0) {
				result = null;
			} else if (sextetNum == 0) {
				result = new byte[0];
			} else {
				// The last group is decoded apart from the rest because only it may hold padding.
				int bodyNum = sextetNum / 4 - 1;

				// Sized for full groups; a padded ending returns a shorter copy instead.
				result = new byte[(bodyNum + 1) * (Byte.SIZE * 3)
						/ Byte.SIZE];

				int ct = 0;
				int index = 0;

				for (int i = 0; i < bodyNum; i++) {

					char c1 = chars[index++];
					char c2 = chars[index++];
					char c3 = chars[index++];
					char c4 = chars[index++];

					if (isBase64Char(c1) && isBase64Char(c2)
							&& isBase64Char(c3) && isBase64Char(c4)) {
						// ok
					} else {
						// Returns null for any char outside the alphabet, and this includes a '='
						// before the last group.
						return null;
					}
					byte b1 = DECODE_TABLE[c1];
					byte b2 = DECODE_TABLE[c2];
					byte b3 = DECODE_TABLE[c3];
					byte b4 = DECODE_TABLE[c4];

					result[ct++] = (byte) ((b1 << 2) | (b2 >> 4));
					result[ct++] = (byte) ((byte) ((b2 & 15) << 4) | ((b3 >> 2) & 15));
					result[ct++] = (byte) ((b3 << 6) | b4);
				}

				char c1 = chars[index++];
				char c2 = chars[index++];
				if (isBase64Char(c1) && isBase64Char(c2)) {
					// progress
				} else {
					return null;
				}
				byte b1 = DECODE_TABLE[c1];
				byte b2 = DECODE_TABLE[c2];

				char c3 = chars[index++];
				char c4 = chars[index++];

				// the last group may end in one or two pad chars
				if (isBase64Char(c3) && isBase64Char(c4)) {
					byte b3 = DECODE_TABLE[c3];
					byte b4 = DECODE_TABLE[c4];

					result[ct++] = (byte) ((b1 << 2) | (b2 >> 4));
					result[ct++] = (byte) ((byte) ((b2 & 15) << 4) | ((b3 >> 2) & 15));
					result[ct++] = (byte) ((b3 << 6) | b4);
				} else if (isPad(c3) && isPad(c4)) {
					// With "==" the low 4 bits of b2 must be zero, or the input is rejected.
					if ((b2 & 15) != 0) {
						return null;
					} else {
						byte[] tmp = new byte[bodyNum * 3 + 1];
						System.arraycopy(result, 0, tmp, 0, bodyNum * 3);
						tmp[ct] = (byte) ((b1 << 2) | (b2 >> 4));
						return tmp;
					}
				} else if (isBase64Char(c3) && isPad(c4)) {
					byte b3 = DECODE_TABLE[c3];
					// With a single '=' the low 2 bits of b3 must be zero.
					if ((b3 & 3) != 0) {
						return null;
					} else {
						byte[] tmp = new byte[bodyNum * 3 + 2];
						System.arraycopy(result, 0, tmp, 0, bodyNum * 3);

						tmp[ct] = (byte) ((b1 << 2) | (b2 >> 4));
						tmp[ct + 1] = (byte) ((byte) ((b2 & 15) << 4) | ((b3 >> 2) & 15));
						return tmp;
					}
				} else {
					// A pad char followed by a non-pad char, such as "AB=C", returns null.
					return null;
				}
			}
		}
		return result;
	}

	/**
	 * Whether char c has an ASCII value less than 128 and DECODE_TABLE[c] is not
	 * -1
	 */
	private static boolean isBase64Char(char c) {
		// The range test keeps chars of 128 and above from indexing past DECODE_TABLE.
		return (c < 128) && (DECODE_TABLE[c] != -1);
	}

	/**
	 * Moves all chars except spaces, \r, \n and \t to the front of the array
	 * and returns how many are kept.
	 */
	private static int removeVacant(char[] dirty) {
		int i = 0;
		for (int j = 0; j < dirty.length; j++) {
			char c = dirty[j];
			if ((c == ' ') || (c == '\r') || (c == '\n') || (c == '\t'))
				continue;
			else
				dirty[i++] = dirty[j];
		}
		return i;
	}

	static {
		// -1 marks a char outside the alphabet. '=' keeps this mark too.
		for (int i = 0; i < DECODE_TABLE.length; i++) {
			DECODE_TABLE[i] = -1;
		}
		for (int i = 'Z'; i >= 'A'; i--)
			DECODE_TABLE[i] = (byte) (i - 'A');

		for (int i = 'z'; i >= 'a'; i--)
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);

		for (int i = '9'; i >= '0'; i--)
			DECODE_TABLE[i] = (byte) (i - '0' + 26 + 26);

		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;

		for (int i = 0; i <= 25; i++) {
			ENCODE_TABLE[i] = (char) ('A' + i);
		}
		char j = 0;
		for (int i = 26; i <= 51; i++) {
			ENCODE_TABLE[i] = (char) ('a' + j);
			j++;
		}

		char k = 0;
		for (int i = 52; i <= 61; i++) {
			ENCODE_TABLE[i] = (char) ('0' + k);
			k++;
		}

		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}
}
