/*
 * A process-wide singleton creates one DataEngine for each launched request and indexes it in two
 * ways, by task id in dataEngineMap and by observer in observerMap. Requests can then be looked
 * up, cancelled or checked for loading by either key. launchRequest turns the body into
 * RequestParams, either directly or through BaseRequest.toRequestParams, starts the engine and
 * returns those params. Engines whose observer is a BaseAdapter are started but not indexed, so
 * getDataEngine, cancelRequest and isLoading cannot reach them. Launching the same task id again
 * replaces the earlier map entry, while the old engine stays in its observer's list.
 */
package com.elterel.finhelpers.base.client.common.base;

import android.widget.BaseAdapter;

import com.elterel.finhelpers.base.framework.net.DataEngine;
import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.observer.DataEngineObserver;
import com.elterel.finhelpers.base.framework.net.params.BaseRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 网络请求  管理类
 * 方法管理：
 * launchRequest      发起异步请求
 * cancelRequest      取消异步请求
 * isLoading          检测是否在网络请求中
 */

public class RequestHelper {


    //任务管理列表 包含 请求的任务id,和DataEngine
    private Map<String, DataEngine> dataEngineMap = new HashMap<String, DataEngine>();

    //观察者 一个activity或者fragment 允许包含多个dataEngine
    private Map<DataEngineObserver, List<DataEngine>> observerMap = new HashMap<DataEngineObserver, List<DataEngine>>();

    /**
     * RequestHelper 使用单例模式
     */
    private static class RequestHelperHolder {
        /**
         * The holder idiom creates the instance on the first getInstance call, and JVM class
         * initialization guarantees there is only one.
         */
        static final RequestHelper INSTANCE = new RequestHelper ( );
    }

    /**
     * 在RequestHelper初始化的时候
     * 清空 dataEngineMap 和 observerMap
     */
    private RequestHelper ( ) {
        dataEngineMap.clear ( );
        observerMap.clear ( );
    }


    /**
     * 获取单例 For RequestHelperHolder
     *
     * @return
     */
    public static RequestHelper getInstance ( ) {
        return RequestHelperHolder.INSTANCE;
    }


    /**
     * 启动网络请求
     *
     * @param observer 数据观察者
     * @param taskid   请求任务 id
     * @param body     RequestParams 或者 BaseRequest
     * @param respClz  返回对应的实体类
     */
    public RequestParams launchRequest (DataEngineObserver observer, String taskid, Object body,
                                Class<?> respClz) {
        // A new engine is created on every launch, even for a task id that is already running.
        DataEngine dataEngine = new DataEngine (taskid, observer, respClz);
        if ( observer instanceof BaseAdapter ) {
            // Adapter 不进行监听

        } else {
            // put replaces any earlier engine with the same task id; that engine is not cancelled
            // here and stays in its observer's list.
            dataEngineMap.put (taskid, dataEngine );
            // One observer can own several engines, for example when a screen runs more than one
            // task id.
            List<DataEngine> dataEngineList = observerMap.get ( observer );
            if ( dataEngineList == null ) {
                dataEngineList = new ArrayList<DataEngine> ( );
                observerMap.put ( observer, dataEngineList );
            }
            dataEngineList.add ( dataEngine );
        }
        RequestParams requestParams;
        // Accepts params as they are, or converts a BaseRequest; any other body type throws after
        // the engine has already been indexed above.
        if ( body instanceof RequestParams ) {
            requestParams = (RequestParams) body;
        } else if ( body instanceof BaseRequest ) {
            requestParams = ( (BaseRequest) body ).toRequestParams ( );
        } else {
            throw new IllegalStateException ( body.getClass ().getSimpleName ()+"not extends BaseRequest<?>" );
        }
        // The request is started before returning, so the caller gets the same params that were
        // sent.
        dataEngine.request ( requestParams );
        return requestParams;

    }


    /**
     * 获得网络请求dataEngine
     *
     * @param taskid
     * @return
     */
    public DataEngine getDataEngine ( String taskid ) {
        // Returns null for a task id that was never launched, was cancelled, or was launched with
        // a BaseAdapter observer.
        return dataEngineMap.get ( taskid );
    }

    /**
     * 清空所有的网络请求
     */
    @Deprecated
  private void cancelRequest ( ) {
        Iterator<Map.Entry<String, DataEngine>> itor = dataEngineMap.entrySet ( )
                .iterator ( );
        while ( itor.hasNext ( ) ) {
            Map.Entry<String, DataEngine> engine = itor.next ( );
            DataEngine dataEngine = engine.getValue ( );
            dataEngine.cancelRequest ( );
            itor.remove ( );
        }
    }


    /***
     * 清除指定的网络请求 （一般一个页面只会有一个）
     *
     * @param taskid
     */
    public void cancelRequest ( String taskid ) {
        // Removes only the task-id entry; the engine stays in its observer's list, so
        // isLoading(observer) still checks it.
        DataEngine dataEngine = dataEngineMap.get ( taskid );
        if ( dataEngine != null ) {
            dataEngine.cancelRequest ( );
            dataEngineMap.remove ( taskid );
        }

    }

    /***
     * 清除Observer相关的所有请求
     *
     * @param observer
     */
    public void cancelRequest ( DataEngineObserver observer ) {
        List<DataEngine> dataEngineList = observerMap.get ( observer );
        if ( dataEngineList != null ) {
            Iterator<DataEngine> itor = dataEngineList.iterator ( );
            while ( itor.hasNext ( ) ) {
                DataEngine dataEngine = itor.next ( );
                // Cancels this observer's own engine, and removes the task id mapping only
                // while it still points to that engine.
                dataEngine.cancelRequest ( );
                if ( dataEngineMap.get ( dataEngine.getTaskid ( ) ) == dataEngine ) {
                    dataEngineMap.remove ( dataEngine.getTaskid ( ) );
                }
                // The iterator's remove is used so the list can be emptied while it is being
                // looped over.
                itor.remove ( );
            }
            // The observer key is dropped once its list is empty, so a later isLoading(observer)
            // returns false.
            observerMap.remove ( observer );

        }

    }


    /**
     * 请求是否在繁忙中
     *
     * @return
     */
    public boolean isLoading ( String taskid ) {

        DataEngine dataEngine = dataEngineMap.get ( taskid );
        // An unknown task id counts as not loading.
        return dataEngine != null && dataEngine.isLoading ( );
    }


    /**
     * 获取这个activity或者是fragment 所对应的dataEngine是否在 繁忙之中
     *
     * @param observer
     * @return
     */
    public boolean isLoading ( DataEngineObserver observer ) {
        List<DataEngine> dataEngineList = observerMap.get ( observer );
        if ( dataEngineList == null ) {
            return false;
        }
        // Returns true as soon as any engine of this observer is busy; an observer with no list
        // returns false.
        for(DataEngine dataEngine : dataEngineList){
            if ( dataEngine.isLoading ()){
                return true;
            }
        }
        return false;
    }


}
