/*
 * Lays out a scrolling list of months. init fixes the date span and builds the month starts,
 * FluentInitializer sets the mode and any starting selection, and taps on day cells go through
 * selectDate into the shared selected list. MonthAdapter redraws every month grid from that list,
 * so each change ends with notifyDataSetChanged. All dates are compared at local midnight, which
 * lets list equality match cell dates to chosen ones. init must run before any selection, since
 * selectDate checks against minDate and maxDate.
 */
package com.elterel.finhelpers.base.client.common.widget.calendarsquare;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Calendar of the months from init's min date to its max date (exclusive), one month per row.
 * A tap chooses a day: one day (SINGLE), toggles days (MULTIPLE), or a begin and end (RANGE).
 */
public class CalendarPickerView extends ListView {

	public enum SelectionMode {
		SINGLE, MULTIPLE, RANGE
	}

	/**
	 * First-of-month calendars, one per row, in ascending order, built by init.
	 */
	private final List<Calendar> months = new ArrayList<Calendar>();
	/**
	 * Chosen days at midnight. In RANGE mode, index 0 is the begin and index 1 the end once both
	 * are set; in MULTIPLE mode the order is tap order.
	 */
	private final List<Date> selected = new ArrayList<Date>();
	private Date minDate;
	private Date maxDate;
	private SelectionMode mode = SelectionMode.SINGLE;
	private final MonthAdapter adapter = new MonthAdapter();

	public CalendarPickerView(Context context) {
		super(context);
	}

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only min is cut to midnight; max is compared as given. A month is listed while its first day
	 * is before max: min March 15 and max May 1 give March and April, since May 1 is not before
	 * May 1. Any earlier selection is cleared.
	 */
	public FluentInitializer init(Date min, Date max) {
		minDate = dayStart(min);
		maxDate = max;
		months.clear();
		selected.clear();
		Calendar month = Calendar.getInstance();
		month.setTime(minDate);
		month.set(Calendar.DAY_OF_MONTH, 1);
		while (month.getTime().before(maxDate)) {
			months.add((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
		setAdapter(adapter);
		return new FluentInitializer();
	}

	public class FluentInitializer {
		public FluentInitializer inMode(SelectionMode selectionMode) {
			mode = selectionMode;
			// Clearing here means a mode change drops earlier choices, so call inMode before
			// withSelectedDates.
			selected.clear();
			adapter.notifyDataSetChanged();
			return this;
		}

		/** Dates outside the calendar's span are skipped. */
		public FluentInitializer withSelectedDates(Date... dates) {
			for (Date date : dates) {
				selectDate(date);
			}
			return this;
		}
	}

	/**
	 * In SINGLE mode both getters return the one date; in MULTIPLE mode they return the first and
	 * last in tap order, not the earliest and latest.
	 */
	public Date getRangeBeginDate() {
		return selected.isEmpty() ? null : selected.get(0);
	}

	public Date getRangeEndDate() {
		return selected.isEmpty() ? null : selected.get(selected.size() - 1);
	}

	/**
	 * Cuts to midnight in the default time zone, so a date taken at 15:30 equals the cell date
	 * built from the month start.
	 */
	private static Date dayStart(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	private void selectDate(Date date) {
		date = dayStart(date);
		// Dates before minDate or on or after maxDate are ignored, so the accepted span is from
		// minDate up to but not including maxDate.
		if (date.before(minDate) || !date.before(maxDate)) {
			return;
		}
		if (mode == SelectionMode.MULTIPLE) {
			// A tap on a day already chosen removes it; any other tap adds it.
			if (!selected.remove(date)) {
				selected.add(date);
			}
		} else if (mode == SelectionMode.RANGE && selected.size() == 1 && date.after(selected.get(0))) {
			// RANGE with only a begin and a later tap: the tap becomes the end. A tap on or before
			// the begin, or any tap once both ends are set, falls to the else branch and starts
			// over: with begin on the 5th, a tap on the 3rd makes the 3rd the new begin.
			selected.add(date);
		} else {
			selected.clear();
			selected.add(date);
		}
		adapter.notifyDataSetChanged();
	}

	private boolean isSelected(Date date) {
		// With both ends set the whole span counts, both ends included: begin the 5th and end the
		// 8th mark the 5th through the 8th. With only a begin, just that day matches.
		if (mode == SelectionMode.RANGE && selected.size() == 2) {
			return !date.before(selected.get(0)) && !date.after(selected.get(1));
		}
		return selected.contains(date);
	}

	private class MonthAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return months.size();
		}

		@Override
		public Object getItem(int position) {
			return months.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new month view on every call: a title row, then week rows.
			Context context = getContext();
			Calendar month = months.get(position);
			LinearLayout view = new LinearLayout(context);
			view.setOrientation(LinearLayout.VERTICAL);
			TextView title = new TextView(context);
			title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
			view.addView(title);
			Calendar day = (Calendar) month.clone();
			// Steps back to the Sunday that starts the first row. If the 1st is a Wednesday
			// (DAY_OF_WEEK 4), it goes back 3 days.
			day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
			// Rows go on while the row start is still in this month or before it (the first row,
			// which for January starts in the previous December). The loop stops once a row has
			// carried day into the next month.
			while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH) || day.before(month)) {
				LinearLayout week = new LinearLayout(context);
				for (int i = 0; i < 7; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
					CalendarCellView cell = new CalendarCellView(context);
					week.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
					// Slots outside the month stay blank and get no click handler.
					if (day.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
						continue;
					}
					// Final so the listener keeps this cell's date while day keeps moving forward.
					final Date date = day.getTime();
					cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
					cell.setSelected(isSelected(date));
					cell.setBackgroundColor(cell.isSelected() ? Color.LTGRAY : Color.TRANSPARENT);
					// Days outside the span from minDate up to maxDate are shown disabled.
					cell.setEnabled(!date.before(minDate) && date.before(maxDate));
					cell.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							selectDate(date);
						}
					});
				}
				view.addView(week);
			}
			return view;
		}
	}
}
