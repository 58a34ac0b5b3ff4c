package com.elterel.finhelpers.base.client.common.widget.calendarsquare;

import java.util.Date;

/** Allows custom decoration of Views representing Dates. */
public interface CalendarCellDecorator {
    /**
     * Receives each cell view together with the date that cell shows.
     */
    void decorate(CalendarCellView cellView, Date date);
}
