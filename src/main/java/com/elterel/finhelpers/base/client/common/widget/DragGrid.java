/*
 * A GridView that lets the user reorder items by long-pressing them. The first long press switches
 * to drag mode and makes the children shake for about a second; a long press made in drag mode
 * lifts the pressed item into a floating bitmap added to the WindowManager. While the finger
 * moves, onDrag moves the bitmap with it and OnMove picks a drop position, slides the items in
 * between with translate animations and, when the last animation ends, asks the adapter to
 * exchange the positions. Release or detach removes the bitmap and shows the hidden item again.
 * The adapter is cast to both DragGridCallback and the project's BaseAdapter.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.elterel.finhelpers.base.client.common.base.BaseAdapter;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DragGrid extends GridView {
    /**
     * Rotation amplitudes in degrees; shakeAnimation uses them in turn so that neighbouring items
     * wobble out of step.
     */
    private static final float DEGREE_0 = 1.8F;
    private static final float DEGREE_1 = -2.0F;
    private static final float DEGREE_2 = 2.0F;
    private static final float DEGREE_3 = -1.5F;
    private static final float DEGREE_4 = 1.5F;
    /**
     * Length in milliseconds of each half swing of the shake.
     */
    private static final int ANIMATION_DURATION = 80;
    /**
     * Last item of the last full row when the last row is partial, else -1. With 10 items in 4
     * columns it is 7; the cell below it is empty, so pointToPosition finds no item there and
     * OnMove uses the drag distance instead.
     */
    private int specialPosition = -1;
    /**
     * Top pixel of that item's view, or -1 when none is found; -1 makes OnMove measure from mLastY
     * instead.
     */
    private int specialItemY;
    /**
     * First item of the last row, e.g. 8 for 10 items in 4 columns; assigned only when the last
     * row does not hold exactly one item.
     */
    private int leftBottomPosition = -1;
    /**
     * Top pixel of that item's view, or -1, used in the same way as specialItemY.
     */
    private int leftBtmItemY;
    /** gridview有几列 */
    private int nColumns = 4;
    /** gridview有几行 */
    private int nRows;
    /** item总数 */
    private int itemTotalCount;
    /** GridView最后一行剩余item个数 */
    private int Remainder;
    /** 拖动开始的位置 */
    private int startPosition;
    /** 即将移动到的位置 */
    private int dropPosition;
    /** 正在移位的相邻项位置 */
    private int holdPosition;
    /** 当前手指正在拖动项的位置 */
    private int dragPosition;
    
    /**
     * Down coordinates, compared with move coordinates to tell a sideways swipe from a vertical
     * one.
     */
    private int mPressedX;
    private int mPressedY;
    /**
     * Half the width of the pressed item, used as the distance threshold in OnMove.
     */
    private int halfItemWidth;
    /**
     * Floating copy of the dragged item, non-null from startDrag until stopDrag.
     */
    private ImageView dragImageView = null;
    /**
     * The item view being dragged; startDrag reads its left edge, so it must be set before
     * startDrag is called.
     */
    private ViewGroup dragItemView = null;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams windowParams = null;
    /**
     * Set once the row and column figures for the long press have been computed.
     */
    private boolean isCountXY = false;
    /**
     * True while the neighbour slide animations run; OnMove is skipped meanwhile.
     */
    private boolean isMoving = false;
    private boolean startDragFlag = false;
    private OnDragGridListener onDragGridListener;
    private boolean isDragMode = false;
    /**
     * True for about a second after drag mode is entered; the shake loops stop when it clears.
     */
    private boolean isAniming = false;
    private OnSortListener onSortListener;
    /**
     * When false, no long-click listener is registered on down, so long presses start neither drag
     * mode nor a drag.
     */
    private boolean isDragAble = true;
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        // Gesture handling here runs only in drag mode; otherwise the event goes straight to
        // GridView.
        if (isDragMode) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPressedX = x;
                mPressedY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing a dragged item removes the floating copy, reports the end of sorting,
                // and has the adapter show the hidden item and refresh.
                if (dragImageView != null && dragPosition != AdapterView.INVALID_POSITION) {
                    stopDrag();
                    if (onSortListener != null) {
                        onSortListener.onSortEnd();
                    }
                    showDropItem();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While a floating copy exists, moves are consumed: the copy follows the finger,
                // and a new drop target is computed unless a slide animation is still running.
                if (dragImageView != null && dragPosition != AdapterView.INVALID_POSITION) {
                    if (startDragFlag) {
                        if (!isCountXY) {
                            isCountXY = true;
                        }
                        onDrag(x, y);
                        if (!isMoving)
                            OnMove(x, y);
                    }
                    return true;
                } else if (!startDragFlag && isHorizontalMove(ev)) {
                    stopDrag();
                    if (onSortListener != null) {
                        onSortListener.onSortEnd();
                    }
                    return false;
                }
                break;
            default:
                break;
            }
        }
        // 长按后松开的动作不做后续派发
        if (ev.getAction() == MotionEvent.ACTION_UP && isLongClickModel) {
            return result;
        }
        // Exceptions from GridView's own handling are logged and dropped, and the method then
        // returns false.
        try {
            result = super.onTouchEvent(ev);
        } catch (Exception e) {
            LogUtil.e("DragGrid", e.getMessage());
        }
        
        return result;
    }
    
    /** 判断是水平方向移动还是竖直方向移动 */
    private boolean isHorizontalMove(MotionEvent ev) {
        // True when the sideways distance exceeds the vertical distance in either direction.
        return !(Math.abs(ev.getX() - mPressedX) <= Math.abs(ev.getY() - mPressedY));
    }
    
    /**
     * 创建拖动的镜像
     */
    private void startDrag(Bitmap bm, int x, int y) {
        // Any earlier floating copy is removed first, so only one exists at a time.
        stopDrag();
        startDragFlag = true;
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        // The copy starts 8 px right of the item's left edge and, vertically, at the grid's screen
        // top plus half the touch y.
        windowParams.x = dragItemView.getLeft() + 8;
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        windowParams.y = location[1] + y / 2;
        windowParams.height = LayoutParams.WRAP_CONTENT;
        windowParams.width = LayoutParams.WRAP_CONTENT;
        windowParams.alpha = 0.8f;
        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(bm);
        // "window" is the WindowManager service name; the copy lives in its own window above the
        // grid.
        windowManager = (WindowManager) getContext().getSystemService("window");
        windowManager.addView(iv, windowParams);
        dragImageView = iv;
    }
    
    /** 是否处于长按模式 */
    private boolean isLongClickModel;
    /**
     * Touch y at the long press, the reference for OnMove's vertical offsets when an edge item's
     * top is unknown.
     */
    private int mLastY;
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each new touch clears the long-press state and, if dragging is allowed, re-registers the
        // long-click listener so that it captures this down event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isLongClickModel = false;
            if (isDragAble) {
                setOnItemLongClickListener(ev);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    /**
     * 设置GridView的OnItemLongClickListener事件，用于实现拖拽效果
     * 当该GridView的OnItemLongClick事件触发的时候，就会触发拖拽效果
     */
    public boolean setOnItemLongClickListener(final MotionEvent ev) {
        // The listener reads x and y from the captured down event, not from the moment of the long
        // press. A first long press only enters drag mode; a long press made in drag mode starts
        // dragging that item.
        this.setOnItemLongClickListener(new OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                isLongClickModel = true;
                if (!isDragMode) {
                    setDragMode(true);
                } else {
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();
                    mLastY = y;
                    // 当前拖动项的索引
                    dropPosition = dragPosition = startPosition = arg2;
                    // 这里被拖动的view，即按住的那个view
                    ViewGroup itemView = (ViewGroup) getChildAt(dragPosition
                            - getFirstVisiblePosition());
                    
                    // Grid figures are computed only while isCountXY is false. For 10 items in 4
                    // columns: nRows 2 and Remainder 2, so nRows becomes 3, specialPosition 7 and
                    // leftBottomPosition 8. For 8 items Remainder is 0, so specialPosition is
                    // reset to -1.
                    if (!isCountXY) {
                        halfItemWidth = itemView.getWidth() / 2;
                        // item总数
                        itemTotalCount = getCount();
                        // GridView有几行
                        nRows = itemTotalCount / nColumns;
                        Remainder = itemTotalCount % nColumns;
                        nRows = Remainder == 0 ? nRows : nRows + 1;
                        // 滑动的时候，分割点的特殊处理
                        specialPosition = itemTotalCount - 1 - Remainder;
                        if (Remainder != 1) {
                            leftBottomPosition = nColumns * (nRows - 1);
                        }
                        if (Remainder == 0 || nRows == 1) {
                            specialPosition = -1;
                        }
                        isCountXY = true;
                    }
                    // An item's top is read only when that item is not the one being dragged;
                    // otherwise -1 tells OnMove to measure from mLastY.
                    if (specialPosition != dragPosition && dragPosition != AdapterView.INVALID_POSITION
                            && getChildAt(specialPosition) != null) {
                        specialItemY = getChildAt(specialPosition).getTop();
                    } else {
                        specialItemY = -1;
                    }
                    if (leftBottomPosition != dragPosition
                            && dragPosition != AdapterView.INVALID_POSITION
                            && getChildAt(leftBottomPosition) != null) {
                        leftBtmItemY = getChildAt(leftBottomPosition).getTop();
                    } else {
                        leftBtmItemY = -1;
                    }
                    
                    dragItemView = itemView;
                    // The cache is rebuilt so the snapshot shows the item as it looks now, on a
                    // transparent background; the bitmap is then copied for the floating view.
                    itemView.destroyDrawingCache();
                    itemView.setDrawingCacheEnabled(true);
                    itemView.setDrawingCacheBackgroundColor(0);
                    Bitmap bm = Bitmap.createBitmap(itemView.getDrawingCache(true));
                    Bitmap mg = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight());
                    // dragItemView already points at this item, which startDrag needs because it
                    // reads the item's left edge.
                    startDrag(mg, x, y);
                    if (onSortListener != null) {
                        onSortListener.onSortStart();
                    }
                    // The adapter hides the item's content and the view itself is made invisible,
                    // leaving a gap where the floating copy came from.
                    hideDropItem();
                    itemView.setVisibility(View.INVISIBLE);// 当前要拖动的item隐藏
                    isMoving = false;
                }
                // Returning false reports the long click as not consumed.
                return false;
            }
            
        });
        return true;
    }
    
    /** 默认空实现 */
    public void GetItemShadow(int x, int y) {
    }
    
    /**
     * Picks dropPosition from the finger position, then slides each item between the start and the
     * drop one cell toward the start. If the finger is over another item, that item becomes the
     * target. Over no item, the last item becomes the target only when the special or left-bottom
     * item is dragged and the finger is at least one item width below that item's top.
     */
    public void OnMove(int x, int y) {
        
        int TempPosition = pointToPosition(x, y);// 当前手指位置所对应的item的索引
        int sOffsetY;
        if (specialItemY == -1) {
            sOffsetY = y - mLastY;
        } else {
            sOffsetY = y - specialItemY - halfItemWidth;// 手指位置相对于分割点item的像素偏移量。
        }
        int lOffsetY;
        if (leftBtmItemY == -1) {
            lOffsetY = y - mLastY;
        } else {
            lOffsetY = y - leftBtmItemY - halfItemWidth;// 手指位置相对于所对准的左下角的item像素偏移量。
        }
        if (TempPosition != dragPosition && TempPosition != AdapterView.INVALID_POSITION) {
            dropPosition = TempPosition;// 即将移动到的位置
        } else if (specialPosition != -1 && dragPosition == specialPosition && sOffsetY >= halfItemWidth) {// 拖动的是分割点item，并且像素偏移量大于一定值时，才计算即将移动到的位置
            dropPosition = itemTotalCount - 1;
        } else if (leftBottomPosition != -1 && dragPosition == leftBottomPosition
                && lOffsetY >= halfItemWidth) {// 拖动的是左下角，并且像素偏移量大于一定值时，才计算即将移动到的位置
            dropPosition = itemTotalCount - 1;
        }
        
        // Each pass steps from startPosition, which changes only after the last slide animation
        // ends.
        if (dragPosition != startPosition) {
            dragPosition = startPosition;
        }
        
        // 表示调转项的个数及方向
        int MoveNum = dropPosition - dragPosition;
        if (dragPosition != startPosition && dragPosition == dropPosition) {
            MoveNum = 0;
        }
        // MoveNum gives the number and direction of items to slide; a positive value means the
        // drop lies after the start.
        if (MoveNum != 0) {
            int Xoffset, Yoffset;
            int itemMoveNum = Math.abs(MoveNum);// 表示常规有几个调转项
            // Offsets are in units of the item's own size. Within a row a neighbour shifts one
            // cell; across a row break it jumps to the far end of the adjacent row. Dragging 2 to
            // 5 in 4 columns moves 3 by -1, 4 by (3, -1) and 5 by -1.
            for (int i = 0; i < itemMoveNum; i++) {
                if (MoveNum > 0) {
                    holdPosition = dragPosition + 1;
                    Xoffset = dragPosition / nColumns == holdPosition / nColumns ? -1
                            : nColumns - 1;
                    Yoffset = dragPosition / nColumns == holdPosition / nColumns ? 0
                            : -1;
                } else {
                    holdPosition = dragPosition - 1;
                    Xoffset = dragPosition / nColumns == holdPosition / nColumns ? 1
                            : -(nColumns - 1);
                    Yoffset = dragPosition / nColumns == holdPosition / nColumns ? 0
                            : 1;
                }
                
                int childCount = getChildCount();
                
                ViewGroup moveView = (ViewGroup) getChildAt(holdPosition
                        - getFirstVisiblePosition());
                Animation animation = getMoveAnimation(Xoffset, Yoffset);
                if (moveView != null) {
                    moveView.startAnimation(animation);
                    // Kept so that their fill-after offsets can be cleared once the adapter has
                    // exchanged the data.
                    moveViewList.add(moveView);
                    dragPosition = holdPosition;
                    // Only the final step's animation is remembered; its toString identifies it in
                    // the end callback.
                    if (dragPosition == dropPosition) {
                        LastAnimationID = animation.toString();
                    }
                    final DragGridCallback adapter = (DragGridCallback) getAdapter();
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                            isMoving = true;
                        }
                        
                        public void onAnimationRepeat(Animation animation) {
                        }
                        
                        public void onAnimationEnd(Animation animation) {
                            // 一次移动可产生多个移动项，只有最后一个才刷新适配器
                            String animaionID = animation.toString();
                            // When the last animation ends, OnMove is allowed again, the data is
                            // exchanged, the slid views' offsets are cleared and the drop position
                            // becomes the new start.
                            if (animaionID.equalsIgnoreCase(LastAnimationID)) {
                                isMoving = false;
                                adapter.exchange(startPosition, dropPosition);
                                if (!moveViewList.isEmpty()) {
                                    for (View view : moveViewList) {
                                        view.clearAnimation();
                                    }
                                }
                                startPosition = dropPosition;
                            }
                        }
                    });
                }
            }
            // When the drop item is on screen, a forward move scrolls to one row past it; a
            // backward move scrolls up 20 px over 100 ms, then to the first visible item.
            View v = getChildAt(dropPosition - getFirstVisiblePosition());
            if (v != null) {
                if (MoveNum > 0) {
                    smoothScrollToPosition(dropPosition + nColumns);
                } else {
                    smoothScrollBy(-20, 100);
                    smoothScrollToPosition(getFirstVisiblePosition());
                }
            }
            
        }
    }
    
    private String LastAnimationID;
    
    /**
     * Centres the floating copy horizontally on the finger and puts its bottom edge at the
     * finger's height on screen; alpha is set again on each call.
     */
    private void onDrag(int x, int y) {
        if (dragImageView != null) {
            windowParams.alpha = 0.8f;
            windowParams.x = x - dragImageView.getWidth() / 2;
            int[] location = new int[2];
            this.getLocationOnScreen(location);
            windowParams.y = location[1] - dragImageView.getHeight() + y;
            windowManager.updateViewLayout(dragImageView, windowParams); // 更新镜像的位置。
        }
    }
    
    /**
     * Without a floating copy, this only clears startDragFlag.
     */
    public void stopDrag() {
        startDragFlag = false;
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A floating copy still shown on detach is removed with the same steps as a release, so it
        // does not stay in the window after the grid is gone.
        if (dragImageView != null) {
            stopDrag();
            if (onSortListener != null) {
                onSortListener.onSortEnd();
            }
            showDropItem();
        }
    }
    
    private void hideDropItem() {
        // The adapter must implement DragGridCallback; otherwise the cast throws
        // ClassCastException.
        final DragGridCallback adapter = (DragGridCallback) getAdapter();
        adapter.hideDropItem();
    }
    
    private void showDropItem() {
        final DragGridCallback adapter = (DragGridCallback) getAdapter();
        // After the item is shown, the adapter is refreshed so the rebound views reflect the
        // exchanged data; this needs the adapter to extend the project's BaseAdapter.
        adapter.showDropItem();
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }
    
    /** 适配器位置调换的同时，视图位置也要进行调换 */
    public Animation getMoveAnimation(float toXDelta, float toYDelta) {
        // Deltas are multiples of the view's own width and height. Fill-after keeps the view
        // displaced after the 300 ms run, until clearAnimation is called.
        TranslateAnimation go = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0F, Animation.RELATIVE_TO_SELF, toXDelta,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                toYDelta);
        go.setFillAfter(true);
        go.setDuration(300);
        return go;
    }
    
    /**
     * Notified when setDragMode switches drag mode on or off.
     */
    public interface OnDragGridListener {
        void onChangeDragModel(DragGrid grid);
        
        void onChangeGirdModel(DragGrid grid);
    }
    
    /**
     * Brackets each drag: start when an item is lifted; end when it is dropped, when the gesture
     * turns sideways, or when the grid is detached.
     */
    public interface OnSortListener {
        public void onSortStart();
        
        public void onSortEnd();
    }
    
    public DragGrid(Context context) {
        super(context);
    }
    
    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public int getnColumns() {
        return nColumns;
    }
    
    /**
     * Row, column and slide arithmetic uses this value, so it should match the grid's actual
     * column count.
     */
    public void setnColumns(int nColumns) {
        this.nColumns = nColumns;
    }
    
    public boolean isDragMode() {
        return isDragMode;
    }
    
    /**
     * Turning drag mode on notifies the listener, sets isAniming and clears it from a background
     * thread after about 1000 ms, and starts the shake on the children. Turning it off only
     * notifies the listener.
     */
    public void setDragMode(boolean isDragMode) {
        this.isDragMode = isDragMode;
        if (isDragMode) {
            if (onDragGridListener != null) {
                onDragGridListener.onChangeDragModel(this);
            }
            
            isAniming = true;
            Thread animTimeThread = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        LogUtil.e("DragGrid animThread", "InterruptedException:"
                                + e.toString());
                    }
                    isAniming = false;
                }
                
            };
            animTimeThread.start();
            for (int i = 0; i < getChildCount(); i++) {
                int index = i + this.getFirstVisiblePosition();
                
                View v = getChildAt(index);
                if (v != null) {
                    shakeAnimation(v);
                }
            }
        } else {
            if (onDragGridListener != null) {
                onDragGridListener.onChangeGirdModel(this);
            }
        }
    }
    
    /**
     * Running counter that picks the amplitude for each shaken view.
     */
    private int mCount = 0;
    /**
     * Views slid during a move; their animations are cleared after the exchange.
     */
    private List<View> moveViewList = new ArrayList<View>();
    
    /**
     * The amplitude is chosen by mCount % 5; e.g. the second view gets -2 degrees and swings from
     * -2 to 2 degrees and back. The two rotations restart each other around the view's centre
     * while drag mode and isAniming stay true.
     */
    private void shakeAnimation(final View v) {
        float rotate = 0f;
        int c = mCount++ % 5;
        if (c == 0) {
            rotate = DEGREE_0;
        } else if (c == 1) {
            rotate = DEGREE_1;
        } else if (c == 2) {
            rotate = DEGREE_2;
        } else if (c == 3) {
            rotate = DEGREE_3;
        } else {
            rotate = DEGREE_4;
        }
        
        RotateAnimation mra = new RotateAnimation(rotate, -rotate, v.getWidth() / 2,
                v.getHeight() / 2);
        RotateAnimation mrb = new RotateAnimation(-rotate, rotate, v.getWidth() / 2,
                v.getHeight() / 2);
        
        mra.setDuration(ANIMATION_DURATION);
        mrb.setDuration(ANIMATION_DURATION);
        
        mra.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // The loop stops once drag mode ends or the timed isAniming flag clears.
                if (isDragMode && isAniming) {
                    mra.reset();
                    v.startAnimation(mrb);
                }
            }
        });
        
        mrb.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isDragMode && isAniming) {
                    mrb.reset();
                    v.startAnimation(mra);
                }
            }
        });
        
        v.startAnimation(mra);
    }
    
    public OnDragGridListener getOnDragGridListener() {
        return onDragGridListener;
    }
    
    public void setOnDragGridListener(OnDragGridListener onDragGridListener) {
        this.onDragGridListener = onDragGridListener;
    }
    
    public OnSortListener getOnSortListener() {
        return onSortListener;
    }
    
    public void setOnSortListener(OnSortListener onSortListener) {
        this.onSortListener = onSortListener;
    }
    
    public boolean isDragAble() {
        return isDragAble;
    }
    
    public void setDragAble(boolean isDragAble) {
        this.isDragAble = isDragAble;
    }
    
}
