/*
 * Extends BaseRequestCrm with a Tagset of three caller-supplied strings: consulteventid,
 * serviceeventid and requesteruid. Nothing here checks that they are present, so any left unset
 * stays null.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

//退回会诊请求
public class ReturnConsultAtionReq extends BaseRequestCrm {

    private Tagset tagset;

    public Tagset getTagset() {
        return tagset;
    }

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    /**
     * Same two event identifiers as QueryServiceDetailReq.Tagset plus requesteruid; the two Tagset
     * types are separate classes and cannot be used in place of each other.
     */
    public static class Tagset{

        public String consulteventid;

        public String serviceeventid;

        public String requesteruid;

        public String getConsulteventid() {
            return consulteventid;
        }

        public void setConsulteventid(String consulteventid) {
            this.consulteventid = consulteventid;
        }

        public String getServiceeventid() {
            return serviceeventid;
        }

        public void setServiceeventid(String serviceeventid) {
            this.serviceeventid = serviceeventid;
        }

        public String getRequesteruid() {
            return requesteruid;
        }

        public void setRequesteruid(String requesteruid) {
            this.requesteruid = requesteruid;
        }
    }
}
