/*
 * Delegates to ChatUtil.splitAndSaveServer with null as its first argument.
 */
package com.elterel.finhelpers.util;

public class XMPPHelper {

	/**
	 * The user part of a JID: "1001@finhelpers.local/res" gives "1001".
	 */
	public static String splitJidAndServer(String jid) {
		return ChatUtil.splitAndSaveServer(null, jid);
	}
}
