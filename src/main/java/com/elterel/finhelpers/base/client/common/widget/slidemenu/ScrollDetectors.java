package com.elterel.finhelpers.base.client.common.widget.slidemenu;

import android.view.View;

/**
 * Holder of the ScrollDetector type that ScrollDetectorFactory hands out.
 */
public class ScrollDetectors {

	/** Tells whether a view can itself scroll horizontally in the given direction (-1 left, 1 right). */
	public interface ScrollDetector {
		boolean canScrollHorizontal(View v, int direction);
	}
}
