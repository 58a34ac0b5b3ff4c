/*
 * Receives each response HttpTask produces, cached or from the network, on the main thread.
 */
package com.elterel.finhelpers.base.framework.net;

public interface IHttpTaskCallBack {
	
	void requestReturned(HttpResponse httpresponse);
}
