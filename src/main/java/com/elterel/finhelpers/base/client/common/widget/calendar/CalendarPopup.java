/*
 * Shows a date picker, either as a dialog or as a popup anchored to a view, and passes the chosen
 * dates as formatted strings to OnDateSetListener. Single mode reports on the first picked day and
 * passes an empty end string. Double mode keeps the start and end Calendar fields across picks. It
 * reports only when both are set and the start is not after the end, and shows a toast otherwise.
 * Each report dismisses whichever container the constructor built.
 */
package com.elterel.finhelpers.base.client.common.widget.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.client.common.widget.dialog.AbsThumbPopup;
import com.elterel.finhelpers.base.client.common.widget.dialog.DialogCustom;
import com.elterel.finhelpers.base.framework.util.DateUtil;

import java.util.Calendar;

public class CalendarPopup {

	public static int TYPE_SINGLE = 0;
	/**
	 * setupView compares popupType with 0 directly, so any nonzero type, not only -1, builds the
	 * two-calendar view.
	 */
	public static int TYPE_DOUBLE = -1;

	private Calendar startDate = null;
	private Calendar endDate = null;
	/**
	 * Applies only to the strings given to the listener; validation always compares dates in its
	 * own yyyyMMdd format.
	 */
	private String dateFormat = "yyyyMMdd";
	private int popupType = TYPE_SINGLE;
	private boolean canAfterToday = true;
	private AbsThumbPopup popupWindow = null;
	private DialogCustom dialog = null;

	private OnDateSetListener mOnDateSetListener;

	@SuppressLint("InflateParams")
    public CalendarPopup(Context context) {
		// The dialog's view is inflated right here, so a later setType or setCanAfterToday does
		// not change it. dateFormat is read only when a date is picked, so setDateFormat still
		// takes effect.
		setType(TYPE_SINGLE);
		View view = setupView(context);

		view.findViewById(R.id.calendar_singleview_title).setVisibility(View.GONE);
		view.findViewById(R.id.calendar_singleview_title).setBackgroundResource(0);

		final DialogCustom.Builder builder = new DialogCustom.Builder(context);
		builder.setView(view);
		builder.setType(300);
		builder.setTitle("");
		dialog = builder.create();
	}

	public CalendarPopup(View anchor) {
		popupWindow = new AbsThumbPopup(anchor) {
			@Override
			protected View getChildView(Context context) {
				return setupView(context);
			}
		};
	}

	public CalendarPopup(View anchor, int type, String dateformat) {
		this(anchor);
		this.popupType = type;
		this.dateFormat = dateformat;
	}

	public void show() {
		// Each constructor sets only one of popupWindow and dialog, so exactly one branch applies.
		if (popupWindow != null) {
			popupWindow.show();
		} else if (dialog != null) {
			dialog.show();
		}
	}

	public void setCanAfterToday(boolean canAfterToday) {
		this.canAfterToday = canAfterToday;
	}

	public void setType(int type) {
		popupType = type;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public interface OnDateSetListener {
		/**
		 * Called when the date selection is finished.
		 * @param startDate   The selected (start) date, formatted with the date format
		 * @param endDate     The selected end date, formatted with the date format; empty in single mode
		 */
		void onSelectedDate(String startDate, String endDate);
	}

	public void setOnDateSetListener(OnDateSetListener l) {
		this.mOnDateSetListener = l;
	}

	@SuppressLint("InflateParams")
    private View setupView(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = null;

		if (popupType == 0) {
			view = layoutInflater.inflate(R.layout.calendar_singleview, null);
			CalendarView calendar = (CalendarView) view.findViewById(R.id.calendar_singleview);

			calendar.setCanAfterToday(canAfterToday);
			calendar.setOnDateSetListener(new CalendarView.OnDateChangeListener() {

				@Override
				public void onSelectedDate(int year, int month, int day) {
					// Single mode also stores startDate, but endDate stays untouched.
					startDate = getCalendar(year, month, day);
					if (mOnDateSetListener != null) {
						mOnDateSetListener.onSelectedDate(
								DateUtil.formatDate(startDate.getTime(), dateFormat),
								"");
					}

					dismiss();
				}
			});
		} else {

			view = layoutInflater.inflate(R.layout.calendar_doubleview, null);
			CalendarView beginCalendar = (CalendarView) view.findViewById(R.id.calendar_beginview);
			CalendarView endCalendar = (CalendarView) view.findViewById(R.id.calendar_endview);
			beginCalendar.setCanAfterToday(canAfterToday);
			endCalendar.setCanAfterToday(canAfterToday);

			beginCalendar.setOnDateSetListener(new CalendarView.OnDateChangeListener() {

				@Override
				public void onSelectedDate(int year, int month, int day) {
					// Each calendar updates only its own end of the range, and onSelected then
					// checks both ends. Picking the begin day first therefore shows the toast
					// asking for an end date and keeps the picker open.
					startDate = getCalendar(year, month, day);
					onSelected();
				}
			});

			endCalendar.setOnDateSetListener(new CalendarView.OnDateChangeListener() {

				@Override
				public void onSelectedDate(int year, int month, int day) {
					endDate = getCalendar(year, month, day);
					onSelected();
				}
			});
		}

		return view;
	}

	private void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void onSelected() {
		if (isValide()) {
			if (mOnDateSetListener != null) {
				mOnDateSetListener.onSelectedDate(
						DateUtil.formatDate(startDate.getTime(), dateFormat),
						DateUtil.formatDate(endDate.getTime(), dateFormat));
			}

			dismiss();
		}
	}

	private boolean isValide() {
		boolean isValide = false;

		// The end date is checked before the start date, so with neither set the user is asked for
		// the end date.
		if (endDate == null) {
			CustomToast.shortShow("请选择终止时间");
		} else if (startDate == null) {
			CustomToast.shortShow("请选择开始时间");
		} else if (DateUtil.formatDate(startDate.getTime(), "yyyyMMdd")
				.compareTo(DateUtil.formatDate(endDate.getTime(), "yyyyMMdd")) > 0) {
			CustomToast.shortShow("开始时间不能晚于结束时间");
		} else {
			isValide = true;
		}

		return isValide;
	}

	private Calendar getCalendar(int year, int month, int day) {
		// Starting from the current instant keeps the current time of day; only the date fields
		// come from the picker. month is stored as given in Calendar.MONTH, which counts January
		// as 0.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);

		return calendar;
	}
}
