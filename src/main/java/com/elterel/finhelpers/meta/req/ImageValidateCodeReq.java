/*
 * Request body for an image validation code, with a single getcode string kept directly on the
 * request rather than in a Tagset.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 
 * 图片验证码请求实体 默认请求参数看父类的注释
 * 
 */
public class ImageValidateCodeReq extends BaseRequestCrm {
	public String getGetcode() {
		return getcode;
	}

	public void setGetcode(String getcode) {
		this.getcode = getcode;
	}

	private String getcode;
}
