package com.elterel.finhelpers.app;

import com.elterel.finhelpers.base.FinApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The application, as the chat screens know it: FinApplication plus the faces (emoji) the chat
 * input offers.
 */
public class XXApp extends FinApplication {

	/** The emoji the emoji keyboard inserts, each with its name. */
	private static final Map<String, String> FACE_MAP = new LinkedHashMap<String, String>();
	static {
		FACE_MAP.put("\uD83D\uDE00", "[grin]");
		FACE_MAP.put("\uD83D\uDE02", "[joy]");
		FACE_MAP.put("\uD83D\uDE0A", "[smile]");
		FACE_MAP.put("\uD83D\uDE0D", "[love]");
		FACE_MAP.put("\uD83D\uDE22", "[cry]");
		FACE_MAP.put("\uD83D\uDE21", "[angry]");
		FACE_MAP.put("\uD83D\uDC4D", "[good]");
		FACE_MAP.put("\uD83D\uDE4F", "[thanks]");
	}

	public static XXApp getInstance_2() {
		return (XXApp) getInstance();
	}

	public Map<String, String> getFaceMap() {
		return FACE_MAP;
	}
}
