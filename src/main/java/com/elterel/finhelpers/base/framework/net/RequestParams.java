/*
 * Wraps a request body and supplies the URL, timeout and content that HttpTask posts. Subclasses
 * only provide the JSON through getJsonContext, and getReqContent encrypts it when
 * Config.isEncryptHttp is set.
 */
package com.elterel.finhelpers.base.framework.net;

import com.elterel.finhelpers.base.client.Config;
import com.elterel.finhelpers.base.client.common.encrypt.DESedeEncrypt;
import com.elterel.finhelpers.base.framework.net.inter.PageParams;
import com.elterel.finhelpers.base.framework.net.params.BaseRequest;
import com.elterel.finhelpers.base.framework.net.params.RequestBody;

public abstract class RequestParams implements PageParams {
	protected int reqType;

	// 参见...Request
	protected String opcode;

	protected String tagRequestDump;

	protected RequestBody request_body;

	private int timeOut;

	private RequestParams() {
		request_body = new RequestBody();
		// The timeout defaults to Config.HTTP_TIMEOUT until setTimeOut changes it.
		timeOut = Config.HTTP_TIMEOUT;
	}

	public RequestParams(Object body) {
		this();
		// The body must extend BaseRequest; anything else throws, and a null body throws
		// NullPointerException from getClass. The request type and opcode are copied from it, so
		// opcode "1001" gives the dump tag "request 1001 requestDump =".
		if (body instanceof BaseRequest) {
			request_body.setBody(body);
			this.reqType = ((BaseRequest) body).getReqType();
			this.opcode = ((BaseRequest) body).getOpcode();
			this.tagRequestDump = "request " + opcode + " requestDump =";
		} else {
			throw new IllegalStateException(body.getClass().getSimpleName() + "not extends BaseRequest<?>");
		}
	}

	public int getReqType() {
		return reqType;
	}

	public String getOpcode() {
		return opcode;
	}

	public RequestBody getRequest_body() {
		return request_body;
	}

	public String getReqUrl() {
		// Every request goes to the same URL from Config.
		return Config.URL;
	}

	public int getTimeOut(){
		return timeOut;
	}

	public void setTimeOut(int timeOut){
		this.timeOut = timeOut;
	}

	public String getReqContent() {
		String requsetJsonString;
		if (Config.isEncryptHttp == false) {
			requsetJsonString = getJsonContext();
		} else {
			DESedeEncrypt encrypt = new DESedeEncrypt();
			requsetJsonString = encrypt.encrypt(getJsonContext());
		}
		return requsetJsonString;
	}

	public abstract String getJsonContext();

}
