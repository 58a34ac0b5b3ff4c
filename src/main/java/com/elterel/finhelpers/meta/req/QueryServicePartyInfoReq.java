/*
 * Carries the user id whose certification data is asked for. The Tagset has a setter on the
 * request but no getter.
 */
package com.elterel.finhelpers.meta.req;

import com.elterel.finhelpers.base.framework.net.params.sample.BaseRequestCrm;

/**
 * 查询顾问认证资料
 */
public class QueryServicePartyInfoReq extends BaseRequestCrm {

    private Tagset tagset;

    public void setTagset(Tagset tagset) {
        this.tagset = tagset;
    }

    public static class Tagset {

        public String userid;

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }
}
