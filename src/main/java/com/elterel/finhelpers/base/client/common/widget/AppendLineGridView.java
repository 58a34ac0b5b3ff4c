/*
 * Draws divider lines over a GridView's visible cells after normal drawing. Each cell gets a
 * bottom line unless it is in the last row, and a right line unless it is in the last column.
 * Empty slots in a short last row are placed by stepping right from the last real cell, using the
 * last measured cell size. setColumnNum must be called with the grid's real column count before
 * drawing, because the row and slot arithmetic depends on it.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.elterel.finhelpers.base.R;

/**
 * 自定义的GridView，为单元格附加分隔线
 */
public class AppendLineGridView extends GridView {

    /**
     * These fields carry values between loop iterations: the width and height of the last real
     * cell are reused for empty slots, and lastXPosition/lastYPosition hold the right edge and top
     * of the last child.
     */
    private int width, height, columnNum, lastXPosition, lastYPosition, startXPosition, startYPosition;

    public int getColumnNum() {
        return columnNum;
    }

    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
    }

    public AppendLineGridView(Context context) {
        super(context);
    }

    public AppendLineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int childCount = getChildCount();
        if (childCount > 0) {
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.list_divider));
            // The row count rounds up; for example, 7 children in 3 columns make 3 rows.
            int rowNum = (int) Math.ceil((double) childCount / columnNum);
            for (int i = 0; i < rowNum; i++) {
                for (int j = 0; j < columnNum; j++) {
                    // 如果最后一行单元格数量小于列数，剩余部分画出来
                    if ((i * columnNum + (j + 1)) - 1 >= childCount) {
                        // Empty slots continue from the last child's right edge. With 7 children
                        // and 3 columns, slot 7 starts at lastXPosition and slot 8 one width
                        // further. This works because slot 6, handled earlier in the same pass,
                        // has already set lastXPosition.
                        startXPosition = lastXPosition + ((i * columnNum + (j + 1)) - 1 - childCount) * width;
                        startYPosition = lastYPosition;
                    } else {
                        View cellView = getChildAt(i * columnNum + (j + 1) - 1);
                        width = cellView.getWidth();
                        height = cellView.getHeight();
                        startXPosition = cellView.getLeft();
                        startYPosition = cellView.getTop();
                    }
                    // 既不是最后一列也不是最后一行，则画单元格的底边和右边
                    if (j != columnNum - 1 && i != rowNum - 1) {
                        canvas.drawLine(startXPosition,
                                        startYPosition + height,
                                        startXPosition + width,
                                        startYPosition + height,
                                        paint);
                        canvas.drawLine(startXPosition + width,
                                        startYPosition,
                                        startXPosition + width,
                                        startYPosition + height,
                                        paint);
                    }
                    // 如果是最后一列，则仅画出单元格的底边
                    else if (i != rowNum - 1) {
                        canvas.drawLine(startXPosition,
                                        startYPosition + height,
                                        startXPosition + width,
                                        startYPosition + height,
                                        paint);
                    }
                    // 如果是最后一行，则仅画出单元格的右边
                    else if (j != columnNum - 1) {
                        canvas.drawLine(startXPosition + width,
                                        startYPosition,
                                        startXPosition + width,
                                        startYPosition + height,
                                        paint);
                    }
                    // Records where the last child ends so that the empty slots after it can be
                    // positioned.
                    if (i * columnNum + (j + 1) - 1 == childCount - 1) {
                        lastXPosition = startXPosition + width;
                        lastYPosition = startYPosition;
                    }
                }
            }
        }
    }

}
