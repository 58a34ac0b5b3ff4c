/*
 * Callback with a single hook for a fragment being selected.
 */
package com.elterel.finhelpers.base.client.common.widget.tabindicator;

public interface OnFragmentChangeListener {

    void onFragmentSelected();

}
