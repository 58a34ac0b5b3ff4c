// Stand-in for the Baidu map/location SDK: a marker overlay.
package com.baidu.mapapi.map;

public class Marker extends Overlay {

	Marker() {
	}
}
