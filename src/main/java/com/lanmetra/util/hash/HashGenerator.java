/*
 * Computes the SHA-1 digest of a string's ISO-8859-1 bytes and returns it as lowercase hex, or
 * null if hashing throws.
 */
package com.lanmetra.util.hash;

import android.util.Log;

import java.security.MessageDigest;

public class HashGenerator {
	// converts bytes to a lowercase hex string, high nibble first
	private static String toHex(byte[] buf) {
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < buf.length; i++) {
			int low = buf[i] & 0x0F;
			int high = (buf[i] >>> 4) & 0x0F;
			for(int j = 0; j < 2; j++) {
				char ch;
				if(high >= 0 && high <= 9)
					ch = (char)(high + 48);
				else
					ch = (char)(high - 10 + 97);
				sb.append(ch);
				high = low;
			}
		}
		return sb.toString();
	}
	
	public static String hashText(String text) {
		String hex = null;
		
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
		    // ISO-8859-1 gives one byte per character, so text.length() covers the whole encoded
		    // array; a null text throws here and the method returns null.
		    digest.update(text.getBytes("iso-8859-1"), 0, text.length());
		    byte[] sha1hash = digest.digest();
		    hex = toHex(sha1hash);
		} catch(Exception e) {
			Log.e("HashGenerator", "Error hashing text: " + e.toString());
		}
		
		return hex;
	}
}
