/*
 * Wraps the JDK MIME Base64 codec: encoding splits the output into 76-character lines, and
 * decoding ignores characters outside the alphabet, such as line breaks.
 */
package com.elterel.finhelpers.base.client.common.encrypt;

import java.util.Base64;

/**
 * Base64 codec used by DESedeEncrypt.
 */
public class Base64Coder {

	/**
	 * Encodes in lines of 76 characters separated by CR LF.
	 */
	public static String encodeLines(byte[] in) {
		// The MIME encoder adds no separator after the last line, hence the appended CR LF; empty
		// input yields just that CR LF.
		return Base64.getMimeEncoder().encodeToString(in) + "\r\n";
	}

	/**
	 * Decodes Base64 text; line breaks are skipped.
	 */
	public static byte[] decode(String s) {
		return Base64.getMimeDecoder().decode(s);
	}
}
