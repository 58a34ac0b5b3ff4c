/*
 * Base type for requests. A subclass's getReqType chooses which RequestParams and RespParse
 * implementations are built. Only REQ_CRM and REQ_SIMPLITY map to objects; any other value,
 * REQ_BASE included, gives null from both factories.
 */
package com.elterel.finhelpers.base.framework.net.params;

import com.elterel.finhelpers.base.framework.net.RequestParams;
import com.elterel.finhelpers.base.framework.net.inter.RespParse;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsCrm;
import com.elterel.finhelpers.base.framework.net.params.sample.RequestParamsSimplify;
import com.elterel.finhelpers.base.framework.net.params.sample.RespParseCrm;
import com.elterel.finhelpers.base.framework.net.params.sample.RespParseSimplify;

public abstract class BaseRequest {

	/**
	 * 基础请求实现类型
	 */
	public static final int REQ_BASE = 0;

	/**
	 * 协议
	 */
	public static final int REQ_CRM = 1;

	/**
	 * SIMPLITY
	 */
	public static final int REQ_SIMPLITY = 11;

	/**
	 * 获取内部实现类型
	 * 
	 * @return
	 */
	public int getInnrImplReqType() {
		// Returns -1 unless a subclass overrides it.
		return -1;
	}

	/**
	 * 获取opcode
	 * 
	 * @return
	 */
	public String getOpcode() {
		// Every "req" is removed after lowercasing: AlertListQryReq becomes "alertlistqryreq" and
		// then "alertlistqry", and a class named RequestReq would become "uest".
		return getClass().getSimpleName().toLowerCase().replace("req", "");
	}

	/**
	 * 获取根路径
	 * 
	 * @return
	 */
	public String getRoot() {
		return "request";
	}

	/**
	 * 获取请求类型
	 * 
	 * @return
	 */
	public abstract int getReqType();

	/**
	 * 转换为请求参数
	 * 
	 * @return
	 */
	public RequestParams toRequestParams() {
		int reqType = getReqType();
		RequestParams myPara = null;
		if (REQ_CRM == reqType) {
			myPara = new RequestParamsCrm(this);
		} else if (REQ_SIMPLITY == reqType) {
			myPara = new RequestParamsSimplify(this);
		}
		// Stays null for any other request type, so callers must handle null.
		return myPara;
	}

	public RespParse getRespParse() {
		int reqType = getReqType();
		RespParse respParse = null;
		if (REQ_CRM == reqType) {
			respParse = new RespParseCrm();
		} else if (REQ_SIMPLITY == reqType) {
			respParse = new RespParseSimplify();
		}
		return respParse;
	}
}
