/*
 * Requests one page of a user's consult history between starttime and endtime, all sent as
 * Strings. QueryHistoryServiceReq reuses this class unchanged. setCurrentPage needs the Tagset
 * already set.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 历史咨询 (paged, time range)
 */
public class QueryHistoryConsultReq extends BaseRequestCrm {

    private Tagset tagset;

    public Tagset getTagset() {
        return tagset;
    }

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    public static class Tagset {

        public String userid;
        public String pagesize;
        public String pagenum;
        public String starttime;
        public String endtime;

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setPagesize(String pagesize) {
            this.pagesize = pagesize;
        }

        public void setPagenum(String pagenum) {
            this.pagenum = pagenum;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }
    }

    /**
     * Page numbers are written as decimal text, so (4, 20) gives "4" and "20". It throws
     * NullPointerException when no tagset was set.
     */
    @Override
    public void setCurrentPage(int currentPage, int sizePerPage) {
        this.getTagset().setPagenum(String.valueOf(currentPage));
        this.getTagset().setPagesize(String.valueOf(sizePerPage));
    }
}
