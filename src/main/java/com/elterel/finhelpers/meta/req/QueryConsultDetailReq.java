/*
 * Request body for a consultation detail query, carrying a consult event id and a queryserviceflag
 * string in a static nested Tagset.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 查询新顾问服务详情
 * 
 */
public class QueryConsultDetailReq extends BaseRequestCrm {

    private Tagset tagset;

    public Tagset getTagset() {
        return tagset;
    }

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    public static class Tagset {
        public String consulteventid;
        /**
         * queryserviceflag is passed through as given. No value is checked or defaulted here, so
         * leaving it unset keeps it null.
         */
        public String queryserviceflag;

        public String getConsulteventid() {
            return consulteventid;
        }

        public void setConsulteventid(String consulteventid) {
            this.consulteventid = consulteventid;
        }

        public String getQueryserviceflag() {
            return queryserviceflag;
        }

        public void setQueryserviceflag(String queryserviceflag) {
            this.queryserviceflag = queryserviceflag;
        }

    }
}
