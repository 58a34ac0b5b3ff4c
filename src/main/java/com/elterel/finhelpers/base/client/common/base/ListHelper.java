/*
 * Ties a paged list screen to network loading: it finds the list view, an optional count label and
 * an optional back-to-top button in a view tree, then loads pages through RequestHelper and
 * DataEngine. launchPageRequest clears the adapter, shows the first-load spinner, starts the first
 * request, and keeps the engine, params and observer it gets back. onRefresh and onLoadMore reuse
 * those, either resetting to page 1 or advancing currentPage, before request() re-registers the
 * observer and resends the same params object. haveNextPage reads the total from a PageTotalParams
 * response and compares it with the adapter's item count. showContent, showNoContent and showNoNet
 * end the refresh and load-more indicators, and isLoadMore decides whether the count label is
 * zeroed.
 */
package com.elterel.finhelpers.base.client.common.base;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.common.base.inter.IAdapterModify;
import com.elterel.finhelpers.base.client.common.base.inter.IAdapterPage;
import com.elterel.finhelpers.base.client.common.widget.FinListView;
import com.elterel.finhelpers.base.client.common.widget.PinnedSectionListView;
import com.elterel.finhelpers.base.framework.net.DataEngine;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.inter.PageTotalParams;
import com.elterel.finhelpers.base.framework.net.observer.DataEngineObserver;

/**
 *列表帮助类
 */

public class ListHelper   {


    /**
     * Looked up by R.id.lv_comm_list; most public methods dereference it, so the view tree must
     * contain that list.
     */
    private FinListView esopListView;
    private TextView  tvListCount =null;
    private ImageView btnBackTop ;
    private DataEngine pageDataEngine;
    private boolean isLoadMore = false;
    /**
     * One-based page number; resetListView sets it back to 1 and getNextPage increments it in
     * place.
     */
    private int currentPage = 1 ;
    /**
     * Last total read by haveNextPage; it stays 0 until the first call.
     */
    private int totalCount  ;
    /**
     * Kept so that request() can register the same observer again for refresh and load-more
     * requests.
     */
    private DataEngineObserver observer;

    private RequestParams requestParams;
    private boolean showBackTop = true ; //列表向下滚动 是否显示回到顶部按钮

    /**
     * The decor view is used so the ids are searched across the whole window.
     */
    public ListHelper ( Activity activity ) {
        setupBaseListView (activity.getWindow().getDecorView()) ;
    }

    /**
     * fragment.getView() is null until the fragment's view has been created, so build this helper
     * only after that point.
     */
    public ListHelper (Fragment fragment) {
        setupBaseListView (fragment.getView());
    }

    public ListHelper (View view ) {
        setupBaseListView (view ) ;
    }

    /**
     * 设置listview 回到顶部的延时操作
     */
    private Handler _handler = new Handler(){


    } ;
    /**延时隐藏回到顶部按钮*/
    Runnable _showToggle = new Runnable() {
        // showBackTop posts this two seconds after showing the button and dismissBackTop removes
        // it, so the button hides itself even if the list stays scrolled.
        @Override
        public void run() {
            if (btnBackTop != null){
                btnBackTop.setVisibility(ImageView.GONE);
            }
        }
    };

