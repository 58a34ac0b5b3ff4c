/*
 * Declares callbacks for a swipeable list: a row starting to open or close, finishing opening or
 * closing, front or back clicks, moves, list changes, swipe-mode queries and dismissed rows.
 */
package com.elterel.finhelpers.ui.swipelistview;

public interface SwipeListViewListener {

    void onStartOpen(int position, int action, boolean right);

    void onStartClose(int position, boolean right);

    void onClickFrontView(int position);

    void onClickBackView(int position);

    void onOpened(int position, boolean toRight);

    void onClosed(int position, boolean fromRight);

    void onListChanged();

    void onMove(int position, float x);

    /**
     *SwipeMode
     */
    int onChangeSwipeMode(int position);

    void onDismiss(int[] reverseSortedPositions);
}
