/*
 * Scrolls a table horizontally while the ListView keeps its vertical scrolling: a gesture detector
 * turns horizontal drags into one offset that moves the header mListHead and the second child of
 * every visible row together. The offset is clamped so the header stays between 0 and
 * getScreenWidth() minus the list width. tableLeft and tableRight, when set, show or hide with the
 * scroll position. mListHead must be set before dragging moves anything.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elterel.finhelpers.base.framework.util.SystemManage;

public class HVListView extends ListView {
    private int viewWidth = 500;
    private int screenWidth;
    private int mOffset = 0;
    private GestureDetector mGesture;
    public LinearLayout mListHead;
    private Context context;
    public LinearLayout tableLeft;
    public TextView tableRight;

	public LinearLayout tableHead; 
    
    public HVListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, mOnGesture);
        this.context = context;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
          // The ListView handles every event first, for vertical scrolling and item clicks; the
          // detector's result is returned, and because onDown returns true, the rest of the
          // gesture keeps arriving.
          super.dispatchTouchEvent(ev);
          return mGesture.onTouchEvent(ev);
    }

    private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
          @Override
          public boolean onDown(MotionEvent e) {
                return true;
          }

          @Override
          public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
          }
          
          @Override
          public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                synchronized (HVListView.this) {
                      if (HVListView.this.mListHead!=null){
                            int moveX = (int) distanceX;
                            int curX = mListHead.getScrollX();
                            int scrollWidth = getWidth();
                            // Clamp example: with screen width 1000, list width 600 and header at
                            // 350, a drag of 100 gives 1050 > 1000, so moveX becomes 50; from 100,
                            // a drag of -150 becomes -100, stopping at 0.
                            if (curX+moveX<0)
                                  moveX = -curX;
                            if (curX+moveX+scrollWidth>getScreenWidth())
                                  moveX = getScreenWidth() - curX - scrollWidth;
                            // mOffset moves by the same clamped amount as the header, and rows use
                            // scrollTo rather than scrollBy, so recycled rows at another offset
                            // snap back into line. Each row must be a ViewGroup with at least two
                            // children.
                            mOffset+=moveX;
                            int i = 0;
                            int j = 0;
                            // keep the scrollable part (second child) of every row aligned with the header
                            for (j = getChildCount(), i = 0; i < j; i++) {
                            	ViewGroup row = (ViewGroup)getChildAt(i);
                            	View scrollPart = row.getChildAt(1);
                                  if(scrollPart.getScrollX() != mOffset){
                                        scrollPart.scrollTo(mOffset, 0);
                                  }
                            }
                            mListHead.scrollBy(moveX, 0);
                            int curScrolx = mListHead.getScrollX();
                            // The left marker appears once the header is more than 2 pixels from
                            // its start, and the right one while content remains past the right
                            // edge.
                            if(curScrolx>2&&tableLeft!=null){
                            	tableLeft.setVisibility(View.VISIBLE);
                            }else if(curScrolx<=2&&tableLeft!=null){
                            		 tableLeft.setVisibility(View.GONE);
                            }
                            if(curScrolx+scrollWidth<getScreenWidth()&&tableRight!=null){
                            	tableRight.setVisibility(View.VISIBLE);
                            }else if((curScrolx+scrollWidth>=getScreenWidth())&&tableRight!=null){
                            	tableRight.setVisibility(View.GONE);
                            }
                      }
                }
                requestLayout();
                return true;
          }
    };
    
	public int getScreenWidth() {
		// Computed from viewWidth through SystemManage.dip2px on first use and then cached, so
		// setViewWidth after that first call does not change it.
		if(screenWidth==0){
			screenWidth=SystemManage.dip2px(getContext(), getViewWidth());
		}
		return screenWidth;
	}

	public int getHeadScrollX(){
		return mListHead.getScrollX();
	}
	public int getViewWidth() {
		return viewWidth;
	}
	public void setViewWidth(int viewWidth) {
		this.viewWidth = viewWidth;
	}
}
