// Stand-in for the Baidu map/location SDK: a geocoding result (never produced: there is no search service).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
