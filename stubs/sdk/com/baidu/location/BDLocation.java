// Stand-in for the Baidu map/location SDK: a location fix. The stand-in device never has one: every fix it reports has
// type TypeCriteriaException and no position.
package com.baidu.location;

public class BDLocation {

	/** No location could be determined. */
	public static final int TypeCriteriaException = 62;

	/** Usable fixes from satellites, the network or the offline store; the stand-in device reports none. */
	public static final int TypeGpsLocation = 1;
	/**
	 * The Baidu SDK numbers GPS, network and offline fixes 61, 161 and 66, not 1, 2 and 3 as here.
	 */
	public static final int TypeNetWorkLocation = 2;
	public static final int TypeOffLineLocation = 3;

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
