package com.elterel.finhelpers.base.client.common.widget.datepick;

public interface DateWheelAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCounts();

    /**
     * Gets a wheel item.
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getOneItem(int index);

    /**
     * Gets maximum length of text items
     * @return the maximum length of text items
     */
    public int getMaximumLength();
}
