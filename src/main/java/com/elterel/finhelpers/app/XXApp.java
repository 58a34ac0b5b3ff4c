/*
 * Application subclass that exposes the shared instance under its own type, along with the emoji
 * map the chat input needs.
 */
package com.elterel.finhelpers.app;

import com.elterel.finhelpers.base.FinApplication;
import com.way.ui.emoji.EmojiKeyboard;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The application, as the chat screens know it: FinApplication plus the faces (emoji) the chat
 * input offers.
 */
public class XXApp extends FinApplication {

    public static XXApp getInstance_2() {
        // Casts the base singleton; this throws ClassCastException if the running application is
        // not an XXApp.
        return (XXApp) getInstance();
    }

    /** The emoji of the emoji keyboard, each under itself. */
    public Map<String, String> getFaceMap() {
        // Builds a new map on each call; LinkedHashMap keeps the keyboard's order, and a repeated
        // emoji collapses to one entry.
        Map<String, String> faces = new LinkedHashMap<String, String>();
        for (String emoji : EmojiKeyboard.EMOJIS) {
            faces.put(emoji, emoji);
        }
        return faces;
    }
}
