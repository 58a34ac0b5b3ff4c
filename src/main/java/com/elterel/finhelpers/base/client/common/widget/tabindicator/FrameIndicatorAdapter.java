/*
 * Supplies, per tab index, an icon resource id and a count string.
 */
package com.elterel.finhelpers.base.client.common.widget.tabindicator;

public interface FrameIndicatorAdapter {

    int getIconRsId(int index);

    String getItemNum(int index);
}
