/*
 * ScrollDetector is declared empty, so implementers inherit no methods.
 */
package com.elterel.finhelpers.base.client.common.widget.slidemenu;

/**
 * Holder of the ScrollDetector type that ScrollDetectorFactory hands out.
 */
public class ScrollDetectors {

	public interface ScrollDetector {
	}
}
