/*
 * Static byte-level helpers for the protocol code: big-endian packing of shorts and floats, hex
 * formatting and parsing, IPv4 text to bytes, and slicing, padding and reversing arrays, plus
 * dp-to-pixel conversion through the app context.
 */
package com.selnonex.nbp_client.util;

import android.util.TypedValue;

import com.selnonex.nbp_client.NbpApp;

public final class ByteUtils {

	public static int dpToPx(int dp) {
	    // The cast truncates: at density 1.5, 3 dp gives 4.5, which becomes 4.
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, NbpApp.getAppContext().getResources().getDisplayMetrics());
	}
	
	/**
	 * After trimming, reads digits up to the first non-digit, so " 42ab" gives 42. No leading
	 * digit, a sign, or a value above Integer.MAX_VALUE makes parseInt throw, which returns 0.
	 */
	public static int parseLeadingInt(String input) {
		if(input != null) {
			String ret = "";
			try {
				char[] digits = input.trim().toCharArray();
				for(char c: digits){
					if(c>='0' && c<='9'){
						ret += c;
					}else{
						break;
					}
				}
				return Integer.parseInt(ret);
			}catch (Exception e){
				return 0;
			}
		}
		return 0;
	}
	

	/**
	 * Treats bytes[0] and bytes[1] as two decimal digits, so {3, 7} gives 37; the array needs at
	 * least two bytes.
	 */
	public static Integer decimalFromBytes(byte[] bytes) {
		Integer val = 0;
		for (int i = 0; i < 2; i++) {
			val += (int) Math.pow(10, (2 - i - 1)) * bytes[i];
		}
		return val;
	}
	
	public static String toHexWithSeparator(byte[] bytes, String separator) {
		StringBuffer sb = new StringBuffer();
		for (byte b : bytes) {
			if (b == 0) {
				sb.append("00");
			} else if (b == -1) {
				sb.append("FF");
			} else {
				// toHexString sign-extends negative bytes: -2 becomes "FFFFFFFE" and only the last
				// two characters, "FE", are kept. Values below 16 get a leading zero.
				String hex = Integer.toHexString(b).toUpperCase();
				if (hex.length()==8) {
					hex = hex.substring(6, 8);
				} else if (hex.length() < 2) {
					hex = "0" + hex;
				}
				sb.append(hex);
			}
			sb.append(separator);
		}
		String result = sb.toString();
		// Drops the separator added after the last byte, so {1, 2} with ":" gives "01:02".
		if (result.endsWith(separator)) {
			result = result.substring(0, result.length()- separator.length());
		}
		return result;
	}
	
	public static void putShort(short value, byte b[], int offset) {
        // Big-endian: the high byte goes to offset and the low byte to offset + 1.
        b[offset + 1] = (byte) (value & 0xFF);
        b[offset] = (byte) ((value >> 8) & 0xFF);
    }
	
	public static byte[] floatToBytes(float fval) {
		int ival = Float.floatToIntBits(fval);
		byte[] bytes = new byte[] { (byte) (ival >>> 24), (byte) (ival >>> 16), (byte) (ival >>> 8), (byte) ival };
		return bytes;

	}

	public static byte[] subArray(byte[] original, int offset, int length) {
		byte[] res = new byte[length];
		for (int i = 0; i < length; i++) {
			res[i] = original[offset + i];
		}
		return res;
	}
	
	public static byte[] ipToBytes(String ip) {
	    byte[] ipBytes = new byte[4];
	    String[] parts = ip.split("\\.");
	    
	    for (int i = 0; i < 4 && i < parts.length; i++) {
	    	// Each part is cut at its first non-digit and then truncated to a byte, so 200 is
	    	// stored as 0xC8; parts that are missing stay 0.
	    	ipBytes[i] = (byte) parseLeadingInt(parts[i]);
	    }
	    return ipBytes;
	}

	 public static byte[] reverseBytes(byte[] data) {
		byte[] ret = new byte[data.length];
		for(int i=data.length,ri=0;i>0;i--,ri++){
			ret[ri] = data[i-1];
		}
		return ret;
	}
	
	public static byte[] hexToBytes(String data){
		if(data == null){
			return null;
		}
		// An odd trailing character is ignored, and a pair that isn't valid hex becomes 0.
		int length = data.length()/2;

		byte[] ret = new byte[length];

		for(int i=0;i<length;i++){
			int b = 0;
			try{
				b = Integer.parseInt(data.substring(i*2, i*2+2), 16);
			}catch (Exception e){

			}
			ret[i] = (byte)b;
		}
		return ret;
	}
	public static byte[] prependZero(byte[] data){
	    byte[] ret = new byte[data.length + 1];
	    ret[0] = (byte)0x00;
	    for(int i=1;i<=data.length;i++){
	      ret[i] = data[i-1];
	    }
	    return ret;
	  }

	public static byte[] lastTwentyBytes(byte[] data){
		int i=0;
		int length = data.length;
		int kk = length;
		byte[] ret = new byte[20];
		// Needs data.length of at least 20; copies the final 20 bytes into ret[0..19] in order.
		for(i=(kk-20);i<kk;i++){
			ret[i-kk+20] = data[i];
		}
		return ret;
	}






}
