/*
 * Request body for looking up a consulter, carrying only the consulterid string in a static nested
 * Tagset, which stays null until setTagset is called.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 查询智咖信息
 */
public class QueryConsulterInfoReq extends BaseRequestCrm {

    private Tagset tagset;

    public Tagset getTagset() {
        return tagset;
    }

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    public static class Tagset {
        public String consulterid;

        public String getConsulterid() {
            return consulterid;
        }

        public void setConsulterid(String consulterid) {
            this.consulterid = consulterid;
        }

    }
}
