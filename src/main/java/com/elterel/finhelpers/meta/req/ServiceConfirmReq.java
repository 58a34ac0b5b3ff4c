/*
 * Confirms a service event: the Tagset names the serviceeventid and the confirmaction to apply to
 * it, both as Strings.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 确认服务
 */
public class ServiceConfirmReq extends BaseRequestCrm {

    private Tagset tagset;

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    public static class Tagset {

        public String serviceeventid;
        public String confirmaction;

        public void setServiceeventid(String serviceeventid) {
            this.serviceeventid = serviceeventid;
        }

        public void setConfirmaction(String confirmaction) {
            this.confirmaction = confirmaction;
        }
    }
}
