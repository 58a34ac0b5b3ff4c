// Stand-in for the Baidu map/location SDK: request options; the stand-in device ignores them.
package com.baidu.location;

public class LocationClientOption {

	public void setIsNeedAddress(boolean need) {
	}

	/**
	 * This stub ignores the value, but in the Baidu SDK it sets the interval between repeated
	 * fixes.
	 */
	public void setScanSpan(int millis) {
	}

	public void setCoorType(String type) {
	}
}
