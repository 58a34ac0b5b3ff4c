/*
 * Routes a finished HTTP response to the observer registered under the engine's task id.
 * notifyObservers reads the response stored by setHttpResponse and picks one of three callbacks.
 * HTTP 200 with application code "0000" and an acceptable body goes to updateSuccess. Any other
 * code goes to updateResponseError, unless it is a token code, which opens the relogin screen
 * instead. A missing response or a non-200 status goes to updateHttpFail. Subclasses must store
 * the response and clear the loading flag before notifying, and unregister the observer
 * afterwards.
 */
package com.elterel.finhelpers.base.framework.net;

import android.content.Context;
import android.content.Intent;

import com.elterel.finhelpers.base.FinApplication;
import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.Session;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.exception.FinException;
import com.elterel.finhelpers.base.framework.net.observer.DataEngineObserver;
import com.elterel.finhelpers.base.framework.net.observer.Observable;
import com.elterel.finhelpers.base.framework.net.params.ResponseHeader;
import com.elterel.finhelpers.base.framework.util.StringUtil;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractDataEngine implements Observable, DataEngineInterface {
	private static final String TAG = AbstractDataEngine.class.getSimpleName();

	private boolean mIsLoading = false;
	private  boolean isNeedRespBody = true;//Http响应是否需要响应体
	// 观察者名称、观察者放入集合
	private static Map<String, DataEngineObserver> mObservers = new HashMap<String, DataEngineObserver>();

	private String taskid;
	private HttpResponse mHttpResponse;

	public final Object getResponseBody() {

		return mHttpResponse.getResponse_body().getResponse();
	}

	public final void setHttpResponse(HttpResponse httpResponse) {
		this.mHttpResponse = httpResponse;
	}

	public final HttpResponse getHttpResponse() {
		return this.mHttpResponse;
	}

	public void setNeedRespBody(boolean isNeeRespBody) {
		this.isNeedRespBody = isNeeRespBody;
	}

	// 判断是否宣誓了不需要http响应体
	private boolean isBodyNotNull() {
		// True when no body is required, or when one is required and present; a null entity type
		// in DataEngine's constructor turns the requirement off.
		if (!isNeedRespBody || (isNeedRespBody && getResponseBody() != null)) {
			return true;
		}
		return false;
	}


	@Override
	public final void notifyObservers(String taskid) {
		DataEngineObserver observer = mObservers.get(taskid);
		if (observer != null) {
			HttpResponse httpResponse = getHttpResponse();

			// 该网络相应是HTTP返回码
			if (httpResponse != null && 200 == httpResponse.getStatusCode()) {
				// 该网络响应是应用级返回码
				if ("0000".equals(httpResponse.getRspcode()) && isBodyNotNull()) {
					// 成功
					updateSuccess(observer);
				} else {
					// A token error returns here without calling any observer method, and the
					// relogin screen takes over.
					if (ifTokenValid(httpResponse)) {
						return;
					}
					// 应用返回码出现异常
					updateResponseError(observer);
				}
			} else {
				updateHttpFail(observer);
			}
		}
	}


	private boolean ifTokenValid(HttpResponse httpResponse) {
		// Compares against four codes from Config without regard to case; all four lead to the
		// same relogin handling.
		if (Config.TOKENINVALID.equalsIgnoreCase(httpResponse.getRspcode())
				|| Config.TOKENTIMEOUT.equalsIgnoreCase(httpResponse.getRspcode())
				|| Config.TOKENINVALIDUSER.equalsIgnoreCase(httpResponse.getRspcode())
				|| Config.TOKENLOGINED.equalsIgnoreCase(httpResponse.getRspcode())) {
			processTokenError(httpResponse.getRspdesc(), "finhelper.action.tokenerror");
			return true;
		}
		return false;
	}

	/**
	 * token异常处理
	 */
	private void processTokenError(String desc,String action) {
		// Shows the server's description, then starts the relogin activity with START_TYPE
		// "relogin"; FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an
		// activity, starts it.
		CustomToast.longShow(desc);
		Context context = FinApplication.getContext();
		Intent tokenValidIntent = new Intent("com.elterel.finhelpers.base.action.RELOGIN");
		tokenValidIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		tokenValidIntent.putExtra("START_TYPE", "relogin");
		context.startActivity(tokenValidIntent);
	}

	/**
	 * 更新成功
	 * @param observer
	 */
	private void updateSuccess(DataEngineObserver observer) {
		if (observer != null) {
			try {
				// A non-empty token in the response header replaces the session token before the
				// observer runs. Any exception here or in the observer, including a failed cast of
				// the header, is only logged.
				ResponseHeader.CrmHeader header = (ResponseHeader.CrmHeader) getHttpResponse().getHead();
				if(StringUtil.isNotEmpty(header.getToken()))
					Session.setToken(header.getToken());
				observer.updateSuccess(getTaskid(), getHttpResponse(), getResponseBody());
			} catch (Exception e) {
				LogUtil.e(TAG, "童鞋，是不是没判空了，[updateSuccess]出异常了......" + FinException.getErrorStack(e));
			}
		}
	}


	/**
	 * 更新应用级返回码  非正常值  的响应处理
	 * @param observer
	 */
	private void updateResponseError(DataEngineObserver observer) {
		if (observer != null) {
			try {
				// The server's description is passed as the error message.
				observer.updateResponseError(getTaskid(), getHttpResponse(), getHttpResponse().getRspdesc());
			} catch (Exception e) {
				LogUtil.e(TAG, "童鞋，[updateResponseError]出异常了......" + FinException.getErrorStack(e));
			}
		}
	}



	/**
	 * 更新 网络错误 的响应处理
	 * @param observer
	 */
	private void updateHttpFail(DataEngineObserver observer) {
		if (observer != null) {
			try {
				observer.updateHttpFail(getTaskid());
			} catch (Exception e) {
				LogUtil.e(TAG, "童鞋，[updateHttpFail]都异常挂了!!!!!!" + FinException.getErrorStack(e));
			}
		}
	}

	@Override
	public final void registerObserver(String taskid, DataEngineObserver o) {
		// Also records the id as this engine's task id, which every later callback and unregister
		// call uses.
		setTaskid(taskid);
		mObservers.put(taskid, o);
	}

	@Override
	public final void unRegisterObserver(String taskid, boolean notUnregisterIfCache) {
		// When the flag is true the observer stays in the map, so a later response for the same id
		// can still reach it.
		if (!notUnregisterIfCache) {
			mObservers.remove(taskid);
		}
	}

	@Override
	public final boolean isLoading() {
		return mIsLoading;
	}

	public final void setLoading(boolean isLoading) {
		this.mIsLoading = isLoading;
	}

	@Override
	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

}
