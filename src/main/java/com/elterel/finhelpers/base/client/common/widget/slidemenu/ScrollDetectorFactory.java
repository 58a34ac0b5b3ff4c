/*
 * Factory contract that creates a scroll detector for a given view.
 */
package com.elterel.finhelpers.base.client.common.widget.slidemenu;

import android.view.View;

public interface ScrollDetectorFactory {
	public ScrollDetectors.ScrollDetector newScrollDetector(View view);
}
