// Stand-in for the Baidu map/location SDK: a location fix. The stand-in device never has one: every fix it reports has
// type TypeCriteriaException and no position.
package com.baidu.location;

public class BDLocation {

	/** No location could be determined. */
	public static final int TypeCriteriaException = 62;

	private final int locType;

	public BDLocation(int locType) {
		this.locType = locType;
	}

	public int getLocType() {
		return locType;
	}

	public float getRadius() {
		return 0f;
	}

	public float getDirection() {
		return 0f;
	}

	public double getLatitude() {
		return 0d;
	}

	public double getLongitude() {
		return 0d;
	}
}
