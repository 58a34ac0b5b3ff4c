package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 获取随机数请求实体
 */
public class GetRandomReq extends BaseRequestCrm {
}
