/*
 * Base request type that reports request type 11 instead of the CRM value 1; its PageParams paging
 * hook ignores the page values it receives.
 */
package com.elterel.finhelpers.base.framework.net.params.sample;

import com.elterel.finhelpers.base.framework.net.inter.PageParams;
import com.elterel.finhelpers.base.framework.net.params.BaseRequest;

/**
 * 绕开Crm规则的声明基类
 * */
public class BaseRequestSimplify extends BaseRequest implements PageParams {

    @Override
    public int getReqType() {
        return 11;
    }

    @Override
    public void setCurrentPage(int currentPage, int sizePerPage) {

    }
}
