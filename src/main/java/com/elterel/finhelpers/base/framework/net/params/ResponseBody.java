package com.elterel.finhelpers.base.framework.net.params;

/**
 * Holds the parsed response bean.
 */
public class ResponseBody {

	private Object response;

	public Object getResponse() {
		return response;
	}

	public void setResponse(Object response) {
		this.response = response;
	}
}
