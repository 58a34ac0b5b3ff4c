package com.elterel.finhelpers.base.framework.net;

import com.elterel.finhelpers.base.framework.net.params.ResponseBody;
import com.elterel.finhelpers.base.framework.net.params.ResponseHeader;

/**
 * Result of one HttpTask: HTTP status, application return code and message, the raw reply and
 * its parsed head and body.
 */
public class HttpResponse {

	private int statusCode;

	private String rspcode;

	private String rspdesc;

	private String respString;

	private ResponseHeader.CrmHeader head;

	private ResponseBody response_body = new ResponseBody();

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getRspcode() {
		return rspcode;
	}

	public void setRspcode(String rspcode) {
		this.rspcode = rspcode;
	}

	public String getRspdesc() {
		return rspdesc;
	}

	public void setRspdesc(String rspdesc) {
		this.rspdesc = rspdesc;
	}

	public String getRespString() {
		return respString;
	}

	public void setRespString(String respString) {
		this.respString = respString;
	}

	public ResponseHeader.CrmHeader getHead() {
		return head;
	}

	public void setHead(ResponseHeader.CrmHeader head) {
		this.head = head;
	}

	public ResponseBody getResponse_body() {
		return response_body;
	}
}