    /**
     * Each lookup may return null; listeners are attached only to the views that are found.
     */
    private void  setupBaseListView(View view){
        tvListCount = (TextView) view.findViewById(R.id.tv_comm_list_count);
        btnBackTop  = (ImageView) view.findViewById(R.id.iv_comm_list_backtop);
        if(btnBackTop != null){
            btnBackTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // esopListView is assigned further down in this method, but a click can only
                    // arrive after setup has finished.
                    esopListView.setSelection(0);
                    btnBackTop.setVisibility(ImageView.GONE);
                }
            });
        }
        esopListView = (FinListView)view.findViewById(R.id.lv_comm_list);
        if(esopListView != null){
            esopListView.setOnScrollListener(new FinListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Runs on each scroll-state change; with one header row, a first visible
                    // position of 2 shows the button and a position of 1 hides it.
                    if (showBackTop && esopListView.getFirstVisiblePosition() > esopListView.getHeaderViewsCount()) {
                        showBackTop();
                    } else {
                        dismissBackTop();
                    }
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
    }

    /**
     * 列表数据刷新 或 加载的时候 初始化页码
     * 以及 isLoadMore的状态
     */
    private void resetListView(){
        this.currentPage = 1 ;
        // The page number is written into the stored params, so requestParams must already be set;
        // launchPageRequest sets it before calling this.
        getRequestParams().setCurrentPage(currentPage, Integer.valueOf(Config.DEF_PAGE_SIZE));
        setLoadMore(false);
        setTotalShow("0");
    }
    public void setShowBackTop(boolean showBackTop) {
        this.showBackTop = showBackTop;
    }

    private void setLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    /**
     * 显示列表回到顶部的按钮
     */
    private void showBackTop(){

        // The GONE check stops repeated scroll-state changes from posting extra hide timers while
        // the button is already visible.
        if (btnBackTop != null && btnBackTop.getVisibility() == ImageView.GONE){
            btnBackTop.setVisibility(ImageView.VISIBLE);
            _handler.postDelayed(_showToggle, 2000);  // delay 2 seconds to cancel
        }
    }
    /**
     * 不显示列表回到顶部的按钮
     */
    private void dismissBackTop(){
        if (btnBackTop != null){
            btnBackTop.setVisibility(ImageView.GONE);
            // The pending hide is cancelled so an old timer cannot hide a button that is shown
            // again later.
            _handler.removeCallbacks(_showToggle);
        }
    }

    /**
     * 获得 列表加载网络的taskid
     * @return
     */
    private String getListTaskid(){
        // Falls back to an empty string when there is no engine, so isListReq then matches only an
        // empty taskid.
        return  getPageDataEngine() != null? getPageDataEngine().getTaskid() : "";
    }

    /**
     * 设置 加载列表的 requestParams
     * @param requestParams
     */
    private void setRequestParams(RequestParams requestParams){
        this.requestParams = requestParams;
    }

    private DataEngineObserver getObserver() {
        return observer;
    }

    private void setObserver(DataEngineObserver observer) {
        this.observer = observer;
    }
    /**
     * 获得列表加载数据 的DataEngine
     * @return
     */
    private DataEngine getPageDataEngine() {
        return pageDataEngine;
    }
    /**
     * 设置 列表加载网络所需的DataEngine
     * @param pageDataEngine
     */
    private void setPageDataEngine(DataEngine pageDataEngine) {
        this.pageDataEngine = pageDataEngine;
    }

    /**
     * 列表请求数据的方法
     * 要实现网络请求 还是要调用DataEngine 去实现
     */
    private void request(){
        if (getPageDataEngine() != null){
            // The observer is registered again before every send, so refreshes and later pages
            // reach the same observer.
            getPageDataEngine().registerObserver( pageDataEngine.getTaskid(),getObserver()); //注册观察者
            getPageDataEngine().request( getRequestParams() );   //list往下一页 进行翻页
        }
    }



    /**
     * 启动 列表的网络请求
     * [
     *  需要考虑  列表多重请求的情况  比较，主要是随动接口
     * ]
     * @param observer 数据观察者
     * @param taskid   请求任务 id
     * @param body     RequestParams 或者 BaseRequest
     * @param respClz  返回对应的实体类
     */
    public void launchPageRequest(DataEngineObserver observer, String taskid, Object body, Class<?> respClz){

        // Clears old rows and starts the spinner before the new request is sent.
        resetAdapter ();
        showFirstLoad ();
        RequestParams params;
        params = RequestHelper.getInstance().launchRequest ( observer, taskid, body, respClz);
        // launchRequest does not index engines whose observer is a BaseAdapter, so in that case
        // this is null and request() later does nothing.
        setPageDataEngine(RequestHelper.getInstance().getDataEngine (taskid));
        setRequestParams( params);
        setObserver(observer);
        // Runs after the first request has already been started, so the page-1 reset and the label
        // text apply to the stored params and the screen.
        resetListView ();
    }


    /**
     *下拉刷新的数据实现
     */
    public void onRefresh ( ) {
        // Resets the page and isLoadMore first, so the request that follows asks for page 1 and
        // the label shows 0 until a total arrives.
        resetListView ();
        resetAdapter ();
        request ( );
    }


    public void resetAdapter ( ) {
        ListAdapter listAdapter = getFinListView ().getAdapter ();
        // A ListView with headers or footers wraps its adapter in HeaderViewListAdapter, so the
        // real adapter is unwrapped before it is cleared.
        if ( listAdapter instanceof HeaderViewListAdapter ) {
            listAdapter = ( (HeaderViewListAdapter) getFinListView ().getAdapter () ).getWrappedAdapter ();
        }
        if ( listAdapter instanceof IAdapterModify ) {
            (  ( IAdapterModify) listAdapter ).clear ();
        } else {
            // Any adapter that does not implement IAdapterModify cannot be cleared, and this
            // throws.
            throw new IllegalArgumentException ( "列表统一刷新"+ listAdapter.getClass () +" 没有实现AdapterModify，无法进行清空操作" );
        }

    }


    /**
     *上拉加载更多的数据实现
     */

    public void onLoadMore ( ) {
        // Does nothing until launchPageRequest has stored params.
        if ( getRequestParams () != null ) {
            setLoadMore ( true );
            // getNextPage increments before the value is used; after page 1 this asks for page 2
            // with the default page size.
            getRequestParams ().setCurrentPage ( getNextPage (), Integer.valueOf ( Config.DEF_PAGE_SIZE ) );
            request ( );
        }
    }


    /**
     * 分页请求监听,所有列表加载更多，统一在这个地方设置
     *
     * @param OnLoadMoreListener
     */
    public void setPageNextListener(FinListView.OnLoadMoreListener OnLoadMoreListener) {
        getFinListView( ).setOnLoadMoreListener ( OnLoadMoreListener);
    }


    /**
     * 设置列表下拉刷新的监听,所有列表下拉刷新，统一在这个地方设置
     * @param refreshListener
     */
    public void  setListRefreshListener(FinListView.OnRefreshListener refreshListener){
        esopListView.setOnRefreshListener(refreshListener);
    }

    /**
     *判断是否有下页分页数据
     * @param resp 返回的实体类
     * @return
     */
    public boolean haveNextPage(Object resp) {
          // factCount is the number of items loaded so far, and the adapter type decides how it is
          // counted.
          int  factCount;
        if(esopListView.getAdapter ( ) instanceof HeaderViewListAdapter){
            ListAdapter adapter = ((HeaderViewListAdapter) getFinListView().getAdapter()).getWrappedAdapter();
            // A wrapped pinned-section adapter reports its own page count, and a BaseItemsAdapter
            // uses its list size, which skips any extra rows getCount might add.
            if ( adapter instanceof PinnedSectionListView.PinnedSectionListAdapter){  //[ 这个PinnedSectionListAdapter也许会有问题，建议仿照 BaseItemsAdapter来写]
                factCount =( (PinnedSectionListView.PinnedSectionListAdapter)adapter ).getPageItemCount ( );
            }else if(adapter  instanceof BaseItemsAdapter){
                factCount =( ( (BaseItemsAdapter)adapter ).getList ().size()  );
            }else {
                factCount = adapter.getCount ( );
            }
        } else if(esopListView.getAdapter ( )  instanceof  IAdapterPage){
            // An unwrapped IAdapterPage supplies its own count; otherwise the plain getCount is
            // used.
            factCount =( (  (IAdapterPage)esopListView.getAdapter () ).getFactCount () );
        }else {
            factCount = esopListView.getAdapter ( ).getCount ();
        }
        if(resp instanceof PageTotalParams){
            // The total and the count label are updated only for PageTotalParams responses; any
            // other response type throws.
            totalCount=  Integer.valueOf(((PageTotalParams) resp).getPageTotal());
            setTotalShow(totalCount+"");
        }else {
            throw new IllegalArgumentException (  "分页加载，统一在返回实体类继承PageTotalParams,请在"+resp.getClass ().getSimpleName ()  +"实现PageTotalParams接口" );
        }
        // For example, 20 items loaded with a total of 45 gives true, and 45 of 45 gives false.
        return factCount < totalCount ;
    }


    /**
     * 获得下一页的页码
     * @return
     */
    public int getNextPage(){
        // This changes state: each call advances the page, so calling it twice skips a page. From
        // 1 it returns 2.
        return ++currentPage;
    }


    /**
     * 获取RequestParams
     * @return
     */
    public  RequestParams getRequestParams(){
        return requestParams;
    }

    /**
     *列表随动接口数据请求
     * @param taskid
     * @return
     */
    public boolean isListReq(String taskid) {
        // Matches only the task id of the current list engine; taskid must not be null.
        return  taskid.equals(getListTaskid());
    }


    /**
     * 判断是否是加载更多
     * @return
     */
    public boolean isLoadMore() {
        return isLoadMore;
    }


    /**
     * 判断是否是第一次加载
     * @return
     */
    public boolean isFirstLoad (  ) {
        return esopListView.ismIsFirstLoad ();
    }


    /**
     * 第一次加载说要设置转轮
     */
    public void showFirstLoad(){
        // Clears the first-load flag before showing the spinner, so isFirstLoad reflects this new
        // load.
        esopListView.resetFirstLoad ();
        esopListView.showFirstLoad ();
    }

    /**
     * 获得列表
     * @return
     */
    public FinListView getFinListView ( ){
        return esopListView;
    }


    /**
     *设置总条目数
     * @param totalCount
     */
    public void setTotalShow(String totalCount){
        if(tvListCount != null)
            tvListCount.setText("共有"+totalCount+"条记录");
    }

    /**
     * 获取总记录条数
     * @return
     */
    public int getTotalCount ( ) {
        return totalCount;
    }

    /**
     * 空列表页面显示
     */
    public void showNoContent() {
        // 统计结果 暂时置0
        if (!isLoadMore) {
            // The label is zeroed only for a first load or a refresh; during load-more the earlier
            // total stays on screen.
            setTotalShow("0");
        }
        // Both indicators are ended, because either a refresh or a load-more may have caused this
        // result.
        esopListView.refreshCompleted();
        esopListView.loadMoreCompleted ();

        // The no-network view is closed before the empty view is shown, so only one of the two is
        // visible.
        esopListView.closeNoNet();
        esopListView.showNoContent();
    }

    /**
     * 无网络界面显示
     */
    public void showNoNet() {
        if (!isLoadMore) {
            setTotalShow("0");
        }
        esopListView.refreshCompleted();
        esopListView.loadMoreCompleted ();

        // The empty view is closed before the no-network view is shown, so only one of the two is
        // visible.
        esopListView.closeNoContent();
        esopListView.showNoNet();
    }

    /**
     * 显示内容界面
     */
    public void showContent() {
        // Ends both indicators and closes both placeholder views, leaving the list rows visible.
        esopListView.refreshCompleted();
        esopListView.loadMoreCompleted ();

        esopListView.closeNoContent();
        esopListView.closeNoNet();
    }



}
