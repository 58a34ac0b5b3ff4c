/*
 * Contract for starting, tracking and cancelling one request per task id.
 */
package com.elterel.finhelpers.base.framework.net;

public interface DataEngineInterface {

	void request(RequestParams target);

	boolean isLoading();

	void cancelRequest();

	String getTaskid();
	
}
