/*
 * Builds a paged user search. The caller fills a Tagset with querytype, userid, servnum and page
 * fields, and setCurrentPage later overwrites pagenum and pagesize with the numbers it is given.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 查找用户 (paged search by phone number)
 */
public class FindUserReq extends BaseRequestCrm {

    private Tagset tagset;

    public Tagset getTagset() {
        return tagset;
    }

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    public static class Tagset {

        public String querytype;
        public String userid;
        public String servnum;
        public String pagenum;
        public String pagesize;

        public void setQuerytype(String querytype) {
            this.querytype = querytype;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setServnum(String servnum) {
            this.servnum = servnum;
        }

        public void setPagenum(String pagenum) {
            this.pagenum = pagenum;
        }

        public void setPagesize(String pagesize) {
            this.pagesize = pagesize;
        }
    }

    /**
     * Writes into the tagset already set, so setTagset must come first, or getTagset() is null and
     * this throws NullPointerException. Example: (2, 20) sets pagenum "2" and pagesize "20".
     */
    @Override
    public void setCurrentPage(int currentPage, int sizePerPage) {
        this.getTagset().setPagenum(String.valueOf(currentPage));
        this.getTagset().setPagesize(String.valueOf(sizePerPage));
    }
}
