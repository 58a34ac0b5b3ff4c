/*
 * One static, process-wide list of listener objects, typed as Object so any kind fits.
 */
package com.elterel.finhelpers.app;

import java.util.ArrayList;

/**
 * Keeps the list of network-change listeners that MainActivity leaves when it is destroyed.
 */
public class XXBroadcastReceiver {

    public static ArrayList<Object> mListeners = new ArrayList<Object>();
}
