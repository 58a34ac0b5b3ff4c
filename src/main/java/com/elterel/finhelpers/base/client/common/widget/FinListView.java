/*
 * Pull-to-refresh and load-more list built on ListViewSubject, driven by the mState machine shared
 * by touch, scroll and completion calls. A hidden header shows as the user drags down at the top;
 * releasing past its height moves to LOADING and calls OnRefreshListener, and refreshCompleted
 * collapses it. Coming to rest at the end of the rows shows the footer spinner and calls
 * OnLoadMoreListener, and loadMoreCompleted hides it again. Extra footers for no-network and
 * no-content are collapsed with negative padding and opened by the show and close methods.
 * Pull-to-refresh stays off while mIsFirstLoad is true, and only loadMoreCompleted clears it.
 */
package com.elterel.finhelpers.base.client.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.control.ListViewSubject;

import java.util.Date;

public class FinListView extends ListViewSubject implements
		AbsListView.OnScrollListener {

	/**
	 * Distinct codes for mState; only their equality is tested, never their size.
	 */
	private final static int RELEASE_TO_LOAD = 4096;
	private final static int PULL_TO_LOAD = 4097;

	private final static int LOADING = 4098;

	private final static int DONE = 4099;

	private static final int RATIO = 3; // 实际的padding的距离与界面上偏移距离的比例

	private LayoutInflater mLayoutInflater;

	private LinearLayout mHeadView;
	private ImageView mHeadViewArrowImg;
	private ProgressBar mHeadViewProgressBar;
	private TextView mHeadViewTitleTv;
	/** header最后刷新时间的label */
	private TextView mHeadViewLableTv;
	/**
	 * Measured once in init; the header is hidden by a top padding of minus this height and fully
	 * shown at zero.
	 */
	private int mHeadViewHeight;

	private LinearLayout mFootView;
	private ProgressBar mFootViewProgressBar;
	private TextView mFootViewTitle;
	private int mFootViewHeight;

	private LinearLayout mNoNetView;
	private int mNoNetViewHeight;

	private LinearLayout mNoContentView;
	private int mNoContentViewHeight;

	private RotateAnimation mUpToDownAnimation;
	private RotateAnimation mDownToUpAnimation;

	/**
	 * Moves DONE -> PULL_TO_LOAD -> RELEASE_TO_LOAD -> LOADING while dragging, and back to DONE
	 * through refreshCompleted, loadMoreCompleted or a release short of the threshold.
	 */
	private int mState;
	private int mFirstItemIndex;
	private int mLastItemIndex;
	private int mTotalItemCount;
	/**
	 * True once mStartY holds the point where the drag began at the top of the list, so the pull
	 * distance is measured from there.
	 */
	private boolean mIsRecored;
	private int mStartY;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	/**
	 * Set on entering RELEASE_TO_LOAD so a later return to PULL_TO_LOAD plays the reverse arrow
	 * rotation; changeHeaderViewByState clears it when it does.
	 */
	private boolean isBack;
	/**
	 * Default no-op, so the forwarding in onScroll and onScrollStateChanged works before a caller
	 * sets one; setOnScrollListener(null) is handled by the null checks there.
	 */
	private OnScrollListener mOnScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	/** 是否可以下拉刷新，true表示可以刷新，false不可以刷新，默认不可以 */
	private boolean mIsRefreshable = false;
	/** 是否可以加载更多，true表示可以加载更多，false不可以加载更多，默认不可以 */
	private boolean mIsLoadMoreable = false;
	/** 是否正在刷新 */
	private boolean mIsRefresh = false;
	/** 是否正在加载更多 */
	private boolean mIsLoadMore = false;
	/** 首次——true，取消首次——false */
	private boolean mIsFirstLoad = true;

	private boolean mIsScrollable = true;

	/**
	 * Read only in onMeasure, so the change takes effect on the next measure pass.
	 */
	public void setScrollaable(boolean isScrollable){
		this.mIsScrollable = isScrollable;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mIsScrollable) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}else {
			// 不可滚动时展开全部高度
			int expandSpec = View.MeasureSpec.makeMeasureSpec(
					 Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
			// The size is shifted right by two because a MeasureSpec keeps its mode in the top two
			// bits; with AT_MOST the list measures as tall as all of its rows.
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}

	public FinListView(Context context) {
		super(context);
		init(context);
	}

	public FinListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FinListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * listview初始化
	 * 
	 * @param context
	 */
	private void init(final Context context) {
		// 向下的动画
		mDownToUpAnimation = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mDownToUpAnimation.setInterpolator(new LinearInterpolator());
		mDownToUpAnimation.setDuration(250);
		// Fill-after keeps the arrow at its rotated angle after the animation ends instead of
		// snapping back.
		mDownToUpAnimation.setFillAfter(true);
		// 向上的动画
		mUpToDownAnimation = new RotateAnimation(-180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mUpToDownAnimation.setInterpolator(new LinearInterpolator());
		mUpToDownAnimation.setDuration(250);
		mUpToDownAnimation.setFillAfter(true);

		mLayoutInflater = LayoutInflater.from(context);

		// head view
		mHeadView = (LinearLayout) mLayoutInflater.inflate(
				R.layout.finlv_head_refresh_view, null);
		mHeadViewArrowImg = (ImageView) mHeadView
				.findViewById(R.id.head_refresh_view_arrow);
		mHeadViewArrowImg.setMinimumWidth(70);
		mHeadViewArrowImg.setMinimumHeight(70);
		mHeadViewProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_refresh_view_progressBar);
		mHeadViewTitleTv = (TextView) mHeadView.findViewById(R.id.head_refresh_view_title);
		mHeadViewLableTv = (TextView) mHeadView.findViewById(R.id.head_refresh_view_label);

		measureView(mHeadView);
		mHeadViewHeight = mHeadView.getMeasuredHeight();
		// Example: a 60 px header gets top padding -60, so it takes no visible space until a drag
		// reduces the padding.
		mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
		mHeadView.invalidate();

		// Added as not selectable, so it can't take clicks or focus as a row.
		addHeaderView(mHeadView, null, false);

		// foot view
		mFootView = (LinearLayout) mLayoutInflater.inflate(R.layout.foot_load_more_view, null);
		mFootViewProgressBar = (ProgressBar) mFootView.findViewById(R.id.foot_load_more_view_progressBar);
		mFootViewTitle = (TextView) mFootView.findViewById(R.id.foot_load_more_view_title);
		mFootViewTitle.setMinimumHeight(50);
		mFootViewTitle.setMinimumWidth(50);

		measureView(mFootView);
		mFootViewHeight = mFootView.getMeasuredHeight();
		mFootView.setPadding(0, 0, 0, -1 * mFootViewHeight);
		mFootView.invalidate();

		addFooterView(mFootView, null, false);

		mState = DONE;

		// This view implements AbsListView.OnScrollListener, not the nested interface, so this
		// resolves to the inherited setter and the list delivers its scroll events here; they are
		// passed on to mOnScrollListener.
		setOnScrollListener(this);

		// no net
		mNoNetView = (LinearLayout) mLayoutInflater.inflate(R.layout.finlv_no_net, null);
		measureView(mNoNetView);
		mNoNetViewHeight = mNoNetView.getMeasuredHeight();
		mNoNetView.setPadding(0, 0, 0, -1 * mNoNetViewHeight);
		mNoNetView.invalidate();
		addFooterView(mNoNetView, null, false);
		// no data
		mNoContentView = (LinearLayout) mLayoutInflater.inflate(R.layout.finlv_no_content, null);
		measureView(mNoContentView);
		mNoContentViewHeight = mNoContentView.getMeasuredHeight();
		mNoContentView.setPadding(0, 0, 0, -1 * mNoContentViewHeight);
		mNoContentView.invalidate();
		addFooterView(mNoContentView, null, false);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}

		mFirstItemIndex = firstVisibleItem;
		// One past the last visible position; it equals mTotalItemCount when the last row, footers
		// included, is on screen.
		mLastItemIndex = firstVisibleItem + visibleItemCount;
		mTotalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}

		// The item counts include the header and footers, so they are subtracted to tell whether
		// any data rows exist.
		int headcount = getHeaderViewsCount() + getFooterViewsCount();
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& mIsLoadMoreable && mLastItemIndex >= mTotalItemCount) {

			// Example: 10 data rows plus 1 header and 3 footers give 14 items; after scrolling to
			// the end mLastItemIndex is 14, so loading starts, while an empty list with only the 4
			// extra rows never loads.
			if (mTotalItemCount > headcount) {
				// 开始加载
				mState = LOADING;
				mIsLoadMore = true;
				changeFooterViewByState();

				// Scrolls to the end so the footer spinner just shown is in view.
				setSelection(mTotalItemCount);
				// loadMore clears mIsLoadMoreable, so another stop at the end does not fire again
				// until setLoadMoreable(true) is called.
				loadMore();
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every press records its start point, which the move handling uses if the drag is
			// already armed.
			mStartY = (int) ev.getY();
			// Before the first load-more completes, the press leaves mIsRefresh false, so
			// ACTION_MOVE and ACTION_UP ignore any pull.
			if (mIsFirstLoad) {
				mIsRefresh = false;
				mIsLoadMore = false;
			} else if (mIsRefreshable
					&& mFirstItemIndex == 0
					&& !mIsRecored) {
				// Arms a pull only when the first row is visible; mIsRecored keeps a later press
				// from moving the start point until the gesture ends.
				mIsRecored = true;
				mIsRefresh = true;
				mIsLoadMore = false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		// During a refresh or load every event goes straight to the list, so no new pull can
		// start.
		if (mState == LOADING) {
			result = super.onTouchEvent(event);
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:

				if (mIsRefreshable) {
					if (mIsRefresh && mState != LOADING) {
						switch (mState) {
						case RELEASE_TO_LOAD:
							// The no-content and no-net footers are closed first so the list shows
							// only the refreshing header.
							mState = LOADING;
							closeNoContent();
							closeNoNet();
							changeHeaderViewByState();

							refresh();

							mIsRecored = false;
							isBack = false;

							// The up event is consumed and never reaches the list.
							return true;
						case PULL_TO_LOAD:
							mState = DONE;
							closeNoContent();
							closeNoNet();
							changeHeaderViewByState();

							mIsRecored = false;
							isBack = false;

							return true;
						case DONE:
							break;
						}
					}
					// Clears the gesture flags for any release, including one in DONE, so the next
					// drag records a new start point.
					mIsRecored = false;
					isBack = false;
				}

				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();

				if (mIsRefreshable && mIsRefresh) {
					// The start point is taken when the list first reaches the top during the
					// drag, so distance scrolled before that does not count.
					if (!mIsRecored && mFirstItemIndex == 0) {
						mIsRecored = true;
						mStartY = tempY;
					}

					if (mState != LOADING && mIsRecored) {
						switch (mState) {
						case RELEASE_TO_LOAD:
							// The padding uses a third of the finger travel; example: a 60 px
							// header and a 150 px drag give 50 < 60, so the state drops back to
							// PULL_TO_LOAD.
							if ((tempY - mStartY) / RATIO < mHeadViewHeight
									&& (tempY - mStartY) > 0) {
								mState = PULL_TO_LOAD;
								changeHeaderViewByState();
							} else if (tempY - mStartY <= 0) {
								mState = DONE;
								changeHeaderViewByState();
							}
							// Padding keeps following the finger here, so the header can stretch
							// past its full height while in RELEASE_TO_LOAD.
							mHeadView.setPadding(0, -1 * mHeadViewHeight + (tempY - mStartY)/ RATIO, 0, 0);

							break;
						case PULL_TO_LOAD:
							// Example: with a 60 px header the threshold is 180 px of finger
							// travel, since 180 / 3 = 60.
							if ((tempY - mStartY) / RATIO >= mHeadViewHeight) {
								mState = RELEASE_TO_LOAD;
								isBack = true;
								changeHeaderViewByState();
							} else if (tempY - mStartY <= 0) {
								mState = DONE;
								changeHeaderViewByState();
							} else {
								mHeadView.setPadding(0, (tempY - mStartY) / RATIO- mHeadViewHeight, 0, 0);
							}
							break;
						case DONE:
							if (tempY - mStartY > 0) {
								mState = PULL_TO_LOAD;
							}

							// Runs even when the state stays DONE, which keeps the header
							// collapsed while the drag is upward.
							changeHeaderViewByState();
							break;
						}
					}
				}

				break;
			}
			result = super.onTouchEvent(event);
		}
		return result;
	}

	/**
	 * 
	 * 根据当前的状态，改变headerviews
	 */
	private void changeHeaderViewByState() {
		switch (mState) {
		case RELEASE_TO_LOAD:
			mHeadViewArrowImg.setVisibility(View.VISIBLE);
			mHeadViewProgressBar.setVisibility(android.view.View.GONE);
			mHeadViewTitleTv.setVisibility(android.view.View.VISIBLE);
			mHeadViewLableTv.setVisibility(android.view.View.VISIBLE);
			mHeadViewArrowImg.clearAnimation();
			mHeadViewArrowImg.startAnimation(mDownToUpAnimation);

			mHeadViewTitleTv.setText(R.string.release_to_refresh);

			break;
		case PULL_TO_LOAD:
			mHeadViewProgressBar.setVisibility(android.view.View.GONE);
			mHeadViewTitleTv.setVisibility(android.view.View.VISIBLE);
			mHeadViewLableTv.setVisibility(android.view.View.VISIBLE);
			mHeadViewArrowImg.clearAnimation();
			mHeadViewArrowImg.setVisibility(View.VISIBLE);
			// 是由RELEASE_TO_LOAD状态转变来的
			if (isBack) {
				isBack = false;
				mHeadViewArrowImg.clearAnimation();
				mHeadViewArrowImg.startAnimation(mUpToDownAnimation);
			}

			mHeadViewTitleTv.setText(R.string.pull_to_refresh);
			break;

		case LOADING:
			// Zero padding shows the whole header while refreshing.
			mHeadView.setPadding(0, 0, 0, 0);

			mHeadViewProgressBar.setVisibility(android.view.View.VISIBLE);
			mHeadViewArrowImg.clearAnimation();
			mHeadViewArrowImg.setVisibility(View.GONE);
			mHeadViewTitleTv.setText(R.string.refreshing);
			mHeadViewLableTv.setVisibility(android.view.View.VISIBLE);
			break;
		case DONE:
			// Restores the hidden offset and the downward arrow image for the next pull.
			mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);

			mHeadViewProgressBar.setVisibility(android.view.View.GONE);
			mHeadViewArrowImg.clearAnimation();
			mHeadViewArrowImg
					.setImageResource(R.drawable.finlv_refresh_arrow_down);
			mHeadViewTitleTv.setText(R.string.pull_to_refresh);
			mHeadViewLableTv.setVisibility(android.view.View.VISIBLE);
			break;
		}
	}

	/**
	 * 
	 * 根据当前的状态，改变footviews
	 */
	private void changeFooterViewByState() {
		switch (mState) {
		case LOADING:
			mFootViewProgressBar.setVisibility(android.view.View.VISIBLE);
			mFootViewTitle.setText(R.string.loading);
			// Padded by the divider height while loading; other states leave the footer as it is.
			mFootView.setPadding(0, 0, 0, getDividerHeight());
			break;
		case DONE:
			mFootViewProgressBar.setVisibility(android.view.View.GONE);
			mFootView.setPadding(0, 0, 0, -1 * mFootViewHeight);
			break;
		}
	}

	/**
	 * 
	 * 设置下拉刷新开放及监听
	 * 
	 * @param refreshListener
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
		// Setting a listener also turns pull-to-refresh on; setmIsRefreshable can switch it off
		// again.
		mIsRefreshable = true;
	}

	/**
	 * 设置上拉加载监听
	 * 
	 * @param loadMoreListener
	 */
	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		mLoadMoreListener = loadMoreListener;
		mIsLoadMoreable = false;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	/**
	 * 
	 * 是否刷新,true表示正在刷新
	 * 
	 * @return
	 */
	public boolean isRefresh() {
		// True only for a pull refresh in progress; LOADING from a load-more or showFirstLoad is
		// ruled out by the other checks.
		return mIsRefresh && mState == LOADING && !mIsLoadMore;
	}

	/**
	 * 
	 * 是否在加载更多,true表示正在加载更多
	 * 
	 * @return
	 */
	public boolean isLoadMore() {
		return mIsLoadMore;
	}

	public boolean ismIsFirstLoad() {
		return mIsFirstLoad;
	}

	/**
	 * 重置为首次加载状态
	 */
	public void resetFirstLoad() {
		// This blocks pull-to-refresh again until the next loadMoreCompleted.
		mIsFirstLoad = true;
	}

	public void setLoadMoreable(boolean isLoadMoreable) {
		this.mIsLoadMoreable = isLoadMoreable;
	}

	public void setmIsRefreshable(boolean mIsRefreshable) {
		this.mIsRefreshable = mIsRefreshable;
	}

	/**
	 * 
	 * 设置FinListView的OnScrollListener()
	 * 
	 * @param onScrollListener
	 */
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		// Replaces the receiver of forwarded scroll events; the list still reports to this view,
		// which also tracks positions for load-more.
		this.mOnScrollListener = onScrollListener;
	}

	/**
	 * 
	 * 刷新完成
	 * 
	 */
	public void refreshCompleted() {
		mState = DONE;
		mIsRefresh = false;
		// The label gets the reflech_time string followed by the current time in the device
		// locale.
		mHeadViewLableTv
				.setText((new StringBuilder(getResources().getString(
						R.string.reflech_time))).append(
						new Date().toLocaleString()).toString());
		changeHeaderViewByState();
	}

	/**
	 * 
	 * 加载更多完成
	 * 
	 */
	public void loadMoreCompleted() {
		mState = DONE;
		mIsLoadMore = false;
		mIsFirstLoad = false;
		changeFooterViewByState();
	}

	private void refresh() {
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		if (mLoadMoreListener != null) {
			// Turned off before the callback, so this load must finish and the caller must
			// re-enable load-more for the next one.
			mIsLoadMoreable = false;
			mLoadMoreListener.onLoadMore();
		}
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// A parent spec of 0 is UNSPECIFIED, so the width comes only from the layout params, which
		// default to fill-parent and wrap-content for a view inflated without a parent.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed positive height is used exactly; wrap and match heights are measured
		// unconstrained so the view reports its content height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public void showFirstLoad() {
		closeNoContent();
		closeNoNet();
		// LOADING shows the footer spinner and stops pull handling until loadMoreCompleted resets
		// the state to DONE.
		mState = LOADING;
		changeFooterViewByState();
	}

	public void showNoContent() {
		if (mNoContentView.getVisibility() == View.GONE) {
			// Sized to the list height less 150 px so the message fills most of the visible area;
			// it acts only when the view is GONE.
			mNoContentView.setMinimumHeight(getHeight() - 150);
			mNoContentView.setVisibility(View.VISIBLE);
			mNoContentView.setPadding(0, 0, 0, 0);
		}
	}

	public void showNoNet() {
		if (mNoNetView.getVisibility() == View.GONE) {
			mNoNetView.setMinimumHeight(getHeight() - 150);
			mNoNetView.setVisibility(View.VISIBLE);
			mNoNetView.setPadding(0, 0, 0, 0);
		}
	}

	public void closeNoContent() {
		// Acts only when the view is VISIBLE, so repeated calls or a view never shown change
		// nothing.
		if (mNoContentView.getVisibility() == View.VISIBLE) {
			mNoContentView.setMinimumHeight(0);
			mNoContentView.setVisibility(View.GONE);
			mNoContentView.setPadding(0, 0, 0, -1 * mNoContentViewHeight);
		}
	}

	public void closeNoNet() {
		if (mNoNetView.getVisibility() == View.VISIBLE) {
			mNoNetView.setMinimumHeight(0);
			mNoNetView.setVisibility(View.GONE);
			mNoNetView.setPadding(0, 0, 0, -1 * mNoNetViewHeight);
		}
	}

	 public  interface OnScrollListener  {
		 
	        public void onScrollStateChanged(AbsListView view, int scrollState);
	 
	        public void onScroll(AbsListView view, int firstVisibleItem,
	                int visibleItemCount, int totalItemCount);
	    }

}
