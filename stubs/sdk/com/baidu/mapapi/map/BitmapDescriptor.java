// Stand-in for the Baidu map/location SDK: an image for markers and info windows (the renderer draws nothing, so it
// holds no pixels).
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
