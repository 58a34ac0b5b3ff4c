/*
 * Requests one page of followed users for a userid and querytype. setCurrentPage fills the page
 * fields of the Tagset set beforehand.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 关注的顾问 (paged)
 */
public class QueryFollowedInfoReq extends BaseRequestCrm {

    private Tagset tagset;

    public Tagset getTagset() {
        return tagset;
    }

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    public static class Tagset {

        public String userid;
        public String querytype;
        public String pagenum;
        public String pagesize;

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setQuerytype(String querytype) {
            this.querytype = querytype;
        }

        public void setPagenum(String pagenum) {
            this.pagenum = pagenum;
        }

        public void setPagesize(String pagesize) {
            this.pagesize = pagesize;
        }
    }

    /**
     * Overwrites the page fields, so (1, 15) gives pagenum "1" and pagesize "15". A null tagset
     * makes this throw NullPointerException.
     */
    @Override
    public void setCurrentPage(int currentPage, int sizePerPage) {
        this.getTagset().setPagenum(String.valueOf(currentPage));
        this.getTagset().setPagesize(String.valueOf(sizePerPage));
    }
}
