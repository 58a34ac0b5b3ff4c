/*
 * Hosts a calendar picker screen. On creation it inflates the picker layout and takes a window
 * from one year back to one day ahead of now. It then sets up the picker in range mode with a
 * preselected begin and end date.
 */
package com.elterel.finhelpers.base.client.common.widget.calendarsquare;

import android.app.Activity;
import android.os.Bundle;

import com.elterel.finhelpers.base.R;

import java.util.Calendar;
import java.util.Date;

public class SampleTimesSquareActivity extends Activity {

  private static final String TAG = "SampleTimesSquareActivity";

  private CalendarPickerView dialogView;


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.calendar_picker_square);
    final Calendar nextYear = Calendar.getInstance();
    // Despite the variable's name, this bound is only one day ahead of now, and it is passed to
    // the picker as the window's end.
    nextYear.add(Calendar.DAY_OF_MONTH, 1);

    final Calendar lastYear = Calendar.getInstance();
    lastYear.add(Calendar.YEAR, -1);
    
      initButtonListeners(nextYear,lastYear);
  }

 

  private void initButtonListeners(Calendar nextYear,Calendar lastYear) {
	  // The deprecated Date(year, month, day) constructor counts the year from 1900 and the month
	  // from zero.
	  Date begin = new Date(115,2,19);
	  Date end = new Date(115,3,14);

      dialogView = (CalendarPickerView) findViewById(R.id.calendar_view);
	  // init must be called first; the object it returns carries inMode and withSelectedDates, so
	  // the mode is set before the range is selected.
	  dialogView.init(lastYear.getTime(), nextYear.getTime())
      .inMode(CalendarPickerView.SelectionMode.RANGE)
	  .withSelectedDates(begin,end);

	  dialogView.getRangeBeginDate();
	  dialogView.getRangeEndDate();
 }
 
}
