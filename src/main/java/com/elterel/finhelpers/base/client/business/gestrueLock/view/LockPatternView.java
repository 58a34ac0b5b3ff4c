/*
 * Draws a 3x3 dot grid and turns touches into an ordered list of cells. onTouchEvent finds the dot
 * under the finger with hitCell and adds it through addCell, which also fills in a skipped middle
 * dot. onDraw paints the dots, the line through the chosen cells and a segment to the finger. The
 * pattern, display mode and finger position are state shared by these steps, and listeners get
 * copies of the pattern.
 */
package com.elterel.finhelpers.base.client.business.gestrueLock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture-lock grid: a touch drawn over the dots builds the pattern (a skipped middle dot is
 * taken in too); the listener hears the start, each added cell and, on release, the pattern.
 */
public class LockPatternView extends View {

	public static class Cell {
		/**
		 * One instance per cell, made once; Cell.of always returns it and Cell does not override
		 * equals, so pattern.contains relies on these being the same objects.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];

		static {
			for (int r = 0; r < 3; r++) {
				for (int c = 0; c < 3; c++) {
					CELLS[r][c] = new Cell(r, c);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}
	}

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private final List<Cell> pattern = new ArrayList<Cell>();
	private DisplayMode displayMode = DisplayMode.Correct;
	private OnPatternListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int paintColor = Color.BLUE;
	private Drawable circleDefault;
	private Drawable circleSelected;
	/**
	 * -1 means no finger is down; onDraw then draws no segment to the finger.
	 */
	private float touchX = -1;
	private float touchY = -1;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
		invalidate();
	}

	public void setPaintColor(int color) {
		this.paintColor = color;
		invalidate();
	}

	public void setPaintStrokeWidth(float width) {
		paint.setStrokeWidth(width);
		invalidate();
	}

	/** Drawables of an untouched and of a chosen dot, in place of the drawn circles. */
	public void setGesturesCircleStyle(int drawableDefault, int drawableSelected) {
		// Once set, onDraw draws these instead of plain circles.
		circleDefault = getResources().getDrawable(drawableDefault);
		circleSelected = getResources().getDrawable(drawableSelected);
		invalidate();
	}

	public void clearPattern() {
		// Also resets Wrong back to Correct, so the next pattern starts in the normal colour.
		pattern.clear();
		displayMode = DisplayMode.Correct;
		touchX = touchY = -1;
		invalidate();
		if (listener != null) {
			listener.onPatternCleared();
		}
	}

	private float cellSize() {
		// The smaller padded side divided by three, so cells are square; e.g. 300 by 360 inner
		// pixels gives 100, with centres at 50, 150 and 250.
		return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + cellSize() * (column + 0.5f);
	}

	private float centerY(int row) {
		return getPaddingTop() + cellSize() * (row + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int size = Math.min(w, h);
		// Square unless a side is given exactly: an exact size is kept, and the other side takes
		// the smaller of the two.
		setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? w : size,
				MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? h : size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Wrong mode paints red whatever setPaintColor chose.
		int color = displayMode == DisplayMode.Wrong ? Color.RED : paintColor;
		float radius = cellSize() / 4;
		paint.setColor(color);
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				boolean chosen = pattern.contains(Cell.of(r, c));
				Drawable d = chosen ? circleSelected : circleDefault;
				if (d != null) {
					d.setBounds((int) (centerX(c) - radius), (int) (centerY(r) - radius), (int) (centerX(c) + radius),
							(int) (centerY(r) + radius));
					d.draw(canvas);
				} else {
					paint.setColor(chosen ? color : Color.GRAY);
					canvas.drawCircle(centerX(c), centerY(r), radius, paint);
				}
			}
		}
		if (pattern.isEmpty()) {
			return;
		}
		Path path = new Path();
		path.moveTo(centerX(pattern.get(0).getColumn()), centerY(pattern.get(0).getRow()));
		for (int i = 1; i < pattern.size(); i++) {
			path.lineTo(centerX(pattern.get(i).getColumn()), centerY(pattern.get(i).getRow()));
		}
		if (touchX >= 0) {
			path.lineTo(touchX, touchY);
		}
		// The colour is reset because the dot loop may have left the grey of the last untouched
		// dot.
		paint.setColor(color);
		canvas.drawPath(path, paint);
	}

	/** The cell whose dot is under (x, y), or null. */
	private Cell hitCell(float x, float y) {
		float size = cellSize();
		int c = (int) ((x - getPaddingLeft()) / size);
		int r = (int) ((y - getPaddingTop()) / size);
		// Casting truncates toward zero, so a point a little left of or above the grid would map
		// to cell 0; the padding test catches that case, and r or c above 2 means the point is
		// below or right of the grid.
		if (x < getPaddingLeft() || y < getPaddingTop() || r > 2 || c > 2) {
			return null;
		}
		float dx = x - centerX(c);
		float dy = y - centerY(r);
		// A hit counts only within 0.4 of a cell from the centre: with size 100, a point 30 px
		// away gives 900 <= 1600 and counts, while 45 px gives 2025 and does not.
		return dx * dx + dy * dy <= size * size * 0.16f ? Cell.of(r, c) : null;
	}

	private void addCell(Cell cell) {
		if (!pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			// Both sums even means the two cells are two apart or level on each axis, so a middle
			// cell exists. For example, (0,0) to (2,2) adds (1,1) and (0,0) to (0,2) adds (0,1),
			// while (0,0) to (1,2) adds nothing.
			if ((last.getRow() + cell.getRow()) % 2 == 0 && (last.getColumn() + cell.getColumn()) % 2 == 0) {
				Cell middle = Cell.of((last.getRow() + cell.getRow()) / 2, (last.getColumn() + cell.getColumn()) / 2);
				if (!pattern.contains(middle)) {
					pattern.add(middle);
				}
			}
		}
		pattern.add(cell);
		if (listener != null) {
			// A copy, so the listener's list does not change as the drawing goes on.
			listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Calls onPatternCleared before onPatternStart, in that order.
			clearPattern();
			if (listener != null) {
				listener.onPatternStart();
			}
			// fall through: the first touch may already be on a dot
		case MotionEvent.ACTION_MOVE:
			Cell cell = hitCell(x, y);
			// A cell already in the pattern is passed over, so each cell appears at most once.
			if (cell != null && !pattern.contains(cell)) {
				addCell(cell);
			}
			touchX = x;
			touchY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchX = touchY = -1;
			invalidate();
			if (!pattern.isEmpty() && listener != null) {
				// Sent only for a non-empty pattern; the pattern stays on screen until the next
				// touch or clearPattern.
				listener.onPatternDetected(new ArrayList<Cell>(pattern));
			}
			return true;
		default:
			return false;
		}
	}
}
