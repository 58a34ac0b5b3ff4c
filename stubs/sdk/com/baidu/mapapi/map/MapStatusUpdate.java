// Stand-in for the Baidu map/location SDK: a change of the map's view.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	MapStatusUpdate() {
	}
}
