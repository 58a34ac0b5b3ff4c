package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 查询提问类型请求实体
 */
public class QueryConsultTypeReq extends BaseRequestCrm {
}
