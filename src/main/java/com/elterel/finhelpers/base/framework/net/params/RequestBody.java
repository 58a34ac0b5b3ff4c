package com.elterel.finhelpers.base.framework.net.params;

/**
 * Holds the request bean. The field must stay named body: TojsonNameStrategy writes it under
 * the lower-cased class name of the bean.
 */
public class RequestBody {

	private Object body;

	public Object getBody() {
		return body;
	}

	public void setBody(Object body) {
		this.body = body;
	}
}
