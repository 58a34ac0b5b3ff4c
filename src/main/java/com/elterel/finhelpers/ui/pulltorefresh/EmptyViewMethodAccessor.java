/*
 * Declares two setters for an empty-state View, a plain one and an internal one.
 */
package com.elterel.finhelpers.ui.pulltorefresh;

import android.view.View;

public interface EmptyViewMethodAccessor {

    void setEmptyViewInternal(View emptyView);

    void setEmptyView(View emptyView);

}
