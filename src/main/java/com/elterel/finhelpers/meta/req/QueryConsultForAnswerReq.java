/*
 * Requests one page of consults waiting for an answer, filtered by labelcode and userid. The
 * Tagset must be set before paging, because setCurrentPage writes the page number and size into
 * it.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 待抢答的咨询 (paged)
 */
public class QueryConsultForAnswerReq extends BaseRequestCrm {

    private Tagset tagset;

    public Tagset getTagset() {
        return tagset;
    }

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    public static class Tagset {

        public String pagenum;
        public String pagesize;
        public String labelcode;
        public String userid;

        public void setPagenum(String pagenum) {
            this.pagenum = pagenum;
        }

        public void setPagesize(String pagesize) {
            this.pagesize = pagesize;
        }

        public void setLabelcode(String labelcode) {
            this.labelcode = labelcode;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }

    /**
     * Numbers become decimal strings, so page 3 with size 10 gives "3" and "10". A missing tagset
     * makes this throw NullPointerException.
     */
    @Override
    public void setCurrentPage(int currentPage, int sizePerPage) {
        this.getTagset().setPagenum(String.valueOf(currentPage));
        this.getTagset().setPagesize(String.valueOf(sizePerPage));
    }
}
