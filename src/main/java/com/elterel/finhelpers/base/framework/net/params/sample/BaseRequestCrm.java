/*
 * Base request type for CRM calls: getReqType reports 1, and the PageParams paging hook accepts a
 * page number and size without storing or using them.
 */
package com.elterel.finhelpers.base.framework.net.params.sample;

import com.elterel.finhelpers.base.framework.net.inter.PageParams;
import com.elterel.finhelpers.base.framework.net.params.BaseRequest;

public class BaseRequestCrm extends BaseRequest implements PageParams{
    /**
     * 请求类型,CRM类型返回1
     * */
    @Override
    public int getReqType() {
        return 1;
    }
    @Override
    public void setCurrentPage(int currentPage, int sizePerPage) {
        
    }
}
