/*
 * Hashes the UTF-8 bytes of a string with a named MessageDigest algorithm such as SHA-256, and can
 * render the digest as lowercase hex. digest throws on failure, while encodeString and
 * encodeStringToHexDigest log the failure and return null. A null return therefore means either
 * null input or a failed digest, such as an unknown algorithm.
 */
package com.dradenor.suite.common.util;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestUtil {
	public static final String SHA_256 = "SHA-256";
    public static final String SHA_512 = "SHA-512";
	
    public static byte[] encodeString(String strToEncode, String algorithm) {
		
		if (strToEncode == null) {
			return null;
		}
		
		try {
			return digest(strToEncode, algorithm);
		} catch (Exception e) {
			// Ignore - just log the error
			log.error(e.toString(), e);
		}
		
		return null;
	}
	
	public static String encodeStringToHexDigest(String strToEncode, String algorithm) {
		try {
			return byteArrayToHexString(encodeString(strToEncode, algorithm));
		} catch (Exception e) {
			// Ignore - just log the error
			log.error(e.toString(), e);
		}
		
		return null;				
	}
	
	public static byte[] digest(String strToDigest, String algorithm)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance(algorithm);
		md.reset();
		byte[] inputBytesBytes = strToDigest.getBytes("UTF-8");
		md.update(inputBytesBytes);
		return md.digest();
	}
	
	public static String byteArrayToHexString(byte[] b) {
		if (b == null) {
			return null;
		}
		
		StringBuilder sb = new StringBuilder(b.length * 2);
		
		for (byte digit : b) {
			// Masking turns the signed byte into 0 to 255: byte -1 becomes 255 and prints as ff
			// instead of ffffffff.
			int v = digit & 0xff;
			// Values below 16 print as one hex digit, so a leading zero keeps two characters per
			// byte: 10 becomes 0a.
			if (v < 16) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(v));
		}
		
		return sb.toString();
	}
	
	private static Logger log = Log.getLogger(MessageDigestUtil.class);
}
