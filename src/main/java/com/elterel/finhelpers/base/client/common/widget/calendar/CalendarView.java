/*
 * A scrollable month calendar picker built on a ListView whose only rows are two header views: a
 * year-and-month picker row, then a month label above a 6x7 day grid. Tapping a year or month cell
 * stores that adapter's selection and calls processWeekView, which reads both selections, refills
 * dayList through setGvListData and makes WeeksAdapter redraw against the new month. Tapping a day
 * cell reports its year, zero-based month and day to the registered OnDateChangeListener.
 * Horizontal swipes on the year grid page it twelve years at a time. When scrolling stops, the
 * header label's arrow drawable is updated from the first visible row.
 */
package com.elterel.finhelpers.base.client.common.widget.calendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.base.BaseAdapter;
import com.elterel.finhelpers.base.client.common.widget.FinGridView;
import com.elterel.finhelpers.base.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarView extends ListView implements AbsListView.OnScrollListener {

    private TextView tvHeaderView;
    /**
     * 当前要显示的日期
     */
    private Calendar nowDate;
    /**
     * Holds the cells of the day grid in display order; setGvListData clears and refills this same
     * list, and WeeksAdapter is constructed with it.
     */
    private List<CalendarInfo> dayList = new ArrayList<CalendarInfo>();
    /**
     * Text size in sp that DayView applies to every cell it creates.
     */
    private static int FRONT_DAY = 20;
    /**
     * 日历显示的行数
     */
    private int mShownWeekCount = 6;
    /**
     * 日历显示的格子数
     */
    private int showDaysCount = mShownWeekCount * 7;
    /**
     * 每星期第一天是星期几
     */
    private int mFirstDayOfWeek = 1;

    private WeeksAdapter weeksAdapter;
    private MonthsAdapter monthsAdapter;
    private YearsAdapter yearsAdapter;

    /**
     * Last first-visible row reported by onScroll; it is read only when scrolling settles.
     */
    private int firstVisibleItem;

    /**==============================================================计算用*/
    private int height = 0;
    private int width = 0;

    /**
     * 是否可以选择今天之后的日期
     */
    private boolean canAfterToday = true;

    private int mTouchSlop;

    private OnDateChangeListener mOnDateChangeListener;

    public interface OnDateChangeListener {
        /**
         * month is zero-based, as returned by Calendar.MONTH.
         */
        public void onSelectedDate(int year, int month, int day);
    }

    public void setOnDateSetListener(OnDateChangeListener dateSetListener) {
        mOnDateChangeListener = dateSetListener;
    }

    public void setCanAfterToday(boolean can) {
        canAfterToday = can;
    }

    public CalendarView(Context context) {
        super(context);
        init(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Touch slop is read here so that YearsView can tell a deliberate horizontal swipe from a
        // tap.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setDivider(null);// 去掉ListView的分隔线
        setItemsCanFocus(true);// 子试图可以获得焦点
        setCacheColorHint(Color.TRANSPARENT);// 设置背景的颜色为透明色
        setSelector(new ColorDrawable(Color.TRANSPARENT));// 设置点击时背景颜色为透明色
        setVerticalScrollBarEnabled(false);// 设置没有滚动条
        setOnScrollListener(this);
        setPadding(5, 0, 5, 0);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 往ListView里添加日期控件的头布局
        View yearView = inflater.inflate(R.layout.calendar_year, null, false);
        // setupYear creates yearsAdapter and monthsAdapter, which processWeekView needs before any
        // cell can be tapped.
        setupYear(yearView);
        // Header views are added before setAdapter, which older platform versions require.
        addHeaderView(yearView);
        View headerView = inflater.inflate(R.layout.calendar_header, null, false);
        setupHeader(headerView);
        addHeaderView(headerView);

        // The day list is filled for today's month before WeeksAdapter is created, so the first
        // layout and onMeasure already have cells to show.
        setGvListData(new Date());
        FinGridView gridWeek = (FinGridView) headerView.findViewById(R.id.calendar_week);
        weeksAdapter = new WeeksAdapter(context, dayList);
        gridWeek.setAdapter(weeksAdapter);

        // With no adapter, the list shows only the two header views.
        setAdapter(null);
        // Position 1 is the day header, so the view opens with the year picker scrolled out of
        // sight above it.
        setSelection(1);
        requestLayout();
    }

    private void setupYear(View headerView) {
        LinearLayout layout = (LinearLayout) headerView.findViewById(R.id.calendar_year);

        YearsView yearsView = new YearsView(getContext());
        yearsView.setNumColumns(4);
        yearsView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        yearsView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        yearsAdapter = new YearsAdapter(getContext());
        yearsView.setAdapter(yearsAdapter);
        layout.addView(yearsView);

        FinGridView gridMonth = (FinGridView) headerView.findViewById(R.id.calendar_month);
        monthsAdapter = new MonthsAdapter(getContext());
        gridMonth.setAdapter(monthsAdapter);
    }

    private void setupHeader(View headerView) {
        headerView.setEnabled(false);
        headerView.setFocusable(false);
        headerView.setClickable(false);
        tvHeaderView = (TextView) headerView.findViewById(R.id.calendar_header);
        // Shows the current year and one-based month, joined with fixed suffixes.
        tvHeaderView.setText(Calendar.getInstance().get(Calendar.YEAR)
                + "\u5e74" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "\u6708");
    }

    private void processHeaderDrawable(int firstVisible) {
        if (tvHeaderView == null)
            return;
        // Position 0 is the year picker, so a value of 1 or more means the picker is scrolled out
        // of view and the down arrow is shown; otherwise the up arrow is shown.
        if (firstVisible >= 1) {
            tvHeaderView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.calendar_down, 0);
        } else {
            tvHeaderView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.calendar_up, 0);
        }
    }

    private interface onItemSelect {
        void select();
    }


    private void processWeekView() {
        Calendar now = Calendar.getInstance();
        // 先设为1号，避免当前日期在所选月份中不存在时跳到下个月
        now.set(Calendar.DAY_OF_MONTH, 1);
        // getYear returns the selected year itself, not a cell index, and getMonth returns a
        // zero-based month.
        now.set(Calendar.YEAR, yearsAdapter.getYear());
        now.set(Calendar.MONTH, monthsAdapter.getMonth());

        setGvListData(now.getTime());
        // Passing the first day of the chosen month lets isCurrentMonth enable only that month's
        // cells, and clears any previous day selection.
        weeksAdapter.refresh(now);

        tvHeaderView.setText(yearsAdapter.getYear() + "\u5e74" + (monthsAdapter.getMonth() + 1) + "\u6708");
    }

    private void refreshYearView(final int move) {
        if (move == 0) return;
        yearsAdapter.refresh(move);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // The drawable changes only once scrolling stops, not on every scroll frame.
            processHeaderDrawable(firstVisibleItem);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Builds a sample day cell and measures it with no constraints to find the natural size of
        // one cell.
        View v = weeksAdapter.getView(1, null, this);
        v.measure(0, 0);
        // Makes the view seven cell heights tall, one per week row plus one more; for example, a
        // 60-pixel cell gives 420 pixels.
        height = v.getMeasuredHeight() * mShownWeekCount + v.getMeasuredHeight();
        height = Math.max(height, v.getMeasuredHeight());
        // Seven cell widths plus list padding and scrollbar width; this is never allowed to be
        // narrower than the width the superclass measured.
        width = v.getMeasuredWidth() * 7 + getListPaddingLeft() + getListPaddingRight() + getVerticalScrollbarWidth();
        width = Math.max(width, getMeasuredWidth());
        if (height > 0) {
            width = Math.max(width, getMeasuredWidth());
            setMeasuredDimension(width, height);
        }
    }


    /**
     * 往GridView里填充数据
     */
    private void setGvListData(Date date) {
        dayList.clear();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DATE, 1);
        // Finds the weekday of the first of the month; Sunday becomes 8 so that a month starting
        // on Sunday shows a full leading week from the month before.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SUNDAY) {
            dayOfWeek += 7;
        }
        int gap = dayOfWeek - mFirstDayOfWeek;
        // Steps back one day further than needed because the loop advances before reading each
        // cell. Example: the 1st falls on Wednesday (4), gap is 3, so the first cell is the Sunday
        // three days earlier; a Sunday 1st gives gap 7 and starts on the previous Sunday.
        cal.add(Calendar.DAY_OF_MONTH, -gap - 1);
        // 填充日历数据
        for (int i = 0; i < showDaysCount; i++) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
            CalendarInfo cv = new CalendarInfo();
            cv.day = cal.get(Calendar.DATE);
            cv.month = cal.get(Calendar.MONTH);
            cv.year = cal.get(Calendar.YEAR);
            dayList.add(cv);
        }
    }

    /**
     * Shows a page of twelve consecutive years; the page moves twelve years per refresh step, and
     * the selection is kept as a year value so that it survives paging.
     */
    private class YearsAdapter extends BaseAdapter<String> {

        private int selectedPos = -1;
        /**
         * Page offset from the starting page, counted in steps of twelve years.
         */
        private int currentFrame = 0;
        private int base = 0;
        private Calendar selectCalendar = Calendar.getInstance();

        public void refresh(int f) {
            currentFrame += f;
            // If the year at construction is Y, page 0 shows Y-5 to Y+6 and page 1 shows Y+7 to
            // Y+18.
            base = selectCalendar.get(Calendar.YEAR) - 5 + currentFrame * 12;
            notifyDataSetChanged();
        }

        public YearsAdapter(Context context) {
            super(context);
            base = selectCalendar.get(Calendar.YEAR) - 5 + currentFrame * 12;
            // The current year is selected at start, so processWeekView has a valid year before
            // any tap.
            selectedPos = selectCalendar.get(Calendar.YEAR);
        }

        @Override
        public int getCount() {
            return 12;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = new DayView(context);
            }
            final int year = position + base;
            DayView textView = (DayView) view;
            // DayView forwards this call to its inner text view, replacing the day-cell background
            // with the year selector.
            textView.setBackgroundResource(R.drawable.calendar_year_selector);
            textView.setText(StringUtil.zeroPad(base + position, 4));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before processWeekView is called, because it reads the selection through
                    // getYear.
                    selectedPos = year;
                    processWeekView();
                    notifyDataSetChanged();
                }
            });

            // The highlight follows the year value, so a recycled cell shows it only when it holds
            // the selected year.
            textView.setSelected(year == selectedPos);
            return view;
        }

        public int getYear() {
            return selectedPos;
        }
    }

    private class MonthsAdapter extends BaseAdapter<String> {

        private int selectedPos = -1;
        private Calendar selectCalendar = Calendar.getInstance();

        public MonthsAdapter(Context context) {
            super(context);
            // Starts on the current month; the value is zero-based, while cells show position + 1.
            selectedPos = selectCalendar.get(Calendar.MONTH);
        }

        @Override
        public int getCount() {
            return 12;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null)
                view = new DayView(context);
            DayView textView = (DayView) view;
            textView.setText(StringUtil.zeroPad(position + 1, 2));

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Must be stored before processWeekView reads it through getMonth.
                    selectedPos = position;
                    processWeekView();
                    notifyDataSetChanged();
                }
            });

            textView.setSelected(position == selectedPos);
            return view;
        }

        public int getMonth() {
            return selectedPos;
        }
    }

    /**
     * Binds dayList cells to DayViews, highlights the tapped cell by its grid index and enables
     * only cells that fall in the month held by selectCalendar.
     */
    private class WeeksAdapter extends BaseAdapter<CalendarInfo> {

        private int selectedPos = -1;
        /**
         * Starts as the current month and is replaced by refresh whenever the year or month
         * changes.
         */
        private Calendar selectCalendar = Calendar.getInstance();

        public WeeksAdapter(Context context, List<CalendarInfo> list) {
            super(context, list);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                view = new DayView(context);
            }

            DayView textView = (DayView) view;
            final CalendarInfo calendar = (CalendarInfo) getItem(position);
            textView.setText(StringUtil.zeroPad(calendar.day, 2));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is a grid index, so refresh clears it when the month changes.
                    selectedPos = position;
                    if (mOnDateChangeListener != null) mOnDateChangeListener.onSelectedDate(calendar.year, calendar.month, calendar.day);
                    notifyDataSetChanged();
                }
            });
            textView.setSelected(position == selectedPos);
            // Called on every bind so that a recycled cell loses the today colour once it holds a
            // different date.
            textView.setCheck(calendar.isCurrentDay());
            if (canAfterToday) {
                textView.setEnabled(isCurrentMonth(calendar));
            } else {
                // Days of other months and days after today are disabled; today stays enabled (see
                // beforeToday).
                textView.setEnabled(isCurrentMonth(calendar) && beforeToday(calendar));
            }

            return view;
        }

        public void refresh(Calendar calendar) {
            // Clearing the index keeps the old highlighted position from reappearing in the new
            // month.
            selectedPos = -1;
            selectCalendar = calendar;
            notifyDataSetChanged();
        }

        public boolean isCurrentMonth(CalendarInfo calendarInfo) {
            if (selectCalendar.get(Calendar.YEAR) == calendarInfo.year && selectCalendar.get(Calendar.MONTH) == calendarInfo.month) return true;
            return false;
        }

        public boolean beforeToday(CalendarInfo calendarInfo) {
            // temp takes the cell's date with the current time of day; current is created
            // afterwards, so for today's cell it is not before temp and the method returns true.
            Calendar temp = Calendar.getInstance();
            temp.set(Calendar.YEAR, calendarInfo.year);
            temp.set(Calendar.MONTH, calendarInfo.month);
            temp.set(Calendar.DAY_OF_MONTH, calendarInfo.day);
            Calendar current = Calendar.getInstance();
            if (current.before(temp)) return false;
            return true;
        }
    }

    /**
     * Year, zero-based month and day of one grid cell.
     */
    public class CalendarInfo {
        private int month;
        private int day;
        private int year;

        public boolean isCurrentDay() {
            Calendar calendar = Calendar.getInstance();
            return calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month && calendar.get(Calendar.DAY_OF_MONTH) == day;
        }

        @Override
        public String toString() {
            return "CalendarInfo [month=" + month + ", day=" + day + ", year=" + year + "]";
        }
    }

    /**
     * Frame that centres a single TextView and forwards the enabled, selected, background, text
     * and click calls to it, so the state-driven colours and backgrounds apply to the text view.
     */
    public static class DayView extends FrameLayout {

        private TextView tView;

        public DayView(Context context) {
            super(context);
            init();
        }

        public DayView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            tView = new TextView(getContext());
            ColorStateList csl = getResources().getColorStateList(R.color.calendar_daytext);
            tView.setTextColor(csl);
            tView.setBackgroundResource(R.drawable.calendar_day_selector);
            tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, FRONT_DAY);
            tView.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            addView(tView, lp);
            setPadding(5, 5, 5, 5);
        }

        /**
         * 设置今天的颜色
         */
        public void setCheck(boolean b) {
            // A fixed colour replaces the colour state list, so today's cell no longer changes
            // text colour with its state until setCheck(false) restores the list.
            if (b) tView.setTextColor(Color.parseColor("#2ecc71"));
            else {
                ColorStateList csl = getResources().getColorStateList(R.color.calendar_daytext);
                tView.setTextColor(csl);
            }
        }

        @Override
        public void setEnabled(boolean b) {
            tView.setEnabled(b);
        }

        @Override
        public void setSelected(boolean b) {
            tView.setSelected(b);
        }

        public void setText(CharSequence s) {
            tView.setText(s);
        }

        public CharSequence getText() {
            return tView.getText();
        }

        @Override
        public void setBackgroundResource(int resId) {
            tView.setBackgroundResource(resId);
        }

        @Override
        public void setOnClickListener(OnClickListener listener) {
            // Copies the frame's tag onto the inner view before installing the listener, so the
            // listener sees the same tag through the view it receives.
            tView.setTag(getTag());
            tView.setOnClickListener(listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The frame never consumes touches itself; taps are handled by the inner text view's
            // listener.
            return false;
        }
    }

    /**
     * Year grid that sizes itself to its full content inside the header and turns a horizontal
     * swipe into a twelve-year page change.
     */
    public class YearsView extends GridView {

        public void setScrollaable(boolean scrollable) {
            mIsScrollable = scrollable;
        }

        private boolean mIsScrollable = false;

        public YearsView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (mIsScrollable) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                // Unless scrolling is enabled, a very large AT_MOST height lets the grid measure
                // all three rows of four years; shifting right by two keeps the size within the
                // range a MeasureSpec can hold.
                int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
                super.onMeasure(widthMeasureSpec, expandSpec);
            }
        }


        float xLast, yLast;
        private float mLastMotionY;
        private float mLastMotionX;
        private boolean mIsBeingDragged;

        int move = 0;

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            final int action = ev.getAction();
            final float x = ev.getX();
            final float y = ev.getY();

            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    final float dx = x - mLastMotionX;
                    final float xDiff = Math.abs(dx);
                    final float yDiff = Math.abs(y - mLastMotionY);

                    // A move counts as a swipe only if it is longer than the touch slop and more
                    // horizontal than vertical; then the gesture is intercepted from the year
                    // cells.
                    if (xDiff > mTouchSlop && xDiff > yDiff) {
                        mIsBeingDragged = true;
                        mLastMotionX = x;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    // downx keeps the starting x so that onTouchEvent can tell the direction of
                    // the swipe when the gesture ends.
                    downx = x;
                    mLastMotionX = x;
                    mLastMotionY = y;
                    mIsBeingDragged = false;
                    break;
                default:
                    break;
            }
            return mIsBeingDragged;
        }

        private float downx;

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            final int action = ev.getAction();
            final float x = ev.getX();
            final float y = ev.getY();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mLastMotionX = x;
                    mLastMotionY = y;
                    break;

                case MotionEvent.ACTION_MOVE:
                    float xDiff = Math.abs(x - mLastMotionX);
                    float yDiff = Math.abs(y - mLastMotionY);

                    if (xDiff > mTouchSlop && xDiff > yDiff) {
                        mIsBeingDragged = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // A swipe to the left (ending left of downx) shows the next twelve years; a
                    // swipe to the right shows the previous twelve.
                    if (mIsBeingDragged) {
                        if ((x - downx) < 0) refreshYearView(1);
                        else refreshYearView(-1);
                    }
                    break;
            }
            // Returning true keeps this view receiving the rest of the gesture up to the up or
            // cancel event.
            return true;
        }
    }

}
