/*
 * Wraps another RecyclerView adapter and appends one extra position holding a single footer view.
 * Positions below the inner count go to the inner adapter unchanged. The last position gets view
 * type -2 and is built from the footer view, with full-span params so it crosses every staggered
 * column. Inner change notifications are relayed with the same positions, which stay valid because
 * the footer sits after all inner items.
 */
package com.elterel.finhelpers.base.client.common.widget.staggered;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter的包装类
 */
public class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    private View mFootViews;

    /**
     * Holder used only for the footer view; it adds no behaviour to the base holder.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);

        }
    }

    public WrapAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter, View mFootViews) {
        this.mAdapter = mAdapter;
        this.mFootViews = mFootViews;
        // 被包装的adapter数据变化时通知列表，页脚在最后，位置不变
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        });

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // -2 marks the footer, so the inner adapter's view types must avoid -2 or its rows would
        // get the footer holder.
        if (viewType == -2) {
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            // Full span makes the footer stretch across all columns instead of taking one.
            params.setFullSpan(true);
            mFootViews.setLayoutParams(params);
            holder = new HeaderViewHolder(mFootViews);
        } else {
            holder = mAdapter.onCreateViewHolder(parent, viewType);
        }
        return holder;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position is not forwarded, since the footer view has nothing to bind.
        if (position < mAdapter.getItemCount()) {
            mAdapter.onBindViewHolder(holder, position);
        }
    }


    @Override
    public int getItemCount() {
        // The one extra slot is added even when the inner adapter is empty, so the footer then
        // sits at position 0.
        return mAdapter.getItemCount() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        int adjPosition = position;
        if (mAdapter != null) {
            int adapterCount = mAdapter.getItemCount();
            if (adjPosition < adapterCount) {
                return mAdapter.getItemViewType(adjPosition);
            }
        }
        return -2;
    }

    @Override
    public long getItemId(int position) {
        int adjPosition = position;
        int adapterCount;
        adapterCount = mAdapter.getItemCount();
        if (adjPosition < adapterCount) {
            return mAdapter.getItemId(adjPosition);
        }
        // The footer's id is -1, the value RecyclerView uses as NO_ID.
        return -1;
    }


}
