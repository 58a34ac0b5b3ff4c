/*
 * A vertical three-column staggered RecyclerView that asks a listener for more data when scrolling
 * stops at the last position. Setting an adapter wraps it in WrapAdapter, so a full-width footer
 * view follows the real items. The footer is shown when a load starts and hidden by
 * loadMoreComplate. The isLoadingData flag blocks repeat requests until loadMoreComplate clears
 * it. Clearing isLoadMoreable makes each later scroll-state change hide the footer and skip the
 * check.
 */
package com.elterel.finhelpers.base.client.common.widget.staggered;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

/**
 * 多列的listView
 */
public class MultiColumnListView extends RecyclerView {
    private static final String TAG = MultiColumnListView.class.getSimpleName();


    /**
     * 是否还能加载更多
     */
    private boolean isLoadMoreable = true;

    /**
     * Set when a load-more request fires. While true no further onLoadMore calls are made, so
     * callers must call loadMoreComplate before the next page can be requested.
     */
    private boolean isLoadingData = false;

    /**
     * Inflated once in init and passed to every WrapAdapter built by setAdapter, so all wrapped
     * adapters share this one view instance.
     */
    private LinearLayout mFootView;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private OnLoadMoreListener onLoadMoreListener;



    public MultiColumnListView(Context context) {
        super(context);
        init(null);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * 是否还能加载更多
     */
    public boolean isLoadMoreable() {
        return isLoadMoreable;
    }

    /**
     * 是否还能加载更多
     */
    public void setLoadMoreable(boolean isLoadMoreable) {
        this.isLoadMoreable = isLoadMoreable;
    }

    public void showFootView() {
        mFootView.setVisibility(VISIBLE);
    }

    public void hideFootView() {
        mFootView.setVisibility(GONE);
    }

    /**
     * 是否已经隐藏
     */
    private boolean isFootHide() {
        return !(mFootView.getVisibility() == VISIBLE);
    }


    /**
     * 初始化listView
     */
    private void init(AttributeSet attrs) {
        setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With loading disabled, every scroll-state change hides the footer and returns
                // before the bottom check.
                if (!isLoadMoreable) {
                    hideFootView();
                    return;
                } else {
                    //获取数据上拉加载更多
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Passing null lets the manager allocate the array, one entry per span,
                        // which is three here.
                        int[] into = layoutManager.findLastVisibleItemPositions(null);
                        LogUtil.i(this, "wmz onScrollStateChanged" + layoutManager.getChildCount());
                        boolean isBottom = false;

                        for (int i = 0; i < into.length; i++) {
                            // The bottom counts as reached when any column's last visible position
                            // is the final adapter position, which is the footer. For example, 10
                            // items plus the footer give a count of 11, so a value of 10 matches.
                            if (into[i] >= layoutManager.getItemCount() - 1) {
                                isBottom = true;
                                break;
                            }
                        }

                        if (isBottom && !isLoadingData) {
                            showFootView();
                            isLoadingData = true;
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                        }

                    }
                }
            }
        });

        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so it has no layout params yet. WrapAdapter assigns full-span
        // params when it creates the footer holder.
        mFootView = (LinearLayout) mLayoutInflater.inflate(R.layout.foot_load_more_view, null);

        hideFootView();


        StaggeredGridLayoutManager staggeredManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        setLayoutManager(staggeredManager);

    }

    /**
     * 加载更多数据完毕
     */
    public void loadMoreComplate() {
        isLoadingData = false;
        if (mFootView != null) {
            mFootView.setVisibility(GONE);
        }
    }


    public interface OnLoadMoreListener {

        /**
         * 加载更多数据
         */
        public void onLoadMore();

    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Every adapter is wrapped with the footer, so the list always shows one more position
        // than the supplied adapter.
        WrapAdapter mAdapter = new WrapAdapter(adapter, mFootView);
        super.setAdapter(mAdapter);

    }

}
