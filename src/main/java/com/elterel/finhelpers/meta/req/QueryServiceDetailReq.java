/*
 * Extends BaseRequestCrm with a Tagset holding two identifiers, consulteventid and serviceeventid,
 * both plain strings set by the caller and left null if never set.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

//专家询单详情请求
public class QueryServiceDetailReq extends BaseRequestCrm {

    private Tagset tagset;


    public Tagset getTagset() {
        return tagset;
    }

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    /**
     * Static nested, so a Tagset can be built on its own with new QueryServiceDetailReq.Tagset()
     * before being passed to setTagset.
     */
    public static  class Tagset{


        public String consulteventid;

        public String serviceeventid;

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
    }
}
