// Stand-in for the Baidu map/location SDK: a point of interest on the map.
package com.baidu.mapapi.map;

public class MapPoi {
}
