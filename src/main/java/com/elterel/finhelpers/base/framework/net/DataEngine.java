/*
 * Runs one request at a time and turns its result into observer callbacks. request checks the
 * state, takes the response parser from the request body, then builds and runs an HttpTask
 * (HttpTaskTest in demo mode) with an optional cache strategy. On completion the task calls
 * requestReturned, which parses network responses, refreshes the cache, stores the result and
 * notifies the observer registered in the constructor.
 */
package com.elterel.finhelpers.base.framework.net;

import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.framework.net.inter.RespParse;
import com.elterel.finhelpers.base.framework.net.observer.DataEngineObserver;
import com.elterel.finhelpers.base.framework.net.params.BaseRequest;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.SystemManage;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.net.HttpURLConnection;

public class DataEngine extends AbstractDataEngine implements IHttpTaskCallBack {
	private static final String TAG = DataEngine.class.getSimpleName();

	protected Class<?> mEntityType;
	private HttpTask mHttpTask;
	//Http请求响应解析类
	private RespParse respParse;

	private HttpCacheStrategy httpCacheStrategy;
	
	private DataEngine() {

	}

	/**
	 * @param taskid
	 *            进入网络协议的基本类，将已经建好的观察者放入集合中
	 */
	public DataEngine(String taskid, DataEngineObserver o, Class<?> entityType) {
		registerObserver(taskid, o);
		this.mEntityType = entityType;// 这里的entityType，就是响应数据解析成的对象实体类型
		// Without an entity type there is nothing to parse into, so the success check stops
		// requiring a body.
		if (mEntityType == null) {
			setNeedRespBody(false);
		}
	}

	private HttpCacheStrategy getHttpCacheStrategy() {
		// Every call builds a new instance by reflection from the class name in Config, which
		// needs a public no-argument constructor. A failure is only logged, and the field keeps
		// its previous value, which starts out null.
		if (StringUtil.isNotEmpty(Config.CACHE_CLASS)) {
			try {
				httpCacheStrategy = (HttpCacheStrategy) (Class.forName(Config.CACHE_CLASS).newInstance());
			} catch (ClassNotFoundException e) {
				LogUtil.e(TAG, e.getMessage());
			} catch (InstantiationException e) {
				LogUtil.e(TAG, e.getMessage());
			} catch (IllegalAccessException e) {
				LogUtil.e(TAG, e.getMessage());
			}
		}
		return httpCacheStrategy;
	}
	/**
	 * 进入请求
	 */
	@Override
	public void request(RequestParams params) {
		if (params == null) {
			throw new IllegalStateException("requestParams is null");
		} else if (isLoading()) {
			throw new IllegalStateException(TAG + ": 正在请求数据!");
		}
		LogUtil.i(TAG, "DataEngine request " + getTaskid() + " start: " + params.getOpcode());
		setLoading(true);
		respParse = ((BaseRequest)params.getRequest_body().getBody()).getRespParse();
		if(Config.isDemo){
			mHttpTask = new HttpTaskTest(this);
		}else{
			// http任务，将内部类回调
			mHttpTask = new HttpTask(this);
		}
		mHttpTask.setHttpCacheStrategy(getHttpCacheStrategy());
		// From Honeycomb on, plain execute runs tasks one after another, so the unlimited executor
		// lets requests run side by side.
		if (SystemManage.isAboveHoneycomb())
			mHttpTask.executeOnExecutor(Config.UNLIMIT_EXECUTOR, params);
		else
			mHttpTask.execute(params);
	}

	@Override
	public void requestReturned(HttpResponse httpresponse) {
		boolean isCache = false;
		// -200 表示来自缓存的响应
		if(httpresponse.getStatusCode() == -200){
			isCache = true;
			httpresponse.setStatusCode(HttpURLConnection.HTTP_OK);
			httpresponse.setRspcode("0000");
		} else {
			if (respParse == null) {
				throw new IllegalArgumentException("requestParams is null");
			}
			// 完成网络请求，进入具体参数解析
			respParse.parseJsonResponse(httpresponse, mEntityType);
			if(httpCacheStrategy != null){
				httpCacheStrategy.updateCache(httpresponse);
			}
		}
		// The response must be stored and loading cleared before notifying, because
		// notifyObservers reads the response and an observer may start a new request from its
		// callback.
		setHttpResponse(httpresponse);
		setLoading(false);
		notifyObservers(getTaskid());
		// After a cached response the observer stays registered, so a network response that
		// follows an invalid cache still reaches it.
		unRegisterObserver(getTaskid(),isCache);
	}

	@Override
	public void cancelRequest() {
		if (mHttpTask != null) {
			// A cancelled AsyncTask skips onPostExecute, so the observer gets no callback and is
			// simply removed.
			mHttpTask.cancel(true);
			setLoading(false);
			unRegisterObserver(getTaskid(),false);
			LogUtil.i(TAG, "Request[" + getTaskid() + "]cancel");
		}
	}

}
