/*
 * Pluggable cache: queryCache returns a cached body or null, and isValid decides whether the
 * network is still called.
 */
package com.elterel.finhelpers.base.framework.net;

public abstract class HttpCacheStrategy {

	public abstract void updateCache(Object httpResponse) ;
	
	public abstract Object queryCache(RequestParams requestParams);

	protected Object[] keys;
	protected boolean isValid = true;

    /**
     * 缓存是否有效
     * @return
     */
	public boolean isValid() {
		return isValid;
	}




}
