/*
 * Request body for the discovery page query. A static nested Tagset holds the user id, page
 * number, page size, pushpage, roletype, gender and userarea, all as strings. setCurrentPage
 * overrides the base class method and writes the page number and page size into that Tagset, so
 * paging travels as strings inside it.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 
 * 查询发现页面请求
 * 
 */
public class QueryDiscoveryInfoReq extends BaseRequestCrm {

    private Tagset tagset;

    public Tagset getTagset() {
        return tagset;
    }

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    public static class Tagset {
        public String userid;
        /**
         * pagenum and pagesize are strings; setCurrentPage fills them from ints.
         */
        public String pagenum;
        public String pagesize;
        public String pushpage;
        public String roletype;
        public String gender;
        public String userarea;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getPagenum() {
            return pagenum;
        }

        public void setPagenum(String pagenum) {
            this.pagenum = pagenum;
        }

        public String getPagesize() {
            return pagesize;
        }

        public void setPagesize(String pagesize) {
            this.pagesize = pagesize;
        }

        public String getPushpage() {
            return pushpage;
        }

        public void setPushpage(String pushpage) {
            this.pushpage = pushpage;
        }

        public String getRoletype() {
            return roletype;
        }

        public void setRoletype(String roletype) {
            this.roletype = roletype;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getUserarea() {
            return userarea;
        }

        public void setUserarea(String userarea) {
            this.userarea = userarea;
        }

    }

    /**
     * getTagset() is dereferenced without a null check, so setTagset must be called first or a
     * NullPointerException is thrown. For example, setCurrentPage(2, 20) sets pagenum to "2" and
     * pagesize to "20".
     */
    @Override
    public void setCurrentPage(int currentPage, int sizePerPage) {
        this.getTagset().setPagenum(String.valueOf(currentPage));
        this.getTagset().setPagesize(String.valueOf(sizePerPage));
    }

}
