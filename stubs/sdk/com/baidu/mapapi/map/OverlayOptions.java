// Stand-in for the Baidu map/location SDK: options that describe an overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay createOverlay();
}
