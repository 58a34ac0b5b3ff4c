/*
 * Shows a dialog of up to five numeric wheels (year, month, day, hour, minute) and turns the
 * chosen values into a date string in one of five patterns. The constructor inflates the layout
 * and finds the wheels. show() resets the result, reloads the wheels from a default time parsed
 * with the style's pattern, and opens the window. Year and month wheels report changes so the day
 * wheel can be rebuilt to the month's length. Submit stores the formatted result in mTime before
 * dismissing; a dismissal that finds mTime empty is reported to the listener as a cancel carrying
 * the default time.
 */
package com.elterel.finhelpers.base.client.common.widget.datepick;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.widget.dialog.DialogCustom;
import com.elterel.finhelpers.base.framework.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePick {
	/** Current position of timepicker */
	public static final int CURRENT_ITEM = 0;
	
	/**
	 * Pixels taken off the screen width in setDialogSize.
	 */
	private static final int MUL_WIDTH = 20;
	
	// Date time styles
	public static final int STYLE_YEAR = 1;
	public static final int STYLE_YEAR_MONTH = 2;
	public static final int STYLE_YEAR_MONTH_DAY = 3;
	public static final int STYLE_YEAR_MONTH_DAY_HOURS_MINUTE = 4;
	public static final int STYLE_YEAR_MONTH_DAY_HOURS_MINUTE_SECOND = 5;

	/**
	 * SimpleDateFormat patterns matched to the styles above; they are used both to parse the
	 * default time and to format the result.
	 */
	private static final String STR_STYLE_YEAR = "yyyy";
	private static final String STR_STYLE_YEAR_MONTH = "yyyy-MM";
	private static final String STR_STYLE_YEAR_MONTH_DAY = "yyyy-MM-dd";
	private static final String STR_STYLE_YEAR_MONTH_DAY_HOURS_MINUTE = "yyyy-MM-dd HH:mm";
	private static final String STR_STYLE_YEAR_MONTH_DAY_HOURS_MINUTE_SECOND = "yyyy-MM-dd HH:mm:ss";
	
	
	private View mDialogView;
	private Dialog mDialog;


	private Context mContext;
	private Button mBtnSubmie, mBtnCancel;
	private OnDateSetListener mListener;
	
	private DateWheelView yearView, monthView, dayView, hourView, minuteView;

	/**
	 * True between a wheel's scroll start and finish, so changes made during a scroll do not
	 * rebuild the day wheel halfway through it.
	 */
	private boolean wheelScrolled = false;

	// whether show the top and bottom line
    private boolean isShowRect = false;
	// whether show the shadow background of date selection
    private boolean isShowShadow = false;
    // whether show the background of date selection
    private boolean isShowBackground = false;
	
	// the result of selected time
	private String mTime = "";
	// the default time as a parameter passed to the class
	private String defaultTime = "";
	
	private int dialgWidth = 440;
	// the date time style: date time including the values of year ,month ,day ,hour, minute, second 
	private int mStyle = 0;

	/**
	 * Builds the dialog at once; the wheels are filled from seletedTime here and again on each
	 * show().
	 */
	public DateTimePick(Context context, String seletedTime, int style) {
		this.mContext = context;
		this.mStyle = style;
		this.defaultTime = seletedTime;
		initView();
	}


	/**
	 * The three display flags are applied inside initWheel, so a change shows only after the next
	 * show().
	 */
	public void setShowRect(boolean isShowRect) {
		this.isShowRect = isShowRect;
	}


	public void setShowShadow(boolean isShowShadow) {
		this.isShowShadow = isShowShadow;
	}


	public void setShowBackground(boolean isShowBackground) {
		this.isShowBackground = isShowBackground;
	}


	/**
	 * getDialog must run first because it inflates mDialogView, which every findViewById below
	 * reads. setDateInit needs the wheels to be found, and addListener needs the buttons and
	 * mDialog.
	 */
	public void initView() {
		DialogCustom.Builder builder = getDialog();
		mDialog = builder.create();

		mBtnSubmie = (Button) mDialogView.findViewById(R.id.btnok);
		mBtnCancel = (Button) mDialogView.findViewById(R.id.btncancel);
		
		yearView = (DateWheelView) mDialogView.findViewById(R.id.year);
		monthView = (DateWheelView) mDialogView.findViewById(R.id.month);
		dayView = (DateWheelView) mDialogView.findViewById(R.id.day);
		hourView = (DateWheelView) mDialogView.findViewById(R.id.hour);
		minuteView = (DateWheelView) mDialogView.findViewById(R.id.minute);
		
		setDialogSize();
		mDialog.setCanceledOnTouchOutside(true);
	
		setDateInit();
		addListener();
		
	}

	private DialogCustom.Builder getDialog() {
		mDialogView = View.inflate(mContext, R.layout.layout_date_time_v2, null);
		DialogCustom.Builder builder = new DialogCustom.Builder(mContext);
		builder.setView(mDialogView);
		builder.setTitle("日期选择");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
										performSubmitClick();
								}
						});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
									performCancelClick();
							 }
				    });
		return builder;
	}


	/**
	 * Only stores the screen width less MUL_WIDTH; 1080 px gives 1060.
	 */
	private void setDialogSize() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        dialgWidth =dm.widthPixels - MUL_WIDTH;
	}


	/**
	 * clear() empties mTime so that a later dismissal without a submit counts as a cancel.
	 * setDateInit then reapplies dateTime, the current style and the display flags to the wheels.
	 */
	public void show(String dateTime) {
		this.defaultTime = dateTime;
		clear();
		if (mDialog == null) {
			initView();
		}
		setDialogSize();
		setDateInit();
		mDialog.show();
		
        DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
        int width ;
        int height ;
        // Landscape gets half of each side; portrait gets a square three quarters of the width, so
        // 1080 wide gives 810 by 810.
        if(metric.widthPixels > metric.heightPixels){
            width = metric.widthPixels/2;
            height = metric.heightPixels /2;
        }else{
            width = metric.widthPixels * 3/4;
            height = width;
        }
        ((DialogCustom)mDialog).showWindow(height, width);
	}


	/**
	 * 设置时间
	 */
	private void setDateInit() {
		Calendar cal;
		// An empty default means now; otherwise the text is parsed with the style's pattern, and
		// getFormatCalendar falls back to now when that fails.
		if(StringUtil.isEmpty(defaultTime)) {
			cal = Calendar.getInstance();
		}else {
			cal = getFormatCalendar(defaultTime, this.mStyle);
		}
		
        // Year and month are set up before day because the day wheel's length is read from their
        // current items. Both time styles show hour and minute only, since there is no seconds
        // wheel; an unknown style touches no wheel.
        switch(mStyle ){
            case STYLE_YEAR :
                initWheel(R.id.year,  cal);
                monthView.setVisibility(View.GONE);
                dayView.setVisibility(View.GONE);
                hourView.setVisibility(View.GONE);
                minuteView.setVisibility(View.GONE);
            break;

            case STYLE_YEAR_MONTH:
                initWheel(R.id.year,  cal);
                initWheel(R.id.month,  cal);
                dayView.setVisibility(View.GONE);
                hourView.setVisibility(View.GONE);
                minuteView.setVisibility(View.GONE);
            break;
            case STYLE_YEAR_MONTH_DAY :
                initWheel(R.id.year,  cal);
                initWheel(R.id.month,  cal);
                initWheel(R.id.day,   cal);
                hourView.setVisibility(View.GONE);
                minuteView.setVisibility(View.GONE);
            break;
            case STYLE_YEAR_MONTH_DAY_HOURS_MINUTE :
            case STYLE_YEAR_MONTH_DAY_HOURS_MINUTE_SECOND:
                initWheel(R.id.year,  cal);
                initWheel(R.id.month,  cal);
                initWheel(R.id.day,   cal);
                initWheel(R.id.hour,   cal);
                initWheel(R.id.minute,   cal);
                minuteView.setVisibility(View.VISIBLE);
            break;
            default :
            break;    
        }	
	}

	/**
	 * get the string of full date time
	 * @return the string of full date time
	 */
	private String getDateTime() {
		// Fields the style does not show keep fixed placeholders, which the chosen pattern leaves
		// out of the output.
		String dataFormat = "";
	    Calendar cal = Calendar.getInstance();
        int year, month, day, hourOfDay,minute,second ;
        year = 2012;
        month = 12;
        day = 12;
        hourOfDay = 11;
        minute = 12;
        second = 0;

        switch(mStyle){
        case STYLE_YEAR:
            dataFormat = STR_STYLE_YEAR;
        	year = Integer.parseInt(getYear());
        	break;
        case STYLE_YEAR_MONTH:
        	dataFormat = STR_STYLE_YEAR_MONTH;
        	year = Integer.parseInt(getYear());
        	month = Integer.parseInt(getMonth());
        	break;
        case STYLE_YEAR_MONTH_DAY:
        	dataFormat = STR_STYLE_YEAR_MONTH_DAY;
        	year = Integer.parseInt(getYear());
        	month = Integer.parseInt(getMonth());
        	day = Integer.parseInt(getDay());
        	break;
        case STYLE_YEAR_MONTH_DAY_HOURS_MINUTE:
        	dataFormat = STR_STYLE_YEAR_MONTH_DAY_HOURS_MINUTE;
        	year = Integer.parseInt(getYear());
        	month = Integer.parseInt(getMonth());
        	day = Integer.parseInt(getDay());
        	hourOfDay = Integer.parseInt(getHour());
        	minute = Integer.parseInt(getMinute());
        	second = 0;
        	break;
        case STYLE_YEAR_MONTH_DAY_HOURS_MINUTE_SECOND:
        	dataFormat = STR_STYLE_YEAR_MONTH_DAY_HOURS_MINUTE_SECOND;
        	year = Integer.parseInt(getYear());
        	month = Integer.parseInt(getMonth());
        	day = Integer.parseInt(getDay());
        	hourOfDay = Integer.parseInt(getHour());
        	minute = Integer.parseInt(getMinute());
        	second = 0;
        	break;
        	default:
        		break;
           }

        // The wheels show months 1..12 but Calendar months start at 0, so wheel "3" is stored as
        // 2; seconds are always 0.
        cal.set(year, month - 1, day,hourOfDay,minute,second);
        
        // The time goes through its millisecond value as a string and back in formatLongTime; a
        // failure there yields an empty string.
        String timeInMills = String.valueOf(cal.getTimeInMillis());
		String formatLongTime = formatLongTime(timeInMills, this.mStyle,dataFormat);
		return formatLongTime;
	}

	private void initWheel(int id, Calendar cal) {
		DateWheelView wheel = getWheel(id);
		wheel.setShowBackground(isShowBackground);
		wheel.setShowRect(isShowRect);
		wheel.setShowShadow(isShowShadow);
		// Index 0 of the year wheel is DEFAULT_START_YEAR, so the index is the year minus that
		// start.
		if (id == R.id.year) {
			
			wheel.setAdapter(new DateNumericWheelAdapter(DateTimeConstants.DEFAULT_START_YEAR, DateTimeConstants.DEFAULT_END_YEAR));
			wheel.setCurrentChooseItem(cal.get(Calendar.YEAR) - DateTimeConstants.DEFAULT_START_YEAR);
			wheel.setLabel(DateTimeConstants.YEAR_STR);
			// Only the year and month wheels get listeners, because only they change how many days
			// the month has.
			wheel.addDateChangingListener(changedDayListener);
			wheel.addDateScrollingListener(scrolledListener);
			
		} else if (id == R.id.month) {
			
			wheel.setAdapter(new DateNumericWheelAdapter(DateTimeConstants.NUMBER_OF_MONTHS_START, DateTimeConstants.NUMBER_OF_MONTHS_END));
			// Calendar.MONTH is already zero-based, so it is the index straight into the 1..12
			// adapter: 2 selects "3".
			wheel.setCurrentChooseItem(cal.get(Calendar.MONTH));
			wheel.setLabel(DateTimeConstants.MONTH_STR);
			wheel.addDateChangingListener(changedDayListener);
			wheel.addDateScrollingListener(scrolledListener);
			
		} else if (id == R.id.day) {
			// The upper bound comes from the current items of the year and month wheels, so those
			// wheels must be set first; the index is the day minus one.
			wheel.setAdapter(new DateNumericWheelAdapter(DateTimeConstants.NUMBER_OF_DAY_START, getMonthLastDay(getYear(), getMonth())));
			wheel.setLabel(DateTimeConstants.DAY_STR);
			wheel.setCurrentChooseItem(cal.get(Calendar.DAY_OF_MONTH) - DateTimeConstants.NUMBER_OF_DAY_START);
			
		} else if (id == R.id.hour) {
			// Built as 0..23 because the hour end constant is exclusive.
			wheel.setAdapter(new DateNumericWheelAdapter(DateTimeConstants.NUMBER_OF_HOUR_START, DateTimeConstants.NUMBER_OF_HOUR_END-1));
			wheel.setLabel(DateTimeConstants.HOUR_STR);
			wheel.setCurrentChooseItem(cal.get(Calendar.HOUR_OF_DAY) + CURRENT_ITEM);
			
		}  else if (id == R.id.minute) {
			// Two-digit text, so 7 shows as "07"; getDateTime parses it back to 7.
			wheel.setAdapter(new DateNumericWheelAdapter(DateTimeConstants.NUMBER_OF_MINUTE_START, DateTimeConstants.NUMBER_OF_MINUTE_END, "%02d"));
			wheel.setLabel(DateTimeConstants.MINUTE_STR);
			wheel.setCurrentChooseItem(cal.get(Calendar.MINUTE));
			
		} 
		
		// Every wheel wraps, so scrolling past the last item returns to the first.
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator(),true);
	}

	/**
	 * mTime is set before dismiss so the dismiss listener sees a result and does not also report a
	 * cancel.
	 */
	private void performSubmitClick() {
		mTime = getDateTime();
		mDialog.dismiss();
		if (mListener != null) {
			mListener.onDateSet(mTime);
		}
	}

	/**
	 * The showing state is read before dismiss. If the dialog was showing, the dismiss listener
	 * reports the cancel, because clear() emptied mTime. The direct call covers a dialog that was
	 * already closed, so the listener hears about the cancel once.
	 */
	private void performCancelClick() {
		boolean wasShowing = mDialog.isShowing();
		clear();
		mDialog.dismiss();
		if (mListener != null && !wasShowing) {
			mListener.onDataCanceled(defaultTime);
		}
	}

	private void addListener() {
		// The layout's own buttons route to the same handlers as the builder's positive and
		// negative buttons.
		mBtnSubmie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performSubmitClick();
			}
		});
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performCancelClick();
			}
		});

		// Runs on every dismissal, including a touch outside the dialog; an empty mTime means
		// nothing was submitted.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (StringUtil.isEmpty(mTime)) {
					clear();
					if (mListener != null) {
						mListener.onDataCanceled(defaultTime);
					}
				}
			}
		});
	}

	public interface OnDateSetListener {
		public void onDateSet(String time);

		public void onDataCanceled(String time);
	}

	
	/**
	 * The start and finish of a scroll bracket the day update, so it runs once, after the wheel
	 * settles.
	 */
	private DateOnWheelScrollListener scrolledListener = new DateOnWheelScrollListener() {
		
		public void onScrollingStarted(DateWheelView wheel) {
			wheelScrolled = true;
		}
		
		public void onScrollingFinished(DateWheelView wheel) {
			wheelScrolled = false;
			updateDayStatus();
		}
	};
	
	private DateOnWheelChangedListener changedDayListener = new DateOnWheelChangedListener() {

		@Override
		public void onChanged(DateWheelView wheel, int oldValue, int newValue) {
			// Changes outside a scroll, such as a setCurrentChooseItem call, update the day wheel
			// at once.
			if (!wheelScrolled) {
				updateDayStatus();
			}
		}
	};
	

	/**
	 * Only the styles that show a day wheel rebuild it.
	 */
	private void updateDayStatus() {
		switch (mStyle) {
		case STYLE_YEAR_MONTH_DAY:
		case STYLE_YEAR_MONTH_DAY_HOURS_MINUTE:
		case STYLE_YEAR_MONTH_DAY_HOURS_MINUTE_SECOND:
			// Day index i shows day i+1, so an index at or above the new last day is out of range.
			// For example, index 30 (day 31) with a 30-day month gives 30 <= 30.
			getWheel(R.id.day).setAdapter(new DateNumericWheelAdapter(DateTimeConstants.NUMBER_OF_DAY_START, getMonthLastDay(getYear(), getMonth())));
			// When the kept index is past the new last day, the day wheel returns to index 0,
			// which is day 1.
			if (getMonthLastDay(getYear(), getMonth()) <= getWheel(R.id.day).getCurrentItem()) {
				getWheel(R.id.day).setCurrentChooseItem(0);
			} else {
				// Reapplies the kept index against the new adapter.
				getWheel(R.id.day).setCurrentChooseItem(getWheel(R.id.day).getCurrentItem());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Looks the wheel up each time from the inflated dialog view.
	 */
	private DateWheelView getWheel(int id) {
		return (DateWheelView) mDialogView.findViewById(id);
	}
	
	/**
	 * get the last day of month in a specified year
	 * @param year the year for query
	 * @param month the month for query
	 * @return the last day of month in a specified year
	 */
	public int getMonthLastDay(String year, String month) {
		// Starting at day 1 and rolling back one wraps within the same month to its last day,
		// without changing month or year; month "4" gives 30. Non-numeric text throws
		// NumberFormatException.
		Calendar monthCal = Calendar.getInstance();
		monthCal.set(Calendar.YEAR, Integer.parseInt(year.trim()));
		monthCal.set(Calendar.MONTH, Integer.parseInt(month.trim()) - 1);
		monthCal.set(Calendar.DAY_OF_MONTH, 1);
		monthCal.roll(Calendar.DAY_OF_MONTH, -1);
		int lastday = monthCal.get(Calendar.DAY_OF_MONTH);
		return lastday;
	}
	
	/**
	 * get the specified year 
	 * @return the specified year 
	 */
	public String getYear() {
		// Reads the text of the wheel's current item, so the value carries any format the adapter
		// applies; getOneItem gives null for an index outside the adapter.
		return getWheel(R.id.year).getAdapter().getOneItem(getWheel(R.id.year).getCurrentItem());
	}
	/**
	 * get the specified month 
	 * @return the specified month 
	 */
	public String getMonth() {
		return getWheel(R.id.month).getAdapter().getOneItem(getWheel(R.id.month).getCurrentItem());
	}

	
	/**
	 * get the specified day 
	 * @return the specified day 
	 */
	public String getDay() {
		return getWheel(R.id.day).getAdapter().getOneItem(getWheel(R.id.day).getCurrentItem());
	}
	
	/**
	 * get the specified hour 
	 * @return the specified hour 
	 */
	public String getHour() {
		return getWheel(R.id.hour).getAdapter().getOneItem(getWheel(R.id.hour).getCurrentItem());
	}
	
	/**
	 * get the specified minute 
	 * @return the specified minute 
	 */
	public String getMinute() {
		return getWheel(R.id.minute).getAdapter().getOneItem(getWheel(R.id.minute).getCurrentItem());
	}


	/**
	 * An empty mTime is what the dismiss listener treats as a cancel.
	 */
	public void clear() {
		mTime = "";
	}
	/**
	 * get the date string which conforms the specified style @see mStyle
	 * @return the date string which conforms the specified style @see mStyle
	 */
	public String getFormattedDatetime() {
		// Holds the last submitted string; show() and a cancel reset it to empty.
		return mTime;
	}
	
	
	/**
	 * An unknown style, or text that fails to parse, leaves the calendar at the current time.
	 */
	public static Calendar getFormatCalendar(String time, int style){
		String dataFormat = "";
		switch (style) {
		case STYLE_YEAR:
			dataFormat = STR_STYLE_YEAR;
			break;
		case STYLE_YEAR_MONTH:
			dataFormat = STR_STYLE_YEAR_MONTH;
			break;
		case STYLE_YEAR_MONTH_DAY:
			dataFormat = STR_STYLE_YEAR_MONTH_DAY;
			break;
		case STYLE_YEAR_MONTH_DAY_HOURS_MINUTE:
			dataFormat = STR_STYLE_YEAR_MONTH_DAY_HOURS_MINUTE;
			break;
		case STYLE_YEAR_MONTH_DAY_HOURS_MINUTE_SECOND:
			dataFormat = STR_STYLE_YEAR_MONTH_DAY_HOURS_MINUTE_SECOND;
			break;
		default:
			break;
		}
		Calendar calendar = Calendar.getInstance();
		if(!StringUtil.isEmpty(dataFormat)) {
			SimpleDateFormat sdf = new SimpleDateFormat(dataFormat);
			Date date;
			try {
				date = sdf.parse(time);
				calendar.setTime(date);
			} catch (ParseException e) {
			}	
		}
		return calendar;
	}
	
	/**
	 * Any parse or format failure yields an empty string; dataFormat decides which fields appear.
	 */
	public String formatLongTime(String timeInMills, int style,String dataFormat) {
		String dateString = "";
		try {
			Date date = new Date(Long.parseLong(timeInMills));
			SimpleDateFormat sdf = new SimpleDateFormat(dataFormat);
			dateString = sdf.format(date);
		} catch (Exception e) {
		}
		return dateString;
	}


	public void setOnDateSetListener(OnDateSetListener listener) {
		mListener = listener;
	}

	public int getmStyle() {
		return mStyle;
	}


	/**
	 * setDateInit and getDateTime read the style, so a new style applies from the next show().
	 */
	public void setmStyle(int mStyle) {
		this.mStyle = mStyle;
	}


	/**
	 * Does nothing when no dialog was built; dismissing an open dialog fires the dismiss listener.
	 */
	public void dismiss() {
		if(mDialog != null) {
			mDialog.dismiss();
		}
		
	}
}
