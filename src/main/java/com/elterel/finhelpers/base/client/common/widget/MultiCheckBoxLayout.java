/*
 * Shows a list of Dictitem entries as checkable cells and records which positions are checked. The
 * screen shape read at construction picks the layout: landscape gets one horizontal row and
 * portrait a three-column grid. initControl must run before any selection call, because it builds
 * the adapter and a fresh checkMap with position 0 checked. Each bind restores a cell from
 * checkMap and attaches a listener that writes back to it; in single-check mode, checkMulti clears
 * the other cells. The two layout managers measure every item, not only the visible ones, so the
 * view's size can wrap all of its content.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.widget.search2.CheckableLinearLayout;
import com.elterel.finhelpers.base.framework.collect.Lists;
import com.elterel.finhelpers.base.framework.util.Dictitem;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.util.List;

public class MultiCheckBoxLayout extends RecyclerView {
    /**
     * Checked state keyed by adapter position; get returns false for positions never put, so only
     * explicit true entries count as checked.
     */
    private SparseBooleanArray checkMap;
    private RecyclerAdapter adapter;
    private boolean singleCheck = false;
    private boolean readOnly = false;
    private boolean isHDLayout = false;
    public MultiCheckBoxLayout(Context context) {
        super(context);
        init();
    }

    public MultiCheckBoxLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MultiCheckBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        // 横屏时使用横向单行布局
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Evaluated only here, so the layout choice is fixed for the life of this view.
        isHDLayout = dm.widthPixels>dm.heightPixels;
    }
    
    public void initControl(List<Dictitem> list) {
        // Every call discards earlier selections and preselects the first item, so
        // getSelectedItems returns that item until the user unchecks it, or an empty list when
        // there are no items.
        checkMap = new SparseBooleanArray();
        checkMap.put(0, true);
        if(isHDLayout){
            FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(FullyLinearLayoutManager.HORIZONTAL);
            this.setLayoutManager(linearLayoutManager);
            adapter = new StaggeredAdapter(getContext(), list);
        }else{
            // Three spans match GridAdapter's defalutColumn, which styles the first three
            // positions as the top row.
            GridLayoutManager gridLayoutManager = new FullyGridLayoutManager(getContext(), 3);
            this.setLayoutManager(gridLayoutManager);
            adapter=new GridAdapter(getContext(), list);
        }
     // 设置Adapter
        this.setAdapter(adapter);
    }
    
    private abstract class RecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<Dictitem> list;

        public RecyclerAdapter(Context context, List<Dictitem> list) {
            this.list = list;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the view shows no cells.
            return list == null ? 0 : list.size();
        }

        public Dictitem getItem(int position) {
            return list.get(position);
        }
        
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            final Dictitem info = getItem(position);
            // The old listener is cleared before setChecked, so restoring the state fires no
            // callback; the new listener then writes to this position only.
            viewHolder.checklayout.setOnCheckedChangeListener(null);
            viewHolder.checklayout.setChecked(checkMap.get(position));
            viewHolder.checklayout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked) {
                    // position is the one captured at bind time; after this write, a checked cell
                    // in single-check mode clears every other entry.
                    checkMap.put(position, isChecked);
                    if (isChecked) {
                        checkMulti(position);
                    }

                }
            });
            viewHolder.checklayout.setEnabled(!readOnly);
            viewHolder.label.setText(info.getDictname());
        }

    }
    
    /**
     * Sizes the RecyclerView to all of its items: widths add up along a horizontal list and
     * heights along a vertical one, while the cross-axis size comes from the first item alone.
     */
    public class FullyLinearLayoutManager extends LinearLayoutManager {
        private final String TAG = FullyLinearLayoutManager.class.getSimpleName();

        private int[] mMeasuredDimension = new int[2];

        public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
           super(context, orientation, reverseLayout);
        }

        public FullyLinearLayoutManager(Context context) {
           super(context);
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
           final int widthMode = MeasureSpec.getMode(widthSpec);
           final int heightMode = MeasureSpec.getMode(heightSpec);
           final int widthSize = MeasureSpec.getSize(widthSpec);
           final int heightSize = MeasureSpec.getSize(heightSpec);

           int measureWidth = 0;
           int measureHeight = 0;

           final int itemCount = getItemCount();
           // Every position is fetched and measured through measureScrapChild, so onBindViewHolder
           // runs for each item during measurement as well as during layout.
           for (int i = 0; i < itemCount; i++) {
              measureScrapChild(recycler, i,
                    MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED),
                    mMeasuredDimension);
              measureWidth = measureWidth(measureWidth, i);
              // Example, horizontal: items 100, 120 and 90 pixels wide, margins included, give a
              // width of 310 and the height of item 0.
              measureHeight = measureHeight(measureHeight, i);
           }
           LogUtil.i(this, "wmz measureWidth="+measureWidth+";widthSize="+widthSize);
           // Only an EXACTLY spec replaces the content size; AT_MOST and UNSPECIFIED keep the
           // summed value.
           measureWidth = adjustWidthByMode(measureWidth, widthMode, widthSize);
           measureHeight = adjustHeightByMode(measureHeight, heightMode, heightSize);
           setMeasuredDimension(measureWidth, measureHeight);
        }

        private int measureHeight(int measureHeight, int i) {
           if (getOrientation()==HORIZONTAL) {
              if(i==0)
                 measureHeight = mMeasuredDimension[1];
           } else {
              measureHeight = measureHeight + mMeasuredDimension[1];
           }
           return measureHeight;
        }

        private int measureWidth(int measureWidth, int i) {
           if(getOrientation()==HORIZONTAL) {
              measureWidth = measureWidth + mMeasuredDimension[0];
           } else {
              if(i == 0)
                 measureWidth = mMeasuredDimension[0];
           }
           return measureWidth;
        }
     }
    
    /**
     * Grid version: only the first item of each row (or of each column, when horizontal) adds to
     * the size along the scroll axis, and the cross-axis size is item 0's.
     */
    public class FullyGridLayoutManager extends GridLayoutManager {
        private int[] mMeasuredDimension = new int[2];

        public FullyGridLayoutManager(Context context, int spanCount) {
           super(context, spanCount);
        }

	/*
	* @param orientation Layout orientation. Should be {@link #HORIZONTAL} or {@link
	*                    #VERTICAL}
	* @param reverseLayout When set to true, renders from right to left
	*/
        public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
           super(context, spanCount, orientation, reverseLayout);
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
           final int widthMode = MeasureSpec.getMode(widthSpec);
           final int heightMode = MeasureSpec.getMode(heightSpec);
           final int widthSize = MeasureSpec.getSize(widthSpec);
           final int heightSize = MeasureSpec.getSize(heightSpec);

           int width = 0;
           int height = 0;
           final int itemCount = getItemCount();
           final int spanCount = getSpanCount();
           // Example, vertical with 3 spans and 7 items: positions 0, 3 and 6 each add their
           // height, giving three rows, and the width is item 0's width unless the spec is
           // EXACTLY.
           for (int i = 0; i < itemCount; i++) {
                measureScrapChild(recycler, i,
                    MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED),
                    mMeasuredDimension);

              width = measureWidth(width, spanCount, i);
              height = measureHeight(height, spanCount, i);
           }
          width = adjustHeightByMode(width, widthMode, widthSize);
          height = adjustHeightByMode(height, heightMode, heightSize);

          setMeasuredDimension(width, height);
        }

        private int measureWidth(int width, int spanCount, int i) {
           if (getOrientation() == HORIZONTAL) {
              if (i % spanCount == 0) {
                 width = width + mMeasuredDimension[0];
              }
           } else {
              if (i == 0) {
                 width = mMeasuredDimension[0];
              }
           }
           return width;
        }

        private int measureHeight(int height, int spanCount, int i) {
           if (getOrientation() == HORIZONTAL) {
              if (i == 0) {
                 height = mMeasuredDimension[1];
              }
           } else {
              if (i % spanCount == 0) {
                 height = height + mMeasuredDimension[1];
              }
           }
           return height;
        }
     }

    /**
     * Takes the view for a position from the recycler, measures it against the parent spec minus
     * this view's padding, stores its size plus margins as width then height, and hands the view
     * back to the recycler.
     */
    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
          int heightSpec, int[] measuredDimension) {
       View view = recycler.getViewForPosition(position);
       if (view != null) {
          RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
          int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                getPaddingLeft() + getPaddingRight(), p.width);
          int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                getPaddingTop() + getPaddingBottom(), p.height);
          view.measure(childWidthSpec, childHeightSpec);
          measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
          measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
          recycler.recycleView(view);
       }
    }
    
    /**
     * Returns widthSize for EXACTLY and the measured value for every other mode.
     */
    private int adjustWidthByMode(int measureWidth, int widthMode, int widthSize) {
        switch (widthMode) {
              case MeasureSpec.EXACTLY:
                 measureWidth = widthSize;
                 break;
        }
        return measureWidth;
     }
    
    private int adjustHeightByMode(int measureHeight, int heightMode, int heightSize) {
        switch (heightMode) {
              case MeasureSpec.EXACTLY:
                 measureHeight = heightSize;
                 break;
        }
        return measureHeight;
     }
    
    /**
     * Portrait adapter: cells at positions below defalutColumn, the grid's top row, get the top
     * selector background and all others the plain one.
     */
    private class GridAdapter extends RecyclerAdapter {
        private int defalutColumn = 3;
        public GridAdapter(Context context, List<Dictitem> list) {
            super(context,list);
        }
        
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            super.onBindViewHolder(viewHolder, position);
            if(position<defalutColumn){
                viewHolder.checklayout.setBackgroundResource(R.drawable.multi_check_top_selector);
            }else{
                viewHolder.checklayout.setBackgroundResource(R.drawable.multi_check_selector);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // 填充Item的布局
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.multi_checkbox_item, viewGroup, false);
            return new ViewHolder(v);
        }
    }
    
  /**
   * Landscape adapter: the binding is the shared one, and only the item layout differs.
   */
  private class StaggeredAdapter extends RecyclerAdapter {
      public StaggeredAdapter(Context context, List<Dictitem> list) {
          super(context,list);
      }
      
      @Override
      public void onBindViewHolder(ViewHolder viewHolder, int position) {
          super.onBindViewHolder(viewHolder, position);
      }

      @Override
      public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
          // 填充Item的布局
          View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.multi_checkbox_hd, viewGroup, false);
          return new ViewHolder(v);
      }
      
  }
   
    /**
     * Both item layouts must contain a CheckableLinearLayout with id multi_check_layout and a
     * TextView with id multi_check_label.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
       // 这个容器用于放置 item 中的具体视图元素
        CheckableLinearLayout checklayout;
        TextView label;

        public ViewHolder(View convertView) {
            super(convertView);
            checklayout = (CheckableLinearLayout) convertView.findViewById(R.id.multi_check_layout);
            label = (TextView) convertView.findViewById(R.id.multi_check_label);
        }
    }
    
    /**
     * Returns null before initControl; otherwise it returns every item whose checkMap entry is
     * true, in position order, which right after initControl is the first item.
     */
    public List<Dictitem> getSelectedItems() {
        if (adapter != null) {
            List<Dictitem> list = Lists.newArrayList();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (checkMap.get(i)) {
                    list.add(adapter.getItem(i));
                }
            }
            return list;
        }
        return null;
    }
    
    public Dictitem getSelectedItem() {
        // Returns the item at the lowest checked position, or null when none is checked; it needs
        // the adapter, so initControl must run first.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (checkMap.get(i)) {
                return adapter.getItem(i);
            }
        }
        return null;
    }

	public boolean isSingleCheck() {
		return singleCheck;
	}

	public void setSingleCheck(boolean singleCheck) {
		this.singleCheck = singleCheck;
	}

	/**
	 * In single-check mode, marks every other position false and rebinds it; the rebind clears the
	 * listener before setChecked, so these updates do not call back into checkMulti. In
	 * multi-check mode nothing happens.
	 */
	private void checkMulti(int position) {
		if (singleCheck) {
			for (int i = 0; i < adapter.getItemCount(); i++) {
				if (i != position) {
					checkMap.put(i, false);
					adapter.notifyItemChanged(i);
				}
			}
		}
	}
	
	public void setPosition(int position){
		// A negative position or one above the item count clears every selection and redraws all
		// cells.
		if(position>getAdapter().getItemCount()||position<0){
			for (int i = 0; i < adapter.getItemCount(); i++) {
				checkMap.put(i, false);
			}
			adapter.notifyDataSetChanged();
		}else{
	        // Example: in single-check mode with 4 items, setPosition(2) leaves only position 2
	        // checked; in multi-check mode, position 2 is added to the current selection.
	        checkMap.put(position, true);
			checkMulti(position);
			adapter.notifyItemChanged(position);
		}
	}

}
